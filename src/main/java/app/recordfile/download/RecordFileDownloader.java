/*
 * Downloads summary results for a SummaryRequest into a directory chosen by the request's record
 * id. The file name joins the request id with PasswordEncryptor's output for the request's full
 * string form, so it depends on more than the id alone.
 */
package app.recordfile.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.recordfile.download.AbstractDownloader;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import java.io.File;

import app.summary.SummaryRequest;
import app.util2.PasswordEncryptor;

public class RecordFileDownloader extends AbstractDownloader<SummaryRequest> {

    public RecordFileDownloader(@NonNull Context context, @NonNull SummaryRequest request) {
        super(context, request);
    }

    @NonNull
    @Override
    protected String getFileName(@NonNull SummaryRequest request) {
        return request.getRequestId() + "_" + PasswordEncryptor.encrypt(request.toString());
    }

    @NonNull
    @Override
    protected File getCacheDir() {
        return AppStorageDirs.getSummaryResultDir(context, requestData.getRecordId());
    }
}
