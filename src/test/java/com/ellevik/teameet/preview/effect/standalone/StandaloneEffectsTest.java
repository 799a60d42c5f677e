/*
 * Logs a registered account in and brings the home back through stop, restart, start and resume so
 * the banner list shows. It then finds the banner whose data has type magic and taps it, which
 * opens the effects page on its own. The test waits for the shared provider to report the camera
 * started and taps meet now. It checks that the meeting screen is requested, the page finishes and
 * the server holds one running meeting for the account. openFromBanner is public and is reused by
 * the recording test.
 */
package com.ellevik.teameet.preview.effect.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;
import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;
import com.youth.banner.adapter.BannerAdapter;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.PreviewSharedDataProvider;
import stubserver.State;

/** P9: the logged-in home's magic banner opens the effects on their own; meet now from there. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneEffectsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void meetNowFromTheMagicBannerCreatesAndEntersAMeeting() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        State.UserAccount account = EmailLoginRun.registeredAccount("Eve");
        LanteMexActivity effects = openFromBanner(EmailLoginRun.logIn(account));
        // The page runs the camera preview itself.
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(PreviewSharedDataProvider.getInstance().cameraStarted.getValue())));

        PreviewRun.tap(effects.findViewById(R.id.meet_now_btn));
        assertNotNull(PreviewRun.waitForStart(effects, InConfMainActivity.class));
        assertTrue(effects.isFinishing());
        // Exactly one running meeting means meet now created a single meeting for this account.
        assertEquals(1, AppRun.server().state().runningMeetingsOf(account.code).size());
    }

    /** The logged-in home's magic banner (shown on a return to the app) opens the effects page. */
    public static LanteMexActivity openFromBanner(Activity home) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Every tracked activity is stopped, then only the home is restarted, started and resumed,
        // which plays a return to the app.
        for (Activity activity : ActivityUtils.getActivityList()) {
            instrumentation.callActivityOnStop(activity);
        }
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        View banners = home.findViewById(R.id.bannerContainer);
        // The banner is polled for, since it may appear only after the resume.
        assertTrue(AppRun.waitFor(() -> banners.isShown() && magicBanner(banners) != null));
        PreviewRun.tap(magicBanner(banners));
        return (LanteMexActivity) EmailLoginRun.followStarted(home);
    }

    /** The item of the banner list that shows the "magic" banner. */
    private static View magicBanner(View view) {
        // A banner list is checked child by child: each child's adapter position is mapped through
        // getRealPosition to the data list, and a getRealCount of 0 skips the lookup on an empty
        // list.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BannerAdapter) {
            RecyclerView list = (RecyclerView) view;
            BannerAdapter<?, ?> adapter = (BannerAdapter<?, ?>) list.getAdapter();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                Object data = adapter.getRealCount() == 0 ? null : adapter.getData(adapter.getRealPosition(position));
                if (data instanceof LoggedHomeBannerDataVo && "magic".equals(((LoggedHomeBannerDataVo) data).getBannerType())) {
                    return list.getChildAt(i);
                }
            }
        }
        // With no match here the search goes depth first through the children, so a RecyclerView
        // is also searched again as a plain ViewGroup, and the first magic banner found wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = magicBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
