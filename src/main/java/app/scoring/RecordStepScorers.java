/*
 * Looks up a record step's scorer in a static map that is filled once when the class loads. It
 * holds one shared scorer instance each for COMPOSITE, TRANSCRIBE and SUMMARY.
 */
package app.scoring;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.constant.recordstate.converter.RecordStep;

import java.util.HashMap;
import java.util.Map;

public class RecordStepScorers {
    private static final Map<RecordStep, RangeScorer> scorers = new HashMap<>();

    static {
        scorers.put(RecordStep.COMPOSITE, new CompositeScorer());
        scorers.put(RecordStep.TRANSCRIBE, new TranscribeScorer());
        scorers.put(RecordStep.SUMMARY, new SummaryScorer());
    }

    @NonNull
    public static RangeScorer getScorer(@NonNull RecordStep step) {
        return scorers.get(step);
    }
}
