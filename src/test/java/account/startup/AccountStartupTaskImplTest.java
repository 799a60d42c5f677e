package account.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** R11: after an e-mail login, a purchase the store holds unacknowledged is verified by the server; the user becomes pro. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartupTaskImplTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void unacknowledgedPurchaseIsVerifiedAfterLogin() throws JSONException {
        PricingRun.stockStore();
        State.UserAccount account = EmailLoginRun.registeredAccount("buyer");
        // Earlier the user ordered the monthly plan and paid in the store, but the app ended before verifying it.
        State state = AppRun.server().state();
        State.Order order;
        synchronized (state) {
            order = state.newOrder(account, state.product("pro_monthly"), 2);
        }
        BillingClient.addOwnedPurchase(new Purchase(new JSONObject().put("orderId", "GPA.1101").put("purchaseToken", "token-left")
                .put("purchaseState", 0).put("acknowledged", false).put("productId", "pro_monthly")
                .put("obfuscatedAccountId", order.orderId).toString(), "sig"));
        assertTrue(account.userType < 2);

        EmailLoginRun.logIn(account);

        assertTrue(AppRun.waitFor(() -> account.userType == State.USER_TYPE_PRO));
        assertEquals("token-left", order.purchaseToken);
        // The verified purchase tells the app to reload the user, now pro.
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().getUserType() >= 2));
    }
}
