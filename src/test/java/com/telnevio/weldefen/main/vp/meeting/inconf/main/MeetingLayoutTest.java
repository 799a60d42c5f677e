/*
 * Puts three people in a room: the host and a second account join as room peers, and the app joins
 * as Alice. The meeting screen is then driven by touches. A tap on the video toggles the bars, a
 * tap on the floating window swaps it with the main video, and a grid tile's menu pins a speaker
 * to the main view. Names are read from the tv_participant_name text under each view, so every
 * check compares labels such as Hannah(Host) and Alice(Me). Touches go through dispatchTouchEvent
 * at real coordinates, and the app is idled after each one so handlers and animations settle.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.widget.InConfMainParticipantLayout;
import com.telnevio.weldefen.main.widget.VideoConfFloatingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.State;

/** C15: the meeting's layout: full screen, swapping with the floating window, pinning a speaker. */
@RunWith(RobolectricTestRunner.class)
// Words measured as on a device, so the bottom bar's buttons stand where a user taps them.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingLayoutTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void fullScreenFloatingWindowAndPin() {
        State.Meeting meeting = MeetingRun.runningMeeting("Layout");
        RoomPeer host = RoomPeer.join(meeting.conferenceUri, meeting.hostCode, "Hannah");
        // A fresh account gives Ivan a code of his own, so he shows as a separate participant
        // without the host label.
        RoomPeer ivan = RoomPeer.join(meeting.conferenceUri, AppRun.server().state().newAccount(State.EMAIL).code, "Ivan");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        // Both must hold before the floating window is read below: the host in the main view, and
        // the floating view present.
        assertTrue(AppRun.waitFor(() -> "Hannah(Host)".equals(mainName(activity)) && MeetingRun.find(activity, VideoConfFloatingView.class) != null));
        VideoConfFloatingView floating = MeetingRun.find(activity, VideoConfFloatingView.class);
        assertEquals("Alice(Me)", name(floating));

        // A tap on the video hides the bars (full screen); another brings them back.
        View titleBar = activity.findViewById(R.id.layout_title_bar);
        View video = activity.findViewById(R.id.zoomlayout);
        // The centre of the zoom layout lies well inside its bounds, so the event lands on the
        // video and not on a bar.
        touch(video, video.getWidth() / 2f, video.getHeight() / 2f);
        // Hidden bars are fully transparent and moved up off screen; the shown state checked below
        // is alpha 1 with no translation.
        assertTrue(AppRun.waitFor(() -> titleBar.getAlpha() == 0f && titleBar.getTranslationY() < 0));
        touch(video, video.getWidth() / 2f, video.getHeight() / 2f);
        assertTrue(AppRun.waitFor(() -> titleBar.getAlpha() == 1f && titleBar.getTranslationY() == 0));

        // A tap on the floating window swaps it with the full-screen video.
        touch(floating, floating.getWidth() / 2f, floating.getHeight() / 2f);
        assertTrue(AppRun.waitFor(() -> "Alice(Me)".equals(mainName(activity)) && "Hannah(Host)".equals(name(floating))));

        // In the grid page, Ivan's tile menu pins him to the main video.
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // Two pages are needed because index 1 is the grid page that holds the tiles.
        assertTrue(AppRun.waitFor(() -> pager.getAdapter().getItemCount() == 2));
        // Passing false turns off the scroll animation, so the page is current at once.
        pager.setCurrentItem(1, false);
        AppRun.idle();
        PreviewRun.tap(tileOf(activity, "Ivan").findViewById(R.id.iv_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(UserTaps.clickText(menu.getContentView(), activity.getString(R.string.lock_speech_to_main)));
        // Pinning takes the pager back to page 0 with Ivan in the main view.
        assertTrue(AppRun.waitFor(() -> pager.getCurrentItem() == 0 && "Ivan".equals(mainName(activity))));
        ImageButton pin = activity.findViewById(R.id.ib_speech_lock);
        // The pin button must show the locked icon, checked by the resource its drawable was
        // created from.
        assertEquals(R.drawable.ic_speech_lock, shadowOf(pin.getDrawable()).getCreatedFromResId());

        // With the pin shown, a tap on More opens the More menu.
        assertTrue(pin.isShown());
        View root = activity.getWindow().getDecorView();
        // The More label's parent is the button that takes the tap; its position is taken in
        // window coordinates because the touch is sent to the root.
        View more = (View) UserTaps.findText(root, activity.getString(R.string.in_meeting__more)).getParent();
        int[] at = new int[2];
        more.getLocationInWindow(at);
        UserTaps.pause();
        // Sent to the decor view at the button's window centre, so the touch passes through the
        // bottom bar's layout as a real tap would; this relies on the native text measuring set on
        // the class.
        touch(root, at[0] + more.getWidth() / 2f, at[1] + more.getHeight() / 2f);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(root, activity.getString(R.string.invite_item_in_more)) != null));
        host.leave();
        ivan.leave();
    }

    /**
     * The name shown under the main video, from its bottom user info block.
     */
    private static String mainName(Activity activity) {
        return name(activity.findViewById(R.id.fl_user_info_bottom));
    }

    private static String name(View view) {
        return ((TextView) view.findViewById(R.id.tv_participant_name)).getText().toString();
    }

    /**
     * Finds the first tile anywhere on the window, goes up two parents to the container of all
     * tiles, and returns the child whose participant_layout shows the name; throws AssertionError
     * when no tile does.
     */
    private static InConfMainParticipantLayout tileOf(Activity activity, String name) {
        InConfMainParticipantLayout tile = MeetingRun.find(activity, InConfMainParticipantLayout.class);
        ViewGroup grid = (ViewGroup) tile.getParent().getParent();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tile = grid.getChildAt(i).findViewById(R.id.participant_layout);
            if (name.equals(name(tile))) {
                return tile;
            }
        }
        throw new AssertionError("no tile of " + name);
    }

    /**
     * A down and an up at the same point, 50 ms apart, well under the long-press timeout, so the
     * view sees a click; x and y are in the view's own coordinates.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }
}
