/*
 * Stocks the store, logs in a new account, opens the plans from settings and waits for "Pro
 * annual". It then checks the monthly price, the annual per-month and per-year prices, and that
 * exactly one discount label is shown.
 */
package com.telnevio.weldefen.main.vp.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R10: settings → Upgrade shows the server's plans at the store's prices, the annual one with its discount. */
@RunWith(RobolectricTestRunner.class)
public class PricingActivityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forgetAccount() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void upgradeShowsPlansWithAnnualDiscount() {
        PricingRun.stockStore();
        PricingActivity pricing = PricingRun.openPlansFromSettings(EmailLoginRun.logIn(EmailLoginRun.registeredAccount("buyer")));

        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(pricing).contains("Pro annual")));
        List<String> texts = AppRun.visibleTexts(pricing);
        // Monthly 9.99; annual 95.88 a year, 7.99 a month, ceil(100 * (119.88 - 95.88) / 119.88) = 21 % off.
        assertTrue(texts.toString(), texts.contains("Pro monthly") && texts.contains("9.99"));
        // The per-month figure is 95.88 / 12 = 7.99; the full-price year used for the discount is
        // 12 × 9.99 = 119.88.
        assertTrue(texts.toString(), texts.contains("7.99") && texts.contains("$95.88 per year"));
        assertTrue(texts.toString(), texts.contains("21% off"));
        // Exactly one "% off" label is allowed, so the monthly plan shows none.
        assertEquals(1, texts.stream().filter(text -> text.endsWith("% off")).count());
    }
}
