/*
 * Dialog action callback that holds an activity and a language-select dialog view, both set once
 * in the constructor. Closing passes both of them to JalmeNixActivity's static
 * hideLangSelectDialog, and confirming passes this callback to DialogHelper.dismiss.
 */
package jalmenix;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;
import com.telnevio.weldefen.main.vp.record.langselect.LangSelectDialogView;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;
import com.telnevio.weldefen.main.widget.DialogHelper;

public final class MeetingLanguageConfirmListener implements BaseBottomDialogWithTitleConfirmBtnView.ActionCallback {
    public final JalmeNixActivity activity;

    /**
     * The dialog view is kept with the activity so onClose can pass both to the static hide
     * helper.
     */
    public final LangSelectDialogView langSelectDialog;

    public MeetingLanguageConfirmListener(JalmeNixActivity activity, LangSelectDialogView langSelectDialog) {
        this.activity = activity;
        this.langSelectDialog = langSelectDialog;
    }

    @Override
    public final void onClose() {
        JalmeNixActivity.hideLangSelectDialog(activity, langSelectDialog);
    }

    @Override
    public void onConfirm() {
        DialogHelper.dismiss(this);
    }
}
