/*
 * Loads the current user's profile from the server and stores it in AccountMemory, both at init
 * and each time GooglePayManager's ready flag turns true. A requesting flag lets only one profile
 * request run at a time. Purchase checking only initializes GooglePayManager, and only for an
 * email login.
 */
package account.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import app.account.AccountRequests;
import app.callback.BusinessCallback;
import app.global.BaseGlobalHandler;
import app.listener.PurchaseConfig;
import app.payment.GooglePayManager;
import app.util2.FileLogger;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;

public class AccountStartupTaskImpl extends BaseGlobalHandler implements AccountStartupTask {

    // 请求接口中
    private boolean requesting = false;

    private void saveAccount(@NonNull Account account) {
        AccountMemory.getInstance().updateProfile(account);
    }


    /**
     * Observer for GooglePayManager.ready: a false value does nothing, and a true one refetches
     * the profile.
     */
    private void onLoginStateChanged(Context context, Boolean ready) {
        if (ready) {
            fetchMyInfo(context);
        }
    }

    @Override
    public void fetchMyInfo(@NonNull Context context) {
        FileLogger.debug(tag, "getMyInfo");

        // Drops the call while a request is in flight; the flag is cleared only in onEmpty and
        // onBusinessSuccess below.
        if (requesting) {
            FileLogger.debug(tag, "getMyInfo : is requesting getMyInfo");
            return;
        }

        requesting = true;

        AccountRequests.getMyInfo(new BusinessCallback<BaseEntity<Account>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Account> empty) {
                super.onEmpty(empty);
                requesting = false;
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Account> data) {
                super.onBusinessSuccess(data);

                Account account = data.getPayload();
                // A success with no payload keeps the profile already in AccountMemory.
                if (account != null) {
                    saveAccount(account);
                }
                requesting = false;
            }
        });
    }

    @Override
    public void verifyPurchases(@NonNull Context context, @NonNull PurchaseConfig config) {
        if (!AccountMemory.getInstance().isEmailLoggedIn()) {
            FileLogger.debug(tag, "queryAndVerifyUnacknowledgedPurchase : not logged in, no need to queryAndVerifyUnacknowledgedPurchase");
            return;
        }
        // The manager is given the application instance and a fresh PurchaseConfig.
        GooglePayManager.getInstance().init(BaseApplication.getInstance(), new PurchaseConfig());
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // If ready already holds true, observeForever can deliver it right away; the direct fetch
        // that follows is then dropped by the requesting check.
        GooglePayManager.getInstance().ready.observeForever(ready -> onLoginStateChanged(context, ready));
        fetchMyInfo(context);
    }

}
