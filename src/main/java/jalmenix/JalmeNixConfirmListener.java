/*
 * Dialog action callback tied to one activity. Closing the dialog passes that activity to
 * JalmeNixActivity's static hideTranslateModeDialog helper, and confirming passes this callback to
 * DialogHelper.dismiss.
 */
package jalmenix;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;
import com.telnevio.weldefen.main.widget.DialogHelper;

public final class JalmeNixConfirmListener implements BaseBottomDialogWithTitleConfirmBtnView.ActionCallback {

    public final JalmeNixActivity activity;

    public JalmeNixConfirmListener(JalmeNixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        JalmeNixActivity.hideTranslateModeDialog(activity);
    }

    @Override
    public void onConfirm() {
        DialogHelper.dismiss(this);
    }
}
