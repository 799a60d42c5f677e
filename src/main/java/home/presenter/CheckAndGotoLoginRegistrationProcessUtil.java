package home.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

import app.util2.FileLogger;

/**
 * Runs an action that needs a logged-in account: at once when the user is logged in by email,
 * otherwise after the login/registration flow, which is opened with the action as its end action.
 */
public class CheckAndGotoLoginRegistrationProcessUtil {

    public interface Callback {
        /**
         * @param success true when the action ran or the login/registration flow was opened
         */
        void onCheckFinished(boolean success);

        void onHideLoading();

        void onShowLoading(String tip);
    }

    public static void checkAndGoto(@NonNull Activity activity, @NonNull String channel,
                                    @NonNull ILoginRegFlowEndAction action, @NonNull Callback callback) {
        boolean loggedIn = AccountMemory.getInstance().isEmailLoggedIn();
        FileLogger.debug("CheckAndGotoLoginRegistrationProcessUtil", "checkAndGoto : channel=" + channel + ",loggedIn=" + loggedIn);
        if (loggedIn) {
            action.invoke(activity);
        } else {
            LoginRegistrationProcessHostActivity.gotoThisPage(activity, new LoginRegistrationProcessParams(channel, null, action));
        }
        callback.onCheckFinished(true);
    }
}
