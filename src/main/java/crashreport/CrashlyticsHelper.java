/*
 * Switches Crashlytics collection on or off and tags crash reports with the signed-in user's code
 * and username from AccountMemory.
 */
package crashreport;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import app.util2.FileLogger;

public class CrashlyticsHelper {

    private static final String TAG = "FirebaseCrashlyticsHandler";

    public static void setCrashlyticsEnabled(boolean enable) {
        FileLogger.debug(TAG, "enableCrashlyticsCollection() | enable=" + enable);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);

        // User details are sent only when collection is turned on.
        if (enable) {
            updateUserInfo();
        }
    }

    public static void updateUserInfo() {
        String userId = AccountMemory.getInstance().getCode();
        String username = AccountMemory.getInstance().getUsername();
        FileLogger.debug(TAG, "updateUserInfo() | userId=" + userId + ", username=" + username);

        // Crashlytics关联用户的唯一标识符
        FirebaseCrashlytics.getInstance().setUserId(userId);
        // The username goes in as a custom key, while the account code is the Crashlytics user id.
        FirebaseCrashlytics.getInstance().setCustomKey("username", username);
    }

}
