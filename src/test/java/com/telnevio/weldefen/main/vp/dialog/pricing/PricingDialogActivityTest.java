/*
 * Logs in a buyer, opens AI credits straight from the home and taps Recharge. It then checks the
 * pricing sheet's heading, the monthly-credits line and the stocked store's plan prices. The store
 * is stocked first so the sheet has plans to show.
 */
package com.telnevio.weldefen.main.vp.dialog.pricing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.credit.AICreditsActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R10: the pricing sheet, opened from AI credits → Recharge, shows the plans with the annual discount. */
@RunWith(RobolectricTestRunner.class)
public class PricingDialogActivityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void rechargeOpensThePricingSheet() {
        PricingRun.stockStore();
        Activity home = EmailLoginRun.logIn(EmailLoginRun.registeredAccount("buyer"));
        EmailLoginRun.click(home, R.id.teldaLioLayout);
        Activity credits = EmailLoginRun.followStarted(home);
        assertTrue(credits instanceof AICreditsActivity);
        EmailLoginRun.click(credits, R.id.rechargeBtn);
        Activity sheet = EmailLoginRun.followStarted(credits);
        assertTrue(sheet instanceof PricingDialogActivity);

        // Waits for a plan name before taking a snapshot of the texts, because the prices arrive
        // after the sheet opens.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(sheet).contains("Pro annual")));
        List<String> texts = AppRun.visibleTexts(sheet);
        // The recharge sheet's own heading, then the plans at the store's prices (annual 21 % off).
        assertTrue(texts.toString(), texts.contains(sheet.getString(R.string.ai_credits__recharge_ai_credits))
                && texts.contains(sheet.getString(R.string.ai_credits__upgrade_to_pro_refresh_ai_credits_per_month, 600)));
        // The yearly figure follows from the annual plan's monthly price: 7.99 × 12 = 95.88.
        assertTrue(texts.toString(), texts.contains("9.99") && texts.contains("7.99") && texts.contains("$95.88 per year")
                && texts.contains("21% off"));
    }
}
