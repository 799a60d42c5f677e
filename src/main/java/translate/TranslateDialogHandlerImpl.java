/*
 * Shows text dialogs built from TextDialogData and caches each one, together with the activity it
 * was built for, in two maps keyed by the same tag. showDialog reuses a cached dialog only when
 * the caller passes the same activity instance. hideDialog only dismisses, and leaves both map
 * entries in place so that a later show can reuse the dialog.
 */
package translate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import dialog.CommonAlertDialog;
import app.util2.FileLogger;
import app.callback2.TextDialogData;

/**
 * Keeps one CommonAlertDialog per tag and reuses it while the same activity shows it; a show
 * from another activity creates a new dialog bound to that activity.
 */
public class TranslateDialogHandlerImpl implements TranslateDialogHandler {

    /**
     * Wired to the left button by showDialog. It forwards to the listener's onRightClick and does
     * nothing when the data carries no listener.
     */
    private static void onCancelClick(final TextDialogData dialogData, final View view) {
        final TextDialogData.DialogListener listener = dialogData.getListener();
        if (listener != null) {
            listener.onRightClick();
        }
    }

    /**
     * Wired to the right button by showDialog. It forwards to the listener's onLeftClick, or does
     * nothing without a listener.
     */
    private static void onConfirmClick(final TextDialogData dialogData, final View view) {
        final TextDialogData.DialogListener listener = dialogData.getListener();
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    /**
     * Read and written together with dialogActivities under the same tag. Entries are replaced
     * when a new activity shows the tag, but they are never removed.
     */
    private final Map<String, CommonAlertDialog> dialogs = new HashMap<>();

    private final Map<String, Activity> dialogActivities = new HashMap<>();

    @Override
    public void showDialog(@NonNull final String dialogTag,
                           @NonNull final Activity activity,
                           @NonNull final TextDialogData dialogData) {
        FileLogger.debug("TranslateProviderObserveCommonHandler", "showDialog : " + "key=" + dialogTag);

        CommonAlertDialog alertDialog = dialogs.get(dialogTag);
        // This is an identity comparison. A different activity instance, even one of the same
        // class, discards the cached dialog reference and builds a new dialog.
        if (alertDialog != null && dialogActivities.get(dialogTag) != activity) {
            alertDialog = null;
        }
        // Title and message are set only here. A later call that reuses the dialog keeps the first
        // title and message and only rebinds the buttons.
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog(activity)
                    .build()
                    .setTitle(dialogData.getTitle())
                    .setMessage(dialogData.getMsg());
            dialogs.put(dialogTag, alertDialog);
            dialogActivities.put(dialogTag, activity);
        }
        if (!TextUtils.isEmpty(dialogData.getLeftBtnText())) {
            alertDialog.setLeftButtonDefault(dialogData.getLeftBtnText(), (v) -> {
                onCancelClick(dialogData, v);
            });
        }
        if (!TextUtils.isEmpty(dialogData.getRightBtnText())) {
            alertDialog.setRightButtonDefault(dialogData.getRightBtnText(), (v) -> {
                onConfirmClick(dialogData, v);
            });
        }
        // Skipping show when the dialog is already visible lets repeated calls only refresh its
        // buttons.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void hideDialog(@NonNull String dialogTag) {
        FileLogger.debug("TranslateProviderObserveCommonHandler", "hideDialog : key=" + dialogTag);

        final CommonAlertDialog alertDialog = dialogs.get(dialogTag);
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
