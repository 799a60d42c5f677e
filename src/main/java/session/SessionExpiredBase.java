/*
 * Business callback that, when the session has expired, first runs the inherited handling and then
 * shows the login-expired dialog through its shared manager. Both constructors simply pass their
 * toast and cancel flags on to BusinessCallback.
 */
package session;

import android.content.Context;

import app.callback.BusinessCallback;

import com.telnevio.weldefen.main.data.account.LoginStatusExpiredDialogManager;

public class SessionExpiredBase<T> extends BusinessCallback<T> {

    public SessionExpiredBase(Context context, boolean showSuccessToast, boolean showErrorToast) {
        super(context, showSuccessToast, showErrorToast);
    }

    public SessionExpiredBase(Context context, boolean showSuccessToast, boolean showErrorToast, boolean isCancelCall) {
        super(context, showSuccessToast, showErrorToast, isCancelCall);
    }

    @Override
    public void onSessionExpired() {
        super.onSessionExpired();
        LoginStatusExpiredDialogManager.getInstance().showDialog();
    }
}
