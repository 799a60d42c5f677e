package com.telnevio.weldefen.main.vp.pricing;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import stubserver.State;

/**
 * The pricing jobs' user steps (after EmailLoginRun's login): the way from the logged-in home to
 * the plans, and the Play store's catalogue for
 * the plans the server lists (the store, not the app, holds the prices).
 */
public final class PricingRun {

    /** The store's prices: 9.99 a month, 95.88 a year. */
    public static final long MONTHLY_MICROS = 9_990_000L;
    public static final long ANNUAL_MICROS = 95_880_000L;

    private PricingRun() {
    }

    /**
     * The store's catalogue as its console lists it: each plan the server sells (productType 1
     * monthly, 2 annual) as a subscription with its price. Nothing owned, no purchase pending.
     */
    public static void stockStore() {
        BillingClient.resetStore();
        State state = AppRun.server().state();
        synchronized (state) {
            for (State.Product product : state.products) {
                boolean annual = product.productType == 2;
                BillingClient.addProduct(product.productId, BillingClient.ProductType.SUBS,
                        annual ? ANNUAL_MICROS : MONTHLY_MICROS, "USD", annual ? "P1Y" : "P1M");
            }
        }
    }

    /** Logged-in home → avatar (profile settings) → Upgrade: the pricing page. */
    public static PricingActivity openPlansFromSettings(Activity home) {
        EmailLoginRun.click(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        check(AppRun.waitFor(() -> shown(settings, R.id.upgradeBtn)), "Upgrade in settings");
        EmailLoginRun.click(settings, R.id.upgradeBtn);
        return (PricingActivity) AppRun.follow(settings);
    }

    /** Waits for the plans, then taps Upgrade for the plan the page selected (the annual one). */
    public static void buySelectedPlan(PricingActivity pricing) {
        check(AppRun.waitFor(() -> shown(pricing, R.id.upgradeBtn) && AppRun.visibleTexts(pricing).contains("Pro annual")),
                "plans");
        EmailLoginRun.click(pricing, R.id.upgradeBtn);
    }

    /** Runs the rest of a finishing activity's life (pause, stop, destroy) as the system would. */
    public static void close(Activity activity) {
        check(AppRun.waitFor(activity::isFinishing), "page closing");
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        AppRun.idle();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    static void check(boolean condition, String what) {
        if (!condition) {
            throw new AssertionError("not reached: " + what);
        }
    }
}
