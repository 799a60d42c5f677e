/*
 * Downloads one URL at a time to a file and reports through a DownloadListener2. download claims a
 * volatile busy flag under a lock and runs the Retrofit call synchronously on the calling thread.
 * It hands the body to handleResponse, which passes the stream and its length to
 * writeFileFromInputStream. That method copies the stream into the temporary file in 4 KiB chunks,
 * then renames it to the final name. cancelDownload clears the flag from any thread, and the copy
 * loop stops before its next chunk.
 */
package download;

import androidx.annotation.NonNull;

import app.error.ErrorInfo;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Downloader implements DownloadService{
    /**
     * True from a successful claim in download until its finally block; volatile so that the read
     * loop sees a cancel made on another thread.
     */
    private volatile boolean downloading = false;

    private static int BUFFER_SIZE = 4 * 1024;

    private void notifyFailure(DownloadListener2 downloadListener2, ErrorInfo errorInfo) {
        if(downloadListener2 != null && errorInfo != null) {
            downloadListener2.onFailure(errorInfo);
        }
    }

    @Override
    public void cancelDownload() {
        FileLogger.debug("Downloader", "cancelDownload()");
        downloading = false;
    }

    /**
     * After onStart the outcome is reported by onCanceled, onFailure or onSuccess, and the input
     * stream is closed on every path, including a failed setup.
     */
    private void writeFileFromInputStream(@NonNull DownloadRequest downloadRequest, InputStream inputStream, long totalLength, DownloadListener2 downloadListener2) {
        FileLogger.debug("Downloader", "writeFileFromInputStream() | totalLength=" + totalLength);
        String downloadDirPath = downloadRequest.getDownloadDirPath();
        File dir = new File(downloadDirPath);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        long currentLength = 0L;
        OutputStream os = null;

        if(downloadListener2 != null) {
            downloadListener2.onStart();
        }

        File tempFile = new File(dir, downloadRequest.getDownloadTempFileName());
        File downloadFile = new File(dir, downloadRequest.getDownloadFileName());

        try {
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdir();
            }

            // Deleting both stale files first keeps old or partial bytes out of the new file and
            // leaves no existing target in the way of the later rename.
            tempFile.delete();
            downloadFile.delete();

            tempFile.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
            notifyFailure(downloadListener2, new ErrorInfo(-1, ExceptionUtils.getStackTrace(e)));
            try {
                inputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return;
        }

        try {

            os = new BufferedOutputStream(new FileOutputStream(tempFile));

            byte data[] = new byte[BUFFER_SIZE];
            int len;
            // The flag is checked before each read, so a cancel takes effect within one chunk,
            // though a blocking read must return first.
            while (downloading && (len = inputStream.read(data, 0, BUFFER_SIZE)) != -1){
                os.write(data, 0, len);
                currentLength += len;
                if(downloadListener2 != null && totalLength > 0) {
                    // This is a percentage of contentLength: 2048 of 8192 bytes gives 25. No
                    // progress is reported when the length is unknown.
                    downloadListener2.onProgress((int)((currentLength * 100 * 1.0f)/totalLength));
                }
            }

            // A cleared flag here means cancelDownload ran; the partial temp file stays on disk
            // and the finally block closes both streams.
            if(!downloading) {
                if(downloadListener2 != null) {
                    downloadListener2.onCanceled();
                }
                return;
            }

            FileLogger.debug("Downloader", "writeFileFromInputStream() | before flush os tempFile length=" + tempFile.length());
            // Flushing and closing before the rename puts the buffered tail on disk, which the
            // before and after length logs show.
            os.flush();
            os.close();
            FileLogger.debug("Downloader", "writeFileFromInputStream() | after flush os tempFile length=" + tempFile.length());

            // renameTo reports failure by returning false rather than throwing, so the result is
            // checked explicitly.
            if (!tempFile.renameTo(downloadFile)) {
                notifyFailure(downloadListener2, new ErrorInfo(-1, "rename failed"));
                return;
            }

            FileLogger.debug("Downloader", "writeFileFromInputStream() | downloadFile length=" + downloadFile.length());
            if(downloadListener2 != null) {
                downloadListener2.onSuccess(downloadFile.getAbsolutePath());

                // download also clears the flag in its finally block, so it is reset even without
                // a listener.
                downloading = false;
            }
        } catch (Exception e) {
            // Any I/O error, including one thrown by a listener callback, becomes onFailure with
            // the stack trace as its message.
            e.printStackTrace();

            notifyFailure(downloadListener2, new ErrorInfo(-1, ExceptionUtils.getStackTrace(e)));
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second call while one is running fails at once with "is downloading" and leaves the
     * running download alone. The synchronized block makes the check and the set one atomic step,
     * so two concurrent callers cannot both start.
     */
    @Override
    public void download(@NonNull Retrofit retrofit, @NonNull DownloadRequest downloadRequest, DownloadListener2 downloadListener2) {
        FileLogger.debug("Downloader", "download() | request=" + downloadRequest);
        synchronized (this) {
            if(downloading) {
                notifyFailure(downloadListener2, new ErrorInfo(-1, "is downloading"));
                return;
            }

            downloading = true;
        }

        DownloadApi downloadApi = retrofit.create(DownloadApi.class);

        Call<ResponseBody> responseBodyCall = downloadApi.downloadFile(downloadRequest.getUrl());

        try {
            // execute blocks the calling thread, and network errors and exceptions escaping
            // handleResponse both land in the catch below.
            Response<ResponseBody> response = responseBodyCall.execute();
            handleResponse(downloadRequest, response, downloadListener2);
        }catch (Exception e) {
            notifyFailure(downloadListener2, new ErrorInfo(-1, ExceptionUtils.getStackTrace(e)));
        }finally {
            // Releases the flag whatever the outcome, so the next download can start.
            downloading = false;
        }
    }

    /**
     * Retrofit returns a null body for unsuccessful HTTP statuses, so a server error ends here as
     * "ResponseBody is null" without calling onStart or touching any file.
     */
    private void handleResponse(@NonNull DownloadRequest downloadRequest, Response<ResponseBody> response, DownloadListener2 downloadListener2) {
        ResponseBody body = response.body();
        if (body == null) {
            notifyFailure(downloadListener2, new ErrorInfo(-1, "ResponseBody is null"));
            return;
        }

        // contentLength is -1 when the server sends no length, which turns off progress reporting.
        long contentLength = body.contentLength();
        InputStream inputStream = body.byteStream();
        writeFileFromInputStream(downloadRequest, inputStream, contentLength, downloadListener2);
    }
}
