/*
 * Shows at most one dialog at a time: show first dismisses any earlier dialog, then builds a new
 * one from a PermissionTipInfo. The dialog's positive button opens this app's page in system
 * settings. dismiss may be called at any time, even when nothing is showing. The nested
 * PermissionTipInfo is an immutable title-and-content pair.
 */
package ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.telnevio.weldefen.main.R;

/**
 * Tells the user which permissions were refused and offers the app's system settings page, where
 * they can be granted.
 */
public class PermissionTipHandler {
    @NonNull
    private final Activity activity;

    /**
     * Null before the first show and after each dismiss; otherwise it holds the dialog built by
     * the latest show.
     */
    private AlertDialog dialog;

    public PermissionTipHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void show(@NonNull PermissionTipInfo tipInfo) {
        // Dismissing first makes repeated calls replace the dialog instead of stacking several.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(tipInfo.getTitle())
                .setMessage(tipInfo.getContent())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_setting, (d, which) -> openAppSettings())
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already been closed, so no reference to a finished
        // dialog is kept.
        dialog = null;
    }

    private void openAppSettings() {
        // The package: URI selects this app's own entry on the application details settings page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class PermissionTipInfo {
        private final String title;

        private final String content;

        public PermissionTipInfo(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
