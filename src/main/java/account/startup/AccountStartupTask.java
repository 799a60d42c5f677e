/*
 * Startup account contract extending GlobalHandler: one call loads the user's profile, the other
 * checks purchases.
 */
package account.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import app.global.GlobalHandler;
import app.listener.PurchaseConfig;

public interface AccountStartupTask extends GlobalHandler {

    void fetchMyInfo(@NonNull Context context);

    void verifyPurchases(@NonNull Context context, @NonNull PurchaseConfig config);

}
