package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality.MyScaleRatingBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** C17: after a meeting with others the result page asks for a call-quality rating, once per meeting, then to rate the app. */
@RunWith(RobolectricTestRunner.class)
public class RateMeetingTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void leavingAsksForCallQualityOnceThenToRateTheApp() {
        AppRun.server().state().popUpWindow = "3,2";
        State.Meeting meeting = MeetingRun.runningMeeting("Review");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        String code = AccountMemory.getInstance().getCode();

        // After a meeting with others: how was the call? Four stars go to the server.
        MeetingResultActivity result = leave(activity);
        MyScaleRatingBar stars = MeetingRun.find(result, MyScaleRatingBar.class);
        assertTrue(AppRun.waitFor(() -> stars != null && stars.isShown() && stars.getWidth() > 0));
        touch(stars, stars.getWidth() * 0.7f);   // the fourth of five stars
        assertTrue(AppRun.waitFor(() -> Integer.valueOf(4).equals(meeting.evaluations.get(code))));

        // Back into the same meeting and out again: the call was rated, now the app is.
        result = leave(MeetingRun.join(meeting, "Alice"));
        MeetingResultActivity second = result;
        assertTrue(AppRun.waitFor(() -> second.findViewById(R.id.fiveStarReviewBtn) != null && second.findViewById(R.id.fiveStarReviewBtn).isShown()));
        assertTrue(MeetingRun.find(second, MyScaleRatingBar.class) == null);
        PreviewRun.tap(second.findViewById(R.id.fiveStarReviewBtn));
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + second.getPackageName(), store.getDataString());
        // The sheet closes and, nothing else to show, the result page with it.
        assertTrue(AppRun.waitFor(second::isFinishing));
        host.leave();
    }

    @Test
    public void leavingAMeetingSpentAloneAsksNothing() {
        AppRun.server().state().popUpWindow = "3,2";
        InConfMainActivity activity = MeetingRun.join(MeetingRun.runningMeeting("Solo"), "Alice");
        MeetingResultActivity result = leave(activity);
        assertTrue(AppRun.waitFor(result::isFinishing));
        assertTrue(MeetingRun.find(result, MyScaleRatingBar.class) == null && result.findViewById(R.id.fiveStarReviewBtn) == null);
    }

    /** Leave from the title bar's exit and its sheet; answers the result page the app opens. */
    static MeetingResultActivity leave(InConfMainActivity activity) {
        PreviewRun.tap(activity.findViewById(R.id.layout_exit));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.leave_conference)));
        Intent intent = PreviewRun.waitForStart(activity, MeetingResultActivity.class);
        assertTrue("no result page: " + AppRun.screen(activity), intent != null);
        return AppRun.start(MeetingResultActivity.class, intent);
    }

    private static void touch(android.view.View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        AppRun.idle();
    }
}
