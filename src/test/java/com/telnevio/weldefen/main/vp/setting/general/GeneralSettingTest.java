/*
 * Opens the settings page as a visitor, from the splash screen through the home's settings icon,
 * and checks where its items lead. Terms must open a browser page and network detection its check
 * page. The version item must toast that the app is up to date. Seven taps on the title must open
 * the debug page. titleBar finds the page's TitleBar by a depth-first search of the view tree, and
 * tapTitle clicks its title text.
 */
package com.telnevio.weldefen.main.vp.setting.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;
import com.telnevio.weldefen.main.vp.debug.DebugActivity;
import com.telnevio.weldefen.main.vp.setting.netcheck.NetCheckActivity;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A9: the settings page from the home's settings icon, and where its items lead. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /** Launcher → visitor home → settings icon. */
    public static Activity openSettingsAsVisitor() {
        // The activity the splash starts is followed and taken as the visitor home.
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.setting_layout) != null
                && home.findViewById(R.id.setting_layout).isShown()));
        EmailLoginRun.click(home, R.id.setting_layout);
        Activity settings = AppRun.follow(home);
        assertTrue(settings instanceof GeneralSettingActivity);
        return settings;
    }

    /** Taps the page's title {@code times} times in a row. */
    public static void tapTitle(Activity page, int times) {
        // The title bar is found by type, starting from the window's root view.
        View title = titleBar(page.getWindow().getDecorView()).getTitleTextView();
        // All taps are made before idling, so they arrive back to back.
        for (int i = 0; i < times; i++) {
            title.performClick();
        }
        AppRun.idle();
    }

    /**
     * Depth-first search in child order, so the first match wins. Returns null when no TitleBar is
     * in the tree, and tapTitle would then fail on the null.
     */
    static TitleBar titleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBar found = titleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemsOpenTheirPagesAndVersionCheckAsksServer() {
        Activity settings = openSettingsAsVisitor();
        // A visitor is not logged in, so the logout button must be hidden.
        assertFalse(settings.findViewById(R.id.logoutBtn).isShown());

        EmailLoginRun.click(settings, R.id.termsOfServiceItem);
        Activity terms = AppRun.follow(settings);
        assertTrue(terms instanceof BrowserActivity);

        EmailLoginRun.click(settings, R.id.networkDetectionItem);
        assertTrue(AppRun.follow(settings) instanceof NetCheckActivity);

        EmailLoginRun.click(settings, R.id.updateVersionItem);
        // The version check goes to the stub server, whose answer must show as the up-to-date
        // toast.
        assertTrue(AppRun.waitFor(() -> settings.getString(R.string.tmt_common_up_to_the_latest_version)
                .equals(UserTaps.latestToast())));

        // Seven quick taps on the title must open the debug page.
        tapTitle(settings, 7);
        assertTrue(AppRun.follow(settings) instanceof DebugActivity);
    }
}
