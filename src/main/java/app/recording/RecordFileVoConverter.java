package app.recording;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.domain.RecordFile;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;

import app.record.RecordFormat;
import app.util2.FileLogger;
import app.util2.GsonUtils;

/**
 * RecordFile 映射 RecordFileVo: the fields are copied by a JSON round trip, then the record state
 * and the display texts are filled in.
 */
public final class RecordFileVoConverter {
    private static final String TAG = "RecordFileVoConverter";

    private RecordFileVoConverter() {
    }

    /**
     * @return the list item, or null when the record file can't be converted (such items are not
     * shown)
     */
    @Nullable
    public static RecordFileVo convert(@Nullable RecordFile recordFile) {
        if (recordFile == null) {
            return null;
        }
        RecordFileVo recordFileVo;
        try {
            Gson gson = GsonUtils.getInstance().getOrdinaryGson();
            recordFileVo = gson.fromJson(gson.toJson(recordFile), RecordFileVo.class);
        } catch (JsonParseException e) {
            FileLogger.error(TAG, "convert failed: " + e);
            return null;
        }
        if (recordFileVo == null) {
            return null;
        }
        recordFileVo.setRecordStateAllStep(new RecordStateAllStep(recordFile.getRecordFileStateValue()));
        long startTimeMillis = recordFile.getStartTimeMillis();
        long durationMillis = recordFile.getDurationMillis();
        // A start time or duration of zero or less leaves the formatted field unset.
        if (startTimeMillis > 0) {
            recordFileVo.setStartTimeFormat(RecordFormat.formatFileStartTime(startTimeMillis));
        }
        if (durationMillis > 0) {
            recordFileVo.setDurationFromServerFormat(TimeFormatter.formatDuration(durationMillis));
        }
        recordFileVo.setRecordFileSizeFormat(RecordFormat.getStorageSpaceFormatText(recordFile.getRecordFileSizeBytes()));
        return recordFileVo;
    }
}
