/*
 * Specializes AbstractRecordFileChecker for chapter results by overriding three of its hooks: the
 * record-state test in shouldStartProcessor, the processor built by createProcessor, and the
 * output folder from getDownloadDir. getChapters reads back the result held for a request through
 * getProcessorResult.
 */
package ui;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;
import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dorvitra.DorviTraProcessor;
import app.dorvitra.RecordFileInfo;
import app.dorvitra.SummaryChapterProcessor;
import app.recordinfo.RecordDetailState;
import app.recordinfo.RecordStateChecks;
import recordcheck.AbstractRecordFileChecker;
import recordprocessing.ProcessorCallback;

/**
 * Chapter processors start only when canStartChapter accepts the record state.
 */
public class RecordFileSourceImpl extends AbstractRecordFileChecker<RecordFileInfo, DorviTraProcessor> implements RecordFileSource {

    public RecordFileSourceImpl(@NonNull ProcessorCallback<DorviTraProcessor> callback) {
        super(callback);
    }

    @Override
    protected boolean shouldStartProcessor(@NonNull RecordDetailState state) {
        return RecordStateChecks.canStartChapter(state);
    }

    @Override
    protected IProcessor<RecordFileInfo, DorviTraProcessor> createProcessor(@NonNull RecordFileInfo request) {
        // context and processorFactory are inherited fields; each call builds a new processor for
        // the given request.
        return new SummaryChapterProcessor(context, request, processorFactory);
    }

    @Override
    protected File getDownloadDir(@NonNull RecordFileInfo request) {
        // The folder is keyed only by the request's chapter id, so requests with the same chapter
        // id share one folder.
        return AppStorageDirs.getChapterResultDir(context, request.getChapterId());
    }

    @NonNull
    @Override
    public List<ChapterVo> getChapters(RecordFileInfo request) {
        DorviTraProcessor data = getProcessorResult(request);
        // Both the result and its chapter list may be null; either case returns a new empty
        // ArrayList, keeping the @NonNull contract.
        if (data != null && data.getChapters() != null) {
            return data.getChapters();
        }
        return new ArrayList<>();
    }
}
