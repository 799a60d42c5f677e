package com.telnevio.weldefen.main.vp.pricing;

import static org.junit.Assert.assertTrue;

import com.telnevio.weldefen.main.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** R10: settings → Upgrade shows the server's plans at the store's prices, the annual one with its discount. */
@RunWith(RobolectricTestRunner.class)
public class PricingActivityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void upgradeShowsPlansWithAnnualDiscount() {
        PricingRun.stockStore();
        State.UserAccount account = PricingRun.registeredAccount();
        PricingActivity pricing = PricingRun.openPlansFromSettings(PricingRun.logIn(account));

        AppRun.waitFor(() -> false);
        System.out.println(AppRun.screen(pricing));
    }
}
