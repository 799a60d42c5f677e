/*
 * Runs a plan purchase end to end against the stub server and a stubbed BillingClient. stockStore
 * readies the store, the user logs in and opens pricing, and buySelectedPlan places the order.
 * Each case then checks the result view shown, the orders the server holds for that account, and
 * the user type both on the server and in AccountMemory. BillingClient.setNextPurchase sets what
 * the store hands back; the first case sets nothing and expects the failed view.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.pricing.PricingActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.json.JSONException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** R11: buying a plan from the pricing page: server order, store flow, acknowledge, server verification. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void purchaseEndsUnpaidAndUserStaysBasic() {
        PricingRun.stockStore();
        State.UserAccount account = EmailLoginRun.registeredAccount("buyer");
        PricingActivity pricing = PricingRun.openPlansFromSettings(EmailLoginRun.logIn(account));

        PricingRun.buySelectedPlan(pricing);

        assertTrue(AppRun.waitFor(() -> PricingRun.shown(pricing, R.id.payFailedTv)));
        List<State.Order> orders = ordersOf(account);
        assertEquals(1, orders.size());
        // Exactly one order for pro_annual exists, but it holds no purchaseToken, so the server
        // never received a purchase to verify.
        assertEquals("pro_annual", orders.get(0).productId);
        assertNull(orders.get(0).purchaseToken);
        // Here and in the other cases, a userType under 2 on both the server and the app means the
        // user did not become pro.
        assertTrue(account.userType < 2 && AccountMemory.getInstance().getUserType() < 2);
    }

    @Test
    public void purchaseSetByTheTestIsVerifiedAndMakesUserPro() throws JSONException {
        PricingRun.stockStore();
        // A fixed store answer; its purchaseToken is the value the server must end up storing on
        // the order.
        BillingClient.setNextPurchase(new Purchase("{\"orderId\":\"GPA.3301\",\"purchaseToken\":\"token-pro-1\",\"purchaseState\":0}", "sig"));
        State.UserAccount account = EmailLoginRun.registeredAccount("buyer");
        PricingActivity pricing = PricingRun.openPlansFromSettings(EmailLoginRun.logIn(account));

        PricingRun.buySelectedPlan(pricing);

        assertTrue(AppRun.waitFor(() -> PricingRun.shown(pricing, R.id.paySuccessTv)));
        State.Order order = ordersOf(account).get(0);
        assertEquals("token-pro-1", order.purchaseToken);
        assertEquals(State.USER_TYPE_PRO, account.userType);
        // The verified flow tells the app the purchase is done; it reloads the user, now pro.
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().getUserType() >= 2));
        PricingRun.close(pricing);
    }

    @Test
    public void purchaseOfAnotherOrderIsNotVerifiedAndASecondFlowIsRefused() throws JSONException {
        PricingRun.stockStore();
        BillingClient.setNextPurchase(new Purchase(
                "{\"orderId\":\"GPA.3302\",\"purchaseToken\":\"token-other\",\"purchaseState\":0,\"obfuscatedAccountId\":\"GPA-not-this-order\"}", "sig"));
        State.UserAccount account = EmailLoginRun.registeredAccount("buyer");
        PricingActivity pricing = PricingRun.openPlansFromSettings(EmailLoginRun.logIn(account));

        PricingRun.buySelectedPlan(pricing);
        // The result is ignored: a condition that never holds only lets the app run for the full
        // wait before the checks below.
        AppRun.waitFor(() -> false);

        // The store's purchase names another order: nothing is sent for verification, the flow waits.
        assertNull(ordersOf(account).get(0).purchaseToken);
        assertTrue(account.userType < 2);
        // Upgrade again while that flow runs: refused, no second order.
        EmailLoginRun.click(pricing, R.id.upgradeBtn);
        assertTrue(AppRun.waitFor(() -> PricingRun.shown(pricing, R.id.payFailedTv)));
        // Still one order, so the refused second attempt created none on the server.
        assertEquals(1, ordersOf(account).size());
        assertTrue(account.userType < 2 && AccountMemory.getInstance().getUserType() < 2);

        // Waits for the failure view to hide before tapping done; the result is again ignored.
        AppRun.waitFor(() -> !PricingRun.shown(pricing, R.id.payFailedTv));
        EmailLoginRun.click(pricing, R.id.doneTv);
        PricingRun.close(pricing);
    }

    @Test
    public void purchaseTheServerDoesNotVerifyFails() throws JSONException {
        PricingRun.stockStore();
        // Bought in the store as the monthly plan while the order is for the annual one.
        BillingClient.setNextPurchase(new Purchase(
                "{\"orderId\":\"GPA.3303\",\"purchaseToken\":\"token-monthly\",\"purchaseState\":0,\"productId\":\"pro_monthly\"}", "sig"));
        State.UserAccount account = EmailLoginRun.registeredAccount("buyer");
        PricingActivity pricing = PricingRun.openPlansFromSettings(EmailLoginRun.logIn(account));

        PricingRun.buySelectedPlan(pricing);

        // The server answers with no successReceipts: the purchase fails and the user stays basic.
        assertTrue(AppRun.waitFor(() -> PricingRun.shown(pricing, R.id.payFailedTv)));
        assertNull(ordersOf(account).get(0).purchaseToken);
        assertTrue(account.userType < 2 && AccountMemory.getInstance().getUserType() < 2);
    }

    /**
     * Copies the account's orders, matched by code, while holding the State lock, so the returned
     * list can be read afterwards without holding it.
     */
    private static List<State.Order> ordersOf(State.UserAccount account) {
        State state = AppRun.server().state();
        List<State.Order> orders = new ArrayList<>();
        synchronized (state) {
            for (State.Order order : state.orders.values()) {
                if (order.code.equals(account.code)) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }
}
