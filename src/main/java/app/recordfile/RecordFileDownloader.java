/*
 * Download target for one record file. The file goes into the result directory of the item's
 * chapter and is named from the record id plus an encrypted form of the item's string.
 */
package app.recordfile;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dorvitra.RecordFileInfo;
import app.util2.PasswordEncryptor;
import com.telnevio.weldefen.main.data.recordfile.download.AbstractDownloader;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import java.io.File;

public class RecordFileDownloader extends AbstractDownloader<RecordFileInfo> {
    public RecordFileDownloader(@NonNull Context context, @NonNull RecordFileInfo requestData) {
        super(context, requestData);
    }

    @NonNull
    @Override
    protected File getCacheDir() {
        return AppStorageDirs.getChapterResultDir(context, requestData.getChapterId());
    }

    @NonNull
    @Override
    protected String getFileName(@NonNull RecordFileInfo data) {
        // Items with the same record id but different toString output get different names, because
        // the encrypted part follows the id and an underscore.
        return data.getRecordId() + "_" + PasswordEncryptor.encrypt(data.toString());
    }
}
