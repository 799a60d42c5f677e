/*
 * Turns each link tap from a chat message into a user action. Web links open BrowserActivity right
 * away with an empty first argument. Email and phone taps open an ActionSheetDialog whose first
 * row shows the tapped value inside a formatted notice. The rows below it run the actions. The
 * held Context supplies the string resources, builds the dialogs and starts every intent or
 * activity.
 */
package app.chat.linkify;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.utils.ContactIntents;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;

import app.ui.sheet.ActionSheetDialog;
import app.util2.ClipboardUtils;

public class ContactActionHandler implements LinkClickListener {

    /**
     * Used for resources, dialog construction and launching intents, so it must be a Context that
     * can show dialogs.
     */
    private Context context;

    public ContactActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onEmailClick(String email) {
        showEmailDialog(email);
    }

    @Override
    public void onPhoneClick(String phone) {
        showPhoneDialog(phone);
    }

    @Override
    public void onWebClick(String url) {
        BrowserActivity.start(context, "", url);
    }

    private void showEmailDialog(final String email) {
        // The sheet can be dismissed with back or by touching outside. The first row is built with
        // the two-argument form and no click listener, and it carries the notice text formatted
        // with the address.
        ActionSheetDialog dialog = new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(new ActionSheetDialog.SheetItem(
                        1,
                        context.getResources().getString(R.string.chat_click_email_notice_title, email)));
        dialog.addItem(new ActionSheetDialog.SheetItem(context.getResources().getString(R.string.chat_use_default_email),
                DialogTextColor.BLACK,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // The clicked row index is ignored, because each listener is bound to
                        // exactly one action.
                        ContactIntents.sendEmail(context, email);
                    }
                }));
        dialog.show();
    }

    private void showPhoneDialog(final String phone) {
        // Uses the same header layout as the email sheet, followed by three actions in this order:
        // dial, copy and add to contacts.
        ActionSheetDialog dialog = new ActionSheetDialog(context)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(new ActionSheetDialog.SheetItem(
                        1,
                        context.getResources().getString(R.string.chat_click_phone_notice_title, phone)));
        dialog.addItem(new ActionSheetDialog.SheetItem(context.getResources().getString(R.string.chat_make_call),
                DialogTextColor.BLACK,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        ContactIntents.dial(context, phone);
                    }
                }));
        dialog.addItem(new ActionSheetDialog.SheetItem(context.getResources().getString(R.string.chat_copy_phone),
                DialogTextColor.BLACK,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        ClipboardUtils.copyText(context, phone);
                        // The toast is shown after the copy call returns, with no check of its
                        // result.
                        ToastUtils.showShort(R.string.tmt_common_copy_successfully);
                    }
                }));
        dialog.addItem(new ActionSheetDialog.SheetItem(context.getResources().getString(R.string.chat_add_phone_to_congtact),
                DialogTextColor.BLACK,
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Passes the raw matched text, so any spaces or dashes the phone pattern
                        // allowed are kept.
                        ContactIntents.addToContacts(context, phone);
                    }
                }));
        dialog.show();
    }
}
