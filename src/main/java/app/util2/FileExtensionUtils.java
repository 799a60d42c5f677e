package app.util2;

import android.text.TextUtils;

public class FileExtensionUtils {

    /**
     * 获取文件的扩展名
     *
     * @param path 文件全路径或文件名
     * @return 返回文件扩展名
     */
    public static String getFileExtension(String path) {
        String fileExtension = "";

        if(null != path && path.length() > 0) {
            int i = path.lastIndexOf('.');
            // No dot or a trailing dot gives an empty string. a.tar.gz gives gz, and name. gives
            // an empty string.
            if(i > -1 && i < path.length() - 1) {
                fileExtension = path.substring(i + 1);
            }
        }

        return fileExtension;
    }

    public static String getFileExtensionOrJpg(String url) {
        String ext = getFileExtension(url);
        // A null, empty or dotless URL falls back to jpg.
        if(TextUtils.isEmpty(ext)) {
            ext = "jpg";
        }

        return ext;
    }
}
