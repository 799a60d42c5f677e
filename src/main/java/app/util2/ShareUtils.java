/*
 * Opens the system share chooser with plain text, adding a subject extra only when one is given.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;

public final class ShareUtils {
    /**
     * 调用系统的分享功能，分享文字
     */
    public static void shareText(Context context, String chooseTitle, String content) {
        // An empty subject fails the isEmpty check below, so no subject extra is sent.
        shareTextWithSubject(context, chooseTitle,  content, "");
    }

    /**
     * 调用系统的分享功能，分享文字
     */
    public static void shareTextWithSubject(Context context, String chooseTitle, String content, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if(!com.blankj.utilcode.util.StringUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        intent.putExtra(Intent.EXTRA_TEXT, content);
        // FLAG_ACTIVITY_NEW_TASK on the intent and the chooser lets this start from a non-Activity
        // context, such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, chooseTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
