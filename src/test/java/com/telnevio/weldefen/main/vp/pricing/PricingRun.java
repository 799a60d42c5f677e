package com.telnevio.weldefen.main.vp.pricing;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.home.logged.LoggedHomeFragment;
import com.telnevio.weldefen.main.vp.home.visitor.VisitorHomeFragment;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import app.util2.PasswordEncryptor;
import stubserver.State;

/**
 * The pricing jobs' user steps: a registered e-mail account, the e-mail login through the app's
 * own screens, the way from the logged-in home to the plans, and the Play store's catalogue for
 * the plans the server lists (the store, not the app, holds the prices).
 */
public final class PricingRun {

    public static final String PASSWORD = "plans-2026";
    /** The store's prices: 9.99 a month, 95.88 a year. */
    public static final long MONTHLY_MICROS = 9_990_000L;
    public static final long ANNUAL_MICROS = 95_880_000L;

    private static int next;

    private PricingRun() {
    }

    /** An account that signed up by e-mail earlier, as the server keeps it. */
    public static State.UserAccount registeredAccount() {
        State state = AppRun.server().state();
        synchronized (state) {
            State.UserAccount account = state.newAccount(State.EMAIL);
            account.email = "buyer" + account.code + "x" + (next++) + "@example.com";
            account.password = PasswordEncryptor.encrypt(PASSWORD);
            account.isNew = 0;
            return account;
        }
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

    /** Leaves the device as a fresh install again, for the tests that run after (the app's memory outlives a test). */
    public static void forgetAccount() {
        AccountMemory.getInstance().reset();
        AppRun.idle();
    }

    /** Launcher → visitor home → Login → e-mail → Continue → password → Log in → logged-in home. */
    public static FragmentActivity logIn(State.UserAccount account) {
        // A fresh install: the app's account memory outlives one test in this JVM.
        AccountMemory.getInstance().reset();
        AppRun.idle();
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        check(AppRun.waitFor(() -> shownFragment(home, VisitorHomeFragment.class)), "visitor home");
        tap(home, R.id.login_button);
        Activity login = AppRun.follow(home);

        EditTextWithBorderDrawable email = login.findViewById(R.id.editTextWithBorderDrawable);
        check(AppRun.waitFor(email::isShown), "e-mail field");
        email.getEditText().setText(account.email);
        AppRun.idle();
        tap(login, R.id.continueByEmailLayout);
        check(AppRun.waitFor(() -> shown(login, R.id.login_btn)), "password page");

        EditTextWithBorderDrawable password = login.findViewById(R.id.password_layout);
        password.getEditText().setText(PASSWORD);
        AppRun.idle();
        tap(login, R.id.login_btn);
        check(AppRun.waitFor(() -> AccountMemory.getInstance().isEmailLoggedIn() && shownFragment(home, LoggedHomeFragment.class)),
                "logged-in home");
        return (FragmentActivity) home;
    }

    /** Logged-in home → avatar (profile settings) → Upgrade: the pricing page. */
    public static PricingActivity openPlansFromSettings(Activity home) {
        tap(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        check(AppRun.waitFor(() -> shown(settings, R.id.upgradeBtn)), "Upgrade in settings");
        tap(settings, R.id.upgradeBtn);
        return (PricingActivity) AppRun.follow(settings);
    }

    /** Waits for the plans, then taps Upgrade for the plan the page selected (the annual one). */
    public static void buySelectedPlan(PricingActivity pricing) {
        check(AppRun.waitFor(() -> shown(pricing, R.id.upgradeBtn) && AppRun.visibleTexts(pricing).contains("Product name annual")),
                "plans");
        tap(pricing, R.id.upgradeBtn);
    }

    /**
     * Starts the {@code type} activity that {@code from} asked for; the app starts some pages
     * through its application context, whose queue also holds pages started earlier.
     */
    public static <T extends Activity> T followTo(Activity from, Class<T> type) {
        for (android.content.Intent next : new android.content.Intent[] {
                org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(), null}) {
            while (next != null || (next = org.robolectric.Shadows.shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    return AppRun.start(type, next);
                }
                next = null;
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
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

    static boolean shownFragment(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps a shown view once the app's guard against quick repeated taps has passed. */
    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        check(view != null && view.isShown(), "view to tap");
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppRun.idle();
    }

    static void check(boolean condition, String what) {
        if (!condition) {
            throw new AssertionError("not reached: " + what);
        }
    }
}
