/*
 * Summary-specific checker. It answers the questions the base class asks while it drives
 * processing: whether a record state allows a summary to start, which processor to build and which
 * directory receives downloads. getRecordPath reads the processor result stored for a request and
 * turns it into a file path.
 */
package recording;

import androidx.annotation.NonNull;

import app.recordinfo.RecordDetailState;
import app.recordinfo.RecordStateChecks;
import app.summary.SummaryProcessData;
import app.summary.SummaryProcessor;
import app.summary.SummaryRequest;

import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import recordcheck.AbstractRecordFileChecker;
import recordprocessing.ProcessorCallback;

import java.io.File;

public class RecordPathProviderImpl extends AbstractRecordFileChecker<SummaryRequest, SummaryProcessData> implements RecordPathProvider {


    public RecordPathProviderImpl(@NonNull ProcessorCallback<SummaryProcessData> callback) {
        super(callback);
    }

    @Override
    protected boolean shouldStartProcessor(@NonNull RecordDetailState state) {
        return RecordStateChecks.canStartSummary(state);
    }

    @Override
    protected IProcessor<SummaryRequest, SummaryProcessData> createProcessor(@NonNull SummaryRequest request) {
        return new SummaryProcessor(context, request, processorFactory);
    }

    @Override
    protected File getDownloadDir(@NonNull SummaryRequest request) {
        // Summary results go into a directory chosen by the request's record id.
        return AppStorageDirs.getSummaryResultDir(context, request.getRecordId());
    }

    @Override
    public String getRecordPath(SummaryRequest request) {

        SummaryProcessData data =   getProcessorResult(request);
        if (data != null) {
            return data.getResultFilePath();
        }

        // An empty string, not null, means no result is available, so callers should test for
        // emptiness.
        return "";
    }
}
