/*
 * Puts plain text on the system clipboard under the label "text", optionally marked as sensitive.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PersistableBundle;

/**
 * 剪贴板相关的工具类
 */
public final class ClipboardUtils {
    /**
     * 拷贝文本到粘贴板
     */
    public static void copyText(Context context, CharSequence charSequence) {
        copySensitiveText(context, charSequence, false);
    }

    /**
     * 拷贝文本到粘贴板
     */
    public static void copySensitiveText(Context context, CharSequence charSequence, boolean isSensitive) {
        // A null context is ignored without any log entry.
        if (null == context) {
            return;
        }

        try {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            ClipboardManager clipboardManager = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", charSequence);
            // The sensitive extra is only attached on API 24 (N) and newer; on older versions, or
            // when the flag is false, the clip is copied without it.
            if (isSensitive && sdkVersion >= android.os.Build.VERSION_CODES.N) {
                final String IS_SENSITIVE_FLAG = "android.content.extra.IS_SENSITIVE";
                final PersistableBundle bundle = new PersistableBundle();
                bundle.putBoolean(IS_SENSITIVE_FLAG, true);
                clipData.getDescription().setExtras(bundle);
            }
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            // Any failure, such as a null clipboard service, is logged with its full stack trace
            // and not rethrown.
            AppLogger.error("ClipboardUtils", ExceptionUtils.getStackTrace(e));
        }
    }

}
