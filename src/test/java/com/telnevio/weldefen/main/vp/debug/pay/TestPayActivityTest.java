package com.telnevio.weldefen.main.vp.debug.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.MainThreadAnswers;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** R12: settings → seven title taps → debug page → Test pay: query the store's products and buy one. */
@RunWith(RobolectricTestRunner.class)
public class TestPayActivityTest {

    @BeforeClass
    public static void startServer() {
        MainThreadAnswers.install();
        AppRun.server();
    }

    @Test
    public void queriesTypedProductsAndPurchaseEndsUnpaid() {
        PricingRun.stockStore();
        State.UserAccount account = PricingRun.registeredAccount();
        Activity home = PricingRun.logIn(account);
        PricingRun.tap(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        TextView title = findTitle(settings.getWindow().getDecorView());
        for (int i = 0; i < 7; i++) {
            title.performClick();
        }
        Activity debug = AppRun.follow(settings);
        assertTrue(AppRun.waitFor(() -> PricingRun.shown(debug, R.id.testPayBtn)));
        PricingRun.tap(debug, R.id.testPayBtn);
        TestPayActivity testPay = (TestPayActivity) AppRun.follow(debug);

        ((EditText) testPay.findViewById(R.id.productIdsEt)).setText("pro_monthly,pro_annual,not_in_store");
        PricingRun.tap(testPay, R.id.queryProductBtn);

        RecyclerView list = testPay.findViewById(R.id.productRecyclerView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.productInfoEt)).getText().toString();
        assertTrue(first, first.contains("pro_monthly"));
        PricingRun.tap(list.getChildAt(0).findViewById(R.id.buyBtn));

        TextView tip = testPay.findViewById(R.id.tipTv);
        assertTrue(AppRun.waitFor(() -> "onPayCanceled".contentEquals(tip.getText())));
        assertEquals(1, account.userType);
    }

    private static TextView findTitle(View root) {
        if (root instanceof TitleBar) {
            return root.findViewById(R.id.titleTv);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
