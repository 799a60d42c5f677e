/*
 * Downloader for AsrRequestParams results: each request's file lands in a directory named by the
 * request's dirName and gets a name built from its record id.
 */
package recordfile.download;

import android.content.Context;

import androidx.annotation.NonNull;

import asr.AsrRequestParams;

import app.util2.PasswordEncryptor;

import com.telnevio.weldefen.main.data.recordfile.download.AbstractDownloader;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import java.io.File;

public class RecordFileDownloader extends AbstractDownloader<AsrRequestParams> {

    public RecordFileDownloader(@NonNull Context context, @NonNull AsrRequestParams info) {
        super(context, info);
    }

    @NonNull
    @Override
    protected File getCacheDir() {
        return AppStorageDirs.getAsrResultDir(context, requestData.getDirName());
    }

    @NonNull
    @Override
    protected String getFileName(@NonNull AsrRequestParams source) {
        // Requests for the same record id but different field values get different names, as far
        // as toString and the encrypted text differ.
        return source.getRecordId() + "_" + PasswordEncryptor.encrypt(source.toString());
    }
}
