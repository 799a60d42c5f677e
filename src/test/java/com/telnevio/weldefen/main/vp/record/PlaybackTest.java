/*
 * Drives an audio recording's page in Robolectric. A registered owner gets a 60,000 ms recording
 * on the stub server, and the test opens it from My Records. It presses play, drags the seek bar
 * to half its width, then picks two speeds from the speed menu, waiting after each step for the
 * player bar's labels to change. The media player shadow is given the recording's length before
 * the page opens. EmailLoginRun.forgetAccount runs after each test.
 */
package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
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

/** R5: an audio recording plays, seeks and changes speed from the page's player bar. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @BeforeClass
    public static void startServer() {
        // The returned server is not used; the call is made once for its effect before any test in
        // the class runs.
        AppRun.server();
    }

    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void playsSeeksAndChangesSpeed() {
        State.UserAccount owner = EmailLoginRun.registeredAccount("Pia");
        State.Recording recording = AppRun.server().state().addRecording(owner, null, "Standup", 60_000L, 1024, 0, 45,
                Arrays.asList("Pia: Morning"));
        // The device's decoder: the served WAV lasts as long as the recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) recording.durationMillis, 0));
        Activity detail = RecordsRun.openRecording(owner, "Standup");
        View bar = detail.findViewById(R.id.audioPlaybackController);
        TextView position = bar.findViewById(R.id.current_time_tv);
        TextView speed = bar.findViewById(R.id.playback_speed_tv);

        EmailLoginRun.tap(bar.findViewById(R.id.resumePauseIv));
        // The position leaving 00:00 shows that playback started; the screen dump is the failure
        // message if the wait times out.
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> !"00:00".equals(position.getText().toString())));

        // Half of 60,000 ms is 30 s, so the label should read 00:3x; startsWith allows the seconds
        // that playback adds before the check.
        drag(bar.findViewById(R.id.progress_seek_bar), 0.5f);
        assertTrue(position.getText().toString(), AppRun.waitFor(() -> position.getText().toString().startsWith("00:3")));

        // Each speed change reopens the menu by tapping the speed label, picks a row by its text,
        // then waits for the label to show that speed.
        EmailLoginRun.tap(speed);
        EmailLoginRun.clickRow(detail, "2.0x");
        assertTrue(AppRun.waitFor(() -> "2.0x".contentEquals(speed.getText())));
        EmailLoginRun.tap(speed);
        EmailLoginRun.clickRow(detail, "0.5x");
        assertTrue(AppRun.waitFor(() -> "0.5x".contentEquals(speed.getText())));
    }

    /** A finger put on the seek bar and lifted at this fraction of its width. */
    private static void drag(View seekBar, float fraction) {
        long now = SystemClock.uptimeMillis();
        // x is the left padding plus the fraction of the track between the paddings: width 500,
        // paddings 20 and 20, fraction 0.5 gives 20 + 460 × 0.5 = 250. y is the vertical middle.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * fraction;
        float y = seekBar.getHeight() / 2f;
        // Down, move and up at one point, 100 ms apart and sharing the same downTime, so the bar
        // reads them as a single gesture.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }
}
