/*
 * Opens the debug page as a visitor by tapping the settings title seven times, then checks two
 * things against the server state. Uploading with dev logging on must add an entry to the server's
 * client logs. An environment choice and a push switch must survive reopening the page and steer a
 * received message. Reads of the shared server state take its lock. The cleanup puts the
 * environment back to production, since the second test leaves the test environment selected.
 */
package com.telnevio.weldefen.main.vp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.telnevio.core.debug.Env;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageHandlerKey;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingTest;
import com.telnevio.weldefen.main.vp.unsupportedmsg.UnsupportedMsgLandingActivity;

import debug.config.DebugConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/**
 * A15: seven taps on the settings title open the debug page; with dev logging on, upload sends the app's log; the
 * chosen environment and the push switches are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
        // Without this, the test environment chosen in the second test would stay in effect for
        // later tests in the same run.
        DebugConfig.setEnv(Env.PRO);
    }

    @Test
    public void uploadLogsReachesServer() {
        State state = AppRun.server().state();
        // The count is taken before the upload, so the check below only needs the number to grow,
        // whatever logs earlier tests left.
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
        // A click toggles the box, so it is clicked only when off; clicking a box that is already
        // checked would turn logging off.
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

    /**
     * After switching to the test environment the app still talks to the stand-in server (the e-mail login and the
     * message sync); a push switch turned on there sends that message type to the unsupported-message page.
     */
    @Test
    public void switchedEnvironmentReachesServerAndPushSwitchMarksTypeUnsupported() {
        Activity settings = GeneralSettingTest.openSettingsAsVisitor();
        GeneralSettingTest.tapTitle(settings, 7);
        Activity debug = AppRun.follow(settings);
        EmailLoginRun.click(debug, R.id.id_test);
        EmailLoginRun.click(debug, R.id.id_server_setting_sure);
        // Confirming closes the debug page; reopening it next shows whether the choice was stored.
        assertTrue(debug.isFinishing());

        GeneralSettingTest.tapTitle(settings, 7);
        Activity again = AppRun.follow(settings);
        assertEquals(R.id.id_test, ((RadioGroup) again.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        // The switch is found by its label text, which is the key string built from the business
        // type and subtype; clickText returns false if no view shows that text.
        String business = new SystemMessageHandlerKey(SystemMessageType.BUSINESS, SystemMessageSubType.BUSINESS).toKeyString();
        assertTrue(UserTaps.clickText(again.getWindow().getDecorView(), business));

        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Dev");
        Map<String, String> content = new LinkedHashMap<>();
        // pushType business matches the switch turned on above, so tapping this message in the
        // message center is expected to open the unsupported-message page.
        content.put("pushType", "business");
        content.put("title", "Spring update");
        content.put("body", "New features are here");
        // The detail link is built from the server's own base URL, so it resolves against the same
        // server.
        content.put("businessInfo", "{\"summary\":\"New\",\"detail\":\"" + state.absoluteUrl("pages/news") + "\"}");
        state.addMessage(account.code, content);
        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.click(home, R.id.messageCenterContainer);
        Activity center = EmailLoginRun.followStarted(home);
        // The message arrives through sync after login, so the row is polled for before it is
        // tapped.
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(center.getWindow().getDecorView(), "Spring update") != null));
        EmailLoginRun.clickRow(center, "Spring update");
        assertTrue(EmailLoginRun.followStarted(center) instanceof UnsupportedMsgLandingActivity);
    }
}
