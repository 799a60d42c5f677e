/*
 * Turns a downloaded summary result file into text for one SummaryRequest. getDownloader supplies
 * the RecordFileDownloaderManager singleton, and processDownloadedFile receives each downloaded
 * file and reads it on a background thread. onParseFinished then runs on the UI thread, stores the
 * text in processData and posts success or failure. The downloadStarted flag stops a second
 * delivered file from being read while a read is already running.
 */
package app.summary;

import android.content.Context;

import androidx.annotation.NonNull;

import app.recordfile.download.RecordFileDownloaderManager;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import com.telnevio.weldefen.main.data.recordfile.download.DownloaderManager;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader;
import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessor;
import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;

import task.AsyncTask2;

import recordprocessing.ProcessorCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 总结处理流程
 * 1. 根据SummaryRequest下载指定生成的总结结果文件
 * 2. 维护处理流程状态，注意：每个处理器，只处理一个总结请求
 * 3. 读取结果文件内容，保存到SummaryProcessData
 */
public class SummaryProcessor extends BaseProcessor<SummaryRequest, SummaryProcessData> {

    /**
     * Each instance handles exactly one SummaryRequest, and createProcessData builds its data object
     * from that same request.
     */
    public SummaryProcessor(@NonNull Context context, @NonNull SummaryRequest request, @NonNull ProcessorCallback<SummaryProcessData> callback) {
        super(context, request, callback);
    }

    /**
     * 获取下载器
     */
    @NonNull
    @Override
    protected DownloaderManager<SummaryRequest> getDownloader() {
        return RecordFileDownloaderManager.getInstance();
    }

    /**
     * 收到了下载好的文件
     */
    @Override
    protected boolean processDownloadedFile(IDownloader.DownloadData downloadData) {
        FileLogger.debug(tag, "processDownloadData : downloadData=" + downloadData);
        // While a read is running, a repeated delivery only reports PROCESSING and returns false.
        if (downloadStarted) {
            // 正在解析结果文件，不重复处理
            postProcessState(IProcessor.ProcessState.PROCESSING, "is parsing summary result file");
            return false;
        }
        downloadStarted = true;
        // The read is tied to the download task's cancellation token, and onParseFinished reports
        // a cancelled task as a failure.
        AsyncTask2.call(() -> readFileContent(downloadData), AsyncTask2.BACKGROUND_EXECUTOR, getDownloadTask().getCancellationToken()).continueWith(this::onParseFinished, AsyncTask2.UI_THREAD_EXECUTOR);
        return true;
    }

    /**
     * 解析文件中对应的内容
     */
    private String readFileContent(IDownloader.DownloadData downloadData) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String downloadFilePath = downloadData.getDownloadFilePath();
            FileInputStream fileInputStream = new FileInputStream(downloadFilePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line;
            // Every line gets a trailing newline: a file holding a and b on two lines with no
            // final newline gives a, newline, b, newline, and an empty file gives an empty string.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            bufferedReader.close();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
            // Rethrowing marks the background task as faulted, which onParseFinished reports as
            // PROCESS_FAILED with the stack trace.
            throw e;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
                }
            }
        }
        return stringBuilder.toString();
    }

    private Void onParseFinished(AsyncTask2<String> task) {
        // The flag is cleared before the outcome is handled, so a file delivered later is
        // processed again.
        downloadStarted = false;
        if (task.isFaulted()) {
            postProcessState(IProcessor.ProcessState.PROCESS_FAILED, "process failed cause=" + ExceptionUtils.getStackTrace(task.getError()));
        } else if (task.isCancelled()) {
            postProcessState(IProcessor.ProcessState.PROCESS_FAILED, "process failed cause=cancelled");
        } else {
            // The value is the file's text from readFileContent, not a path.
            String asrResultFilePath = task.getResult();
            processData.setResultFilePath(asrResultFilePath);
            postProcessState(IProcessor.ProcessState.PROCESS_SUCCESS, "process success");
        }
        return null;
    }

    @NonNull
    @Override
    protected SummaryProcessData createProcessData(SummaryRequest request) {
        return new SummaryProcessData(request);
    }
}
