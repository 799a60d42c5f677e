/*
 * Runs the settings' network check end to end against the stub server. A visitor opens settings,
 * taps the network detection item and must land on NetCheckActivity. The test then starts the
 * check and waits until the result layout is shown.
 */
package com.telnevio.weldefen.main.vp.setting.netcheck;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A10: the settings' network check runs its checks against the server and shows the result. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    @BeforeClass
    public static void startServer() {
        // This runs once before any test, so the server the app talks to is up for the whole
        // class.
        AppRun.server();
    }

    @Test
    public void checkRunsToResult() {
        Activity settings = GeneralSettingTest.openSettingsAsVisitor();
        EmailLoginRun.click(settings, R.id.networkDetectionItem);
        Activity check = AppRun.follow(settings);
        assertTrue(check instanceof NetCheckActivity);

        EmailLoginRun.click(check, R.id.layout_start_check);
        assertTrue(AppRun.waitFor(() -> check.findViewById(R.id.layout_net_check_result).isShown()));
        android.widget.TextView title = check.findViewById(R.id.tv_check_net_title);
        // Only a non-empty title is checked, so the test passes whatever verdict the check
        // reaches.
        assertTrue(title.getText().length() > 0);
    }
}
