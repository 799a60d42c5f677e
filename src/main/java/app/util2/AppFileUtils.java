/*
 * Resolves the directories the app stores files in and builds picture folders under them.
 * getAppFilesDir and getPreferredFilesDir both prefer the app-specific external files directory
 * when shared storage is mounted, and fall back to the internal files directory otherwise. The
 * chat_pic subfolder helpers build on getAppFilesDir, while getPublicDownloadPicDir sits under the
 * shared Pictures directory instead. The folder helpers create their directory before returning
 * it, and scanMediaFile asks the media scanner to index a finished file.
 */
package app.util2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.telnevio.core.base.BaseApplication;

import java.io.File;

public class AppFileUtils {
    /**
     * getExternalFilesDir returns null when external storage is not available, and that is the
     * case the callers' fallback handles.
     */
    public static File getExternalFilesDirOrNull(Context context) {
        return context.getExternalFilesDir(null);
    }


    /**
     * Unlike getPreferredFilesDir, this creates the chosen directory when it is missing.
     */
    public static File getAppFilesDir(Context context) {
        File appFilesDir = null;

        if(isExternalStorageMounted()) {
            appFilesDir = getExternalFilesDirOrNull(context);
        }

        // Reached either when storage is not mounted or when the external lookup returned null.
        if(null == appFilesDir) {
            appFilesDir = getInternalFilesDir(context);
        }

        if (appFilesDir != null && !appFilesDir.exists()) {
            appFilesDir.mkdirs();
        }

        return appFilesDir;
    }

    /**
     * 获取首选文件目录
     */
    public static File getPreferredFilesDir(Context context){
        File preferredFilesDir = null;

        if(isExternalStorageMounted()) {
            preferredFilesDir = getExternalFilesDirOrNull(context);
        }

        if(null == preferredFilesDir) {
            preferredFilesDir = getInternalFilesDir(context);
        }

        // Returned as it is, so on the external path nothing here creates the directory.
        return preferredFilesDir;
    }

    /**
     * 获取内部文件目录
     */
    public static File getInternalFilesDir(Context context) {
        File internalFilesDir = context.getFilesDir();
        if (internalFilesDir != null && !internalFilesDir.exists()) {
            internalFilesDir.mkdirs();
        }

        return internalFilesDir;
    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        boolean hasSdCard = false;
        try {
            // Any exception from the state query counts as not mounted.
            hasSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return hasSdCard;
    }

    /**
     * 通知系统扫描媒体文件，刷新图库
     */
    public static void scanMediaFile(Context context, String filePath) {
        // Null mime types let the scanner infer the type from the file extension. The scan runs
        // asynchronously, so this returns before the callback fires.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            // 扫描完成后回调
            @Override
            public void onScanCompleted(String path, Uri uri) {
                FileLogger.debug("FileUtils", "scanFile:Finished scanning " + path);
            }
        });
    }

    /**
     * 公共的下载图片目录
     */
    public static File getPublicDownloadPicDir(Context context) {
        // The result is Pictures/<package name>/chat_pic/download_pic on shared storage, built
        // from the application instance's package name.
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator +
                BaseApplication.getInstance().getPackageName() + File.separator + "chat_pic" + File.separator + "download_pic";
        File dirFile = new File(basePath);
        // createOrExistsDir also creates missing parent folders and leaves an existing directory
        // untouched.
        FileUtils.createOrExistsDir(dirFile);
        return dirFile;
    }

    /**
     * 下载图片文件夹
     *
     * @param context 上下文对象
     */
    public static File getDownloadPicDir(Context context) {
        // getAppFilesDir is dereferenced directly, so this relies on it returning a non-null
        // directory.
        String basePath = AppFileUtils.getAppFilesDir(context).getAbsolutePath() + File.separator + "chat_pic" + File.separator + "download_pic";
        File dirFile = new File(basePath);
        FileUtils.createOrExistsDir(dirFile);
        return dirFile;
    }


    public static File getSelectAlbumDir(Context context) {
        String basePath = AppFileUtils.getAppFilesDir(context).getAbsolutePath() + File.separator + "chat_pic" + File.separator + "select_album";
        File dirFile = new File(basePath);
        FileUtils.createOrExistsDir(dirFile);
        return dirFile;
    }

}
