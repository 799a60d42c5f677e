/*
 * Reaches the Test pay screen through the debug page and runs the billing flow against the stocked
 * store. A product query for two ids fills the list with two rows. A purchase with nothing queued
 * ends in the cancel callback. A purchase queued with BillingClient.setNextPurchase ends in the
 * success callback, carrying its token. Each outcome is read from the tip text, which the screen
 * sets to the callback name.
 */
package com.telnevio.weldefen.main.vp.debug.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.debug.DebugActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingTest;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R12: settings → debug page → Test pay: the store's products listed, a flow ends unpaid, the test's own purchase acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class TestPayActivityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void testPurchaseListsProductsAndEndsUnpaidUnlessTheTestBuys() throws JSONException {
        // Stocks the store before the query, so the two ids below resolve to products.
        PricingRun.stockStore();
        Activity settings = GeneralSettingTest.openSettingsAsVisitor();
        GeneralSettingTest.tapTitle(settings, 7);
        Activity debug = AppRun.follow(settings);
        assertTrue(debug instanceof DebugActivity);
        EmailLoginRun.click(debug, R.id.testPayBtn);
        Activity testPay = EmailLoginRun.followStarted(debug);
        assertTrue(testPay instanceof TestPayActivity);

        ((EditText) testPay.findViewById(R.id.productIdsEt)).setText("pro_monthly,pro_annual");
        EmailLoginRun.click(testPay, R.id.queryProductBtn);
        RecyclerView products = testPay.findViewById(R.id.productRecyclerView);
        assertTrue(AppRun.waitFor(() -> products.getChildCount() == 2));
        TextView tip = testPay.findViewById(R.id.tipTv);

        // The store answers unpaid: the flow launches and ends without a purchase.
        EmailLoginRun.tap(products.getChildAt(0).findViewById(R.id.buyBtn));
        assertTrue(AppRun.waitFor(() -> "onPayCanceled".equals(tip.getText().toString())));

        // The test's own purchase: delivered and acknowledged.
        BillingClient.setNextPurchase(new Purchase("{\"orderId\":\"GPA.1201\",\"purchaseToken\":\"token-debug\",\"purchaseState\":0}", "sig"));
        EmailLoginRun.tap(products.getChildAt(1).findViewById(R.id.buyBtn));
        assertTrue(AppRun.waitFor(() -> tip.getText().toString().startsWith("onPaySuccess")));
        // The tip text is passed as the message, so a failure shows what the screen said.
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("token-debug"));
    }
}
