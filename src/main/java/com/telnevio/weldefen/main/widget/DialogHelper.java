package com.telnevio.weldefen.main.widget;

/**
 * Shared handling of the bottom dialogs' buttons.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Closes the dialog the callback belongs to, the same way its close button does.
     */
    public static void dismiss(BaseBottomDialogWithTitleConfirmBtnView.ActionCallback callback) {
        if (callback != null) {
            callback.onClose();
        }
    }
}
