/*
 * Decides whether a guide action should lead the user to log in: an account already logged in by
 * email always suppresses it, otherwise the action's own shouldGuide answer decides.
 */
package app.guide;

import androidx.annotation.NonNull;

import app.util2.FileLogger;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import conference.magiccam.GuideAction;

public class LoginGuideHandler {

    public static boolean handle(@NonNull GuideAction action) {
        if (AccountMemory.getInstance().isEmailLoggedIn()) {
            FileLogger.debug("LoginGuideHandler", "handle : has logged in, no need guide to login");
            return false;
        }

        return action.shouldGuide();
    }
}
