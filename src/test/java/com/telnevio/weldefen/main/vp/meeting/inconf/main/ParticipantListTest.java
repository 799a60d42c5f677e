/*
 * Logs in a registered account that hosts a meeting, then checks the participant list dialog
 * against what happens on the server. The first test has another account join as a room peer and
 * follows the names and the count as it joins and leaves. The second test turns on the waiting
 * room from the list's control page and posts a join request as a further account. It then makes
 * the server fail both admit and deny, and checks that each failure leaves an error toast, no
 * spinner, and the request still waiting. The account is forgotten after each test, so the next
 * test logs in afresh.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.core.load.LoadingPager;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.vp.pricing.PricingRun;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** C2: the participant list of a host, from the meeting's members and the peers in the room. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantListTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    /**
     * Runs after each test, passed or failed, so the next registered login starts with no stored
     * account.
     */
    @After
    public void logOut() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void listShowsSelfAndTheOthersInTheRoom() {
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Design review");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        State.UserAccount bob = AppRun.server().state().newAccount(State.EMAIL);
        RoomPeer peer = RoomPeer.join(meeting.conferenceUri, bob.code, "Bob");
        // Bob must reach the meeting screen first, so he is known to the app before the list is
        // opened.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(activity).contains("Bob")));

        PreviewRun.tap(activity.findViewById(R.id.btn_participant));
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> PreviewRun.dialogTexts(list).contains("Bob")));
        List<String> texts = PreviewRun.dialogTexts(list);
        // Here 2 is the list's member count, host included, and it drops to 1 below;
        // texts.toString() is the failure message, so a failing run prints every text.
        assertTrue(texts.toString(), texts.containsAll(List.of("Carol(Host,Me)", "Bob", "2")));

        // Bob's device leaves the room: the list follows.
        peer.leave();
        assertTrue(AppRun.waitFor(() -> !PreviewRun.dialogTexts(list).contains("Bob")));
        assertTrue(PreviewRun.dialogTexts(list).contains("1"));
    }

    @Test
    public void failedAdmitOrRemoveTakesTheSpinnerAway() {
        State state = AppRun.server().state();
        State.UserAccount carol = EmailLoginRun.registeredAccount("Carol");
        InConfMainActivity activity = MeetingRun.host(carol, "Interviews");
        State.Meeting meeting = MeetingRun.hostedMeeting(carol);
        PreviewRun.tap(activity.findViewById(R.id.btn_participant));
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The control page holds the waiting room switch; backLayout then returns to the list,
        // where waiting people show.
        MeetingRun.tap(list.findViewById(R.id.meetingControlLayout));
        MeetingRun.tap(list.findViewById(R.id.waitingRoomSwitchView));
        // Polled until the server's meeting has the waiting room on, before anyone asks to join.
        assertTrue(AppRun.waitFor(() -> meeting.enableWaitingRoom == 1));
        MeetingRun.tap(list.findViewById(R.id.backLayout));
        State.UserAccount eve = state.newAccount(State.EMAIL);
        // Eve asks to join through the app's HTTP API under her own account, not through a room
        // socket, and ends up in the meeting's waiting map checked below.
        HostSide.postAs(eve, "tmt/conference/joinConference", "conferenceId", meeting.conferenceId,
                "userConferenceName", "Eve", "deviceId", "d-Eve");
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(list, "Eve") != null));

        // The server fails the admit and the remove requests (500).
        for (String path : List.of("/tmt/conference/approveJoin", "/tmt/conference/denyJoin")) {
            // Each handler throws for every request; they are set only after Eve is waiting, so
            // her join is unaffected.
            AppRun.server().router().authed(path, request -> {
                throw new IllegalStateException("server error");
            });
        }
        String networkError = activity.getString(com.telnevio.core.R.string.tmt_common_network_error_try_again);

        // Admit fails: the error shows and the spinner goes.
        ShadowToast.reset();
        UserTaps.pause();
        MeetingRun.tap(UserTaps.row(list, "Eve").findViewById(R.id.approveTv));
        assertTrue(AppRun.waitFor(() -> networkError.equals(UserTaps.latestToast())));
        assertFalse(spinnerShown(activity));
        // The failed admit leaves Eve in the server's waiting map.
        assertTrue(meeting.waiting.containsKey(eve.code));

        // Remove fails: the same.
        ShadowToast.reset();
        UserTaps.pause();
        MeetingRun.tap(UserTaps.row(list, "Eve").findViewById(R.id.removeTv));
        // Remove asks for confirmation in a new dialog; the remove label there confirms it.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.in_meeting__remove)));
        assertTrue(AppRun.waitFor(() -> networkError.equals(UserTaps.latestToast())));
        assertFalse(spinnerShown(activity));
        assertTrue(meeting.waiting.containsKey(eve.code));

        // The host leaves: the meeting screen closes, as after any meeting.
        RateMeetingTest.leave(activity);
        PricingRun.close(activity);
    }

    /** Whether a loading spinner shows on the meeting screen. */
    private static boolean spinnerShown(InConfMainActivity activity) {
        return spinnerShown(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first over the view tree. A LoadingPager counts only if it is both shown and loading,
     * and its own children are not searched.
     */
    private static boolean spinnerShown(View view) {
        if (view instanceof LoadingPager) {
            return view.isShown() && ((LoadingPager) view).isLoading();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinnerShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
