package app.util2;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Hands a file the in-app browser offers for download to the system download manager, which saves
 * it to the public Downloads folder and shows its progress as a notification.
 */
public class DownloadUtils {

    /**
     * Returns the download id, or -1 when the url is empty or not supported by the download manager,
     * or the device has no download manager.
     */
    public static long download(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            FileLogger.error("DownloadUtils", "download : context or url is null");
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            FileLogger.error("DownloadUtils", "download : no DownloadManager");
            return -1;
        }
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        } catch (IllegalArgumentException e) {
            FileLogger.error("DownloadUtils", "download : unsupported url " + url);
            return -1;
        }
        long id = manager.enqueue(request);
        FileLogger.debug("DownloadUtils", "download : id=" + id + ", url=" + url);
        return id;
    }
}
