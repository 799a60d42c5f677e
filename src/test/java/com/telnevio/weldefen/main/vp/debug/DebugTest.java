package com.telnevio.weldefen.main.vp.debug;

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

import stubserver.State;

/** A15: seven taps on the settings title open the debug page; with dev logging on, upload sends the app's log. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void uploadLogsReachesServer() {
        State state = AppRun.server().state();
        int before;
        synchronized (state) {
            before = state.clientLogs.size();
        }
        Activity settings = GeneralSettingTest.openSettingsAsVisitor();
        GeneralSettingTest.tapTitle(settings, 7);
        Activity debug = AppRun.follow(settings);
        assertTrue(debug instanceof DebugActivity);

        // Dev logging on, so the app keeps a log to send.
        android.widget.CheckBox devLog = debug.findViewById(R.id.id_checkbox_open_log);
        if (!devLog.isChecked()) {
            EmailLoginRun.click(debug, R.id.id_checkbox_open_log);
        }
        EmailLoginRun.click(debug, R.id.btn_upload_log);
        assertTrue(AppRun.waitFor(() -> {
            synchronized (state) {
                return state.clientLogs.size() > before;
            }
        }));
    }
}
