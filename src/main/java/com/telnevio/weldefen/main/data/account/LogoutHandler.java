/*
 * Logs the user out in a fixed order: it signs out of the third-party provider if one was used,
 * clears all account data, starts a new visitor login and opens the home page. The provider check
 * has to come first, because clearing resets the login state to NOT_LOGGED_IN and
 * isFirebaseLoggedIn would then be false.
 */
package com.telnevio.weldefen.main.data.account;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ellevik.teameet.thirdpartauth.AuthProviderFactory;
import com.ellevik.teameet.thirdpartauth.SignOutResultInfo;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.vp.home.HomeActivity;

import app.activity.ActivityStack;
import app.events.EBRecordCountChanged;
import app.util2.FileLogger;
import org.greenrobot.eventbus.EventBus;

public class LogoutHandler {

    private static void checkAccount(Context context)
    {
        FileLogger.debug("LogoutHandler", "checkAccount");

        // Both callbacks only log; logout does not wait for them before navigating.
        AccountManager.checkAccount(context, new AccountManager.LoginCallback() {
            @Override
            public void onLoginFailed(String errorMsg) {
                FileLogger.debug("LogoutHandler", "checkAccount : onLoginFailed errorMsg=" + errorMsg);
            }

            @Override
            public void onLoginSuccess() {
                FileLogger.debug("LogoutHandler", "checkAccount : onLoginSuccess");
            }
        });
    }

    private static void checkAndSignOutThirdPartAuth(Context context)
    {
        FileLogger.debug("LogoutHandler", "checkAndSignOutThirdPartAuth");
        if (AccountMemory.getInstance().isFirebaseLoggedIn())
        {
            // The context is cast to AppCompatActivity, so on this path the caller must pass an
            // activity.
            AuthProviderFactory.getProvider().signOut((AppCompatActivity)context, "old_google", signOutResultInfo -> onSignOutComplete(signOutResultInfo));
        }
        else
        {
            FileLogger.debug("LogoutHandler", "checkAndSignOutThirdPartAuth not firebase logged in");
        }
    }

    private static void cleanAccountData()
    {
        FileLogger.debug("LogoutHandler", "cleanAccountData");
        AccountManager.clearAccountData();

        // 通知record列表更新Count显示
        EventBus.getDefault().post(new EBRecordCountChanged(0));
    }

    private static void gotoHomePage()
    {
        FileLogger.debug("LogoutHandler", "gotoHomePage");
        // Navigation uses the top activity on the stack, not the context passed to logout.
        HomeActivity.start(ActivityStack.getInstance().getTopActivity(), new GoHomePageParams(0));
    }

    private static void onSignOutComplete(SignOutResultInfo signOutResultInfo)
    {
        FileLogger.debug("LogoutHandler", "checkAndSignOutThirdPartAuth onComplete : signOutResult=" + signOutResultInfo);
    }

    public static void logout(Context context) {
        FileLogger.debug("LogoutHandler", "logout");

        checkAndSignOutThirdPartAuth(context);

        cleanAccountData();

        // After the data is cleared the state is NOT_LOGGED_IN, so this call always takes the
        // visitor-login path.
        checkAccount(context);

        gotoHomePage();
    }

}
