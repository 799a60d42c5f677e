/*
 * Turns a downloaded summary file into a list of chapters for a record file. When a file arrives,
 * processDownloadedFile reads it on a background executor and joins its lines into one string.
 * That string is then parsed on the UI thread as a JSON list of ChapterVo. Each chapter gets a
 * display begin time and a begin time cut to whole seconds, and the list is stored in the
 * DorviTraProcessor built by createProcessData. The downloadStarted flag blocks a second parse
 * while one is running, and it is cleared when parsing ends, whatever the outcome.
 */
package app.dorvitra;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;
import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader;
import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessor;
import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;

import app.recordfile.RecordFileDownloadManager;

import task.AsyncTask2;

import recordprocessing.ProcessorCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

import app.recording.TimeFormatter;

public class SummaryChapterProcessor extends BaseProcessor<RecordFileInfo, DorviTraProcessor> {
    public SummaryChapterProcessor(@NonNull Context context, @NonNull RecordFileInfo recordFileInfo, @NonNull ProcessorCallback<DorviTraProcessor> processorCallback) {
        super(context, recordFileInfo, processorCallback);
    }

    /**
     * Reads the file with the platform default charset and appends each line with no separator, so
     * the result is the file's text with its line breaks removed. Any read error is logged and
     * rethrown, which makes the background task faulted and sends onSummaryParsed down its failure
     * branch.
     */
    private String readSummaryFile(IDownloader.DownloadData downloadData) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String downloadFilePath = downloadData.getDownloadFilePath();
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(downloadFilePath)));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
            FileLogger.error(this.tag, ExceptionUtils.getStackTraceString(e));
            throw e;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    FileLogger.error(this.tag, ExceptionUtils.getStackTraceString(e));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Runs on the UI thread after the read task ends. A fault or a cancellation reports
     * PROCESS_FAILED and stores nothing. Otherwise the text is parsed with Gson and success is
     * reported even when the parsed list is empty. The flag is reset on every path so that a later
     * download can be processed.
     */
    private Void onSummaryParsed(AsyncTask2 asyncTask) {
        if (asyncTask.isFaulted()) {
            postProcessState(IProcessor.ProcessState.PROCESS_FAILED, "process failed cause=" + ExceptionUtils.getStackTraceString(asyncTask.getError()));
        } else if (asyncTask.isCancelled()) {
            postProcessState(IProcessor.ProcessState.PROCESS_FAILED, "process failed cause=cancelled");
        } else {
            List list = GsonUtils.getInstance().getOrdinaryGson().fromJson((String) asyncTask.getResult(), new TypeToken<List<ChapterVo>>() {
            }.getType());
            if (CollectionUtils.isListNotEmpty(list)) {
                for (ChapterVo chapterVo : (List<ChapterVo>) list) {
                    // The formatted begin time is computed once here for display; the current
                    // chapter is matched from the start of that shown second.
                    chapterVo.setBeginTimeFormat(TimeFormatter.formatDuration(chapterVo.getBeginTime()));
                    // Integer division drops the milliseconds, so a begin time of 65432 ms becomes
                    // 65000.
                    chapterVo.setBeginTimeFaultTolerance(chapterVo.getBeginTime() / 1000 * 1000);
                }
            }
            // The list stored here may be null or empty, so readers of getChapters must handle
            // both.
            this.processData.setChapters(list);
            postProcessState(IProcessor.ProcessState.PROCESS_SUCCESS, "process success");
        }
        this.downloadStarted = false;
        return null;
    }

    @Override
    @NonNull
    protected DownloaderManager<RecordFileInfo> getDownloader() {
        return RecordFileDownloadManager.getInstance();
    }

    @Override
    protected boolean processDownloadedFile(IDownloader.DownloadData downloadData) {
        FileLogger.debug(this.tag, "processDownloadData : downloadData=" + downloadData);
        if (this.downloadStarted) {
            postProcessState(IProcessor.ProcessState.PROCESSING, "is parsing summary result file");
            return false;
        }
        this.downloadStarted = true;
        // Read the file in the background, then parse the chapters on the main thread
        AsyncTask2.call(() -> readSummaryFile(downloadData), AsyncTask2.BACKGROUND_EXECUTOR, getDownloadTask().getCancellationToken()).continueWith(completedTask -> onSummaryParsed(completedTask), AsyncTask2.UI_THREAD_EXECUTOR);
        return true;
    }

    @Override
    @NonNull
    protected DorviTraProcessor createProcessData(RecordFileInfo recordFileInfo) {
        return new DorviTraProcessor(recordFileInfo);
    }
}
