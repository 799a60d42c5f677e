package app.talsalin;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.talsalin.model.BooleanListenerHolder;
import app.talsalin.model.TalsaLinActionHolder;
import app.util2.FileLogger;

import com.telnevio.weldefen.main.R;

import dialog.CommonAlertDialog;

/**
 * The free-creative confirm dialogs shared by the panel and the community pages.
 */
public class TalsaLinUiComponent {
    private static final String TAG = "TalsaLinUiComponent";

    /**
     * Asks before cancelling a publish. On confirm the listener gets whether "don't remind me
     * again" was ticked; cancelling does nothing.
     */
    public void confirmCancelPublish(Activity activity, @NonNull BooleanListenerHolder holder) {
        if (activity == null || activity.isFinishing()) {
            FileLogger.warn(TAG, "confirmCancelPublish : activity is not available");
            return;
        }
        CommonAlertDialog dialog = new CommonAlertDialog(activity).build();
        dialog.setMessage(activity.getString(R.string.tmt_effect_setting__confirm_to_cancel_publish))
                .setCheckbox(new CommonAlertDialog.CheckBoxOption(true, activity.getString(R.string.tmt_don_t_remind_me_again)))
                .setLeftButtonDefault(activity.getString(R.string.tmt_common_cancel), null)
                .setRightButtonDefault(activity.getString(R.string.tmt_common_confirm),
                        v -> holder.getListener().onResult(dialog.isCheckboxChecked()));
        dialog.show();
    }

    /**
     * Asks before deleting a creation; on confirm the holder's action runs.
     */
    public void confirmDeletePublish(Activity activity, @NonNull TalsaLinActionHolder holder) {
        if (activity == null || activity.isFinishing()) {
            FileLogger.warn(TAG, "confirmDeletePublish : activity is not available");
            return;
        }
        new CommonAlertDialog(activity).build()
                .setMessage(activity.getString(R.string.tmt_effect_setting__confirm_to_delete_creation))
                .setLeftButtonDefault(activity.getString(R.string.tmt_common_cancel), null)
                .setRightButtonDefault(activity.getString(R.string.tmt_delete), v -> holder.getCallback().perform())
                .show();
    }
}
