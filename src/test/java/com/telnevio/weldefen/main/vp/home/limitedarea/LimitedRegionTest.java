/*
 * Starts the app from the splash screen twice, first with the server's region limit off and then
 * on. Only the second launch should send the home to the limited-region page, whose join button
 * then opens the join page. The limited page is started by hand from the captured intent, so its
 * button can be tapped.
 */
package com.telnevio.weldefen.main.vp.home.limitedarea;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.splash.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A14: in a limited region home opens the limited-region page, whose one button opens the join page. */
@RunWith(RobolectricTestRunner.class)
public class LimitedRegionTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void unlimit() {
        // Sets the flag back after every test, since the server and its state are shared by the
        // whole class run.
        AppRun.server().state().ipLimited = 0;
    }

    @Test
    public void limitedRegionPageLeadsToJoin() {
        Activity home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        // With the flag still at its default, no start of the limited-region page should be seen.
        assertNull(PreviewRun.waitForStart(home, LimitedRegionActivity.class));

        AppRun.server().state().ipLimited = 1;
        home = AppRun.follow(AppRun.start(SplashActivity.class, null));
        Intent page = PreviewRun.waitForStart(home, LimitedRegionActivity.class);
        // The screen dump is the failure message, so a miss shows what the home displayed.
        assertNotNull(AppRun.screen(home), page);
        // Starting from the captured intent gives the page the same extras the home sent.
        LimitedRegionActivity region = AppRun.start(LimitedRegionActivity.class, page);

        PreviewRun.tap(region.findViewById(R.id.joinMeetingBtn));
        assertNotNull(PreviewRun.waitForStart(region, JoinMeetingActivity.class));
    }
}
