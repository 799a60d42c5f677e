package home.presenter;

import android.content.Context;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import app.util2.FileLogger;

/**
 * Decides which home page the account gets.
 */
public class HomeActionHandler {

    private static volatile HomeActionHandler instance;

    public static HomeActionHandler getInstance() {
        if (instance == null) {
            synchronized (HomeActionHandler.class) {
                if (instance == null) {
                    instance = new HomeActionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 1: logged in by email (logged-in home), 2: visitor (visitor home). Without an email login the
     * user is a visitor, also while the visitor login is still running.
     */
    public int getAccountStatus(Context context) {
        boolean emailLoggedIn = AccountMemory.getInstance().isEmailLoggedIn();
        FileLogger.debug("HomeActionHandler", "getAccountStatus : emailLoggedIn=" + emailLoggedIn);
        return emailLoggedIn ? 1 : 2;
    }
}
