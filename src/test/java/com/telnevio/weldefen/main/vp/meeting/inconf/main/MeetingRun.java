package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.robolectric.RuntimeEnvironment;

import stubserver.Rooms;
import stubserver.State;

/**
 * Into a running meeting as a user gets there: the visitor home's Join (or a logged-in user's
 * Create), the preview, then the meeting screen the app starts, until the app's room client has
 * joined the room on the stand-in's signalling socket.
 */
public final class MeetingRun {

    private MeetingRun() {
    }

    /** A running meeting whose host is another account (not yet in the room). */
    public static State.Meeting runningMeeting(String topic) {
        State state = AppRun.server().state();
        return state.addMeeting(state.newAccount(State.EMAIL), topic, System.currentTimeMillis(), 0, State.CONF_RUNNING);
    }

    /**
     * Joins {@code meeting} from the visitor home under {@code name}, with microphone and camera
     * allowed (so both are on); answers the meeting screen once in the room.
     */
    public static InConfMainActivity join(State.Meeting meeting, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity home = PreviewRun.visitorHome();
        JoinMeetingActivity join = PreviewRun.openJoinPage(home);
        PreviewRun.type(join, R.id.meeting_id_layout, meeting.conferenceId);
        PreviewRun.type(join, R.id.nickname_layout, name);
        PreviewRun.tap(join.findViewById(R.id.joinMeetingBtn));
        return enter(join, () -> meeting);
    }

    /**
     * A registered account {@code name} logs in and starts an instant meeting on its personal
     * meeting ID from the home's Create (so the app is the host); answers the meeting screen once
     * in the room. The meeting: {@link #hostedMeeting(State.UserAccount)}.
     */
    public static InConfMainActivity host(State.UserAccount account, String topic) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity home = EmailLoginRun.logIn(account);
        PreviewRun.tap(home.findViewById(R.id.createMeetingBgView));
        Activity create = AppRun.follow(home);
        PreviewRun.type(create, R.id.meeting_topic_layout, topic);
        AppRun.waitFor(() -> create.findViewById(R.id.use_personal_meeting_id_layout).isShown());
        PreviewRun.tap(create.findViewById(R.id.use_personal_meeting_id_layout));
        PreviewRun.tap(create.findViewById(R.id.createMeetingBtn));
        return enter(create, () -> hostedMeeting(account));
    }

    /** The running meeting on the account's personal meeting ID. */
    public static State.Meeting hostedMeeting(State.UserAccount account) {
        return AppRun.server().state().openMeetingById(account.userConferenceId);
    }

    /** Starts the meeting screen {@code from} asked for and waits until the app is in the room. */
    private static InConfMainActivity enter(Activity from, java.util.function.Supplier<State.Meeting> meeting) {
        Intent intent = PreviewRun.waitForStart(from, InConfMainActivity.class);
        if (intent == null) {
            throw new AssertionError("no meeting screen: " + AppRun.screen(from));
        }
        InConfMainActivity activity = AppRun.start(InConfMainActivity.class, intent);
        String code = AccountMemory.getInstance().getCode();
        if (!AppRun.waitFor(() -> meeting.get() != null && inRoom(meeting.get(), code))) {
            throw new AssertionError("not in the room: " + AppRun.screen(activity));
        }
        AppRun.idle();
        return activity;
    }

    /** Whether the account's socket has joined the meeting's room. */
    public static boolean inRoom(State.Meeting meeting, String code) {
        for (Rooms.Peer peer : Rooms.of(AppRun.server().state()).joinedPeers(meeting.conferenceUri)) {
            if (peer.id.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** A tap as a user makes it, not within the view's own double-tap guard (a per-view time tag). */
    public static void tap(View view) {
        view.setTag(R.id.last_click_time, null);
        PreviewRun.tap(view);
    }

    /** The first view of this type on the activity's window, or null. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
