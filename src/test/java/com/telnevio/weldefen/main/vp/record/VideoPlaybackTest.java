/*
 * Plays a video recording under the portrait controller, then taps full screen. It is created with
 * 1 where the audio tests pass 0. The page must request landscape orientation. The test then plays
 * the system's part by handing the page a copy of its configuration marked landscape. After that,
 * the landscape controller must show with the recording's name and the portrait one must hide.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import stubserver.State;

/** R5 (video): a video recording plays under the portrait controls and turns to the landscape ones full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void videoPlaysInPortraitAndGoesFullscreen() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Val");
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Town hall", 60_000L, 1024, 1, 45,
                Arrays.asList("Val: Welcome"));
        // The player shadow reports 60,000 ms for any source, so the position can advance past
        // 00:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) recording.durationMillis, 0));
        RecordDetailActivity detail = (RecordDetailActivity) RecordsRun.openRecording(owner, "Town hall");
        View portrait = detail.findViewById(R.id.videoPortraitController);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> portrait.isShown()));
        TextView position = portrait.findViewById(R.id.current_time_tv);
        EmailLoginRun.tap(portrait.findViewById(R.id.resumePauseIv));
        assertTrue(AppRun.waitFor(() -> !"00:00".contentEquals(position.getText())));

        EmailLoginRun.tap(portrait.findViewById(R.id.fullscreenIv));
        // The request is read back right after the tap; nothing rotates until the configuration
        // change below.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // Copying the current configuration changes only the orientation and keeps the rest as the
        // page had it.
        Configuration landscape = new Configuration(detail.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.onConfigurationChanged(landscape); // the system rotates the page it asked for
        View controller = detail.findViewById(R.id.videoLandscapeController);
        // Both conditions must hold together: landscape controls showing and portrait controls
        // hidden.
        assertTrue(AppRun.waitFor(() -> controller.isShown() && !portrait.isShown()));
        assertEquals("Town hall", ((TextView) controller.findViewById(R.id.titleTv)).getText().toString());
    }
}
