package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** C18: a phone call mutes the microphone in the meeting and hanging up restores it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void callMutesAndHangUpRestoresTheMic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        State.Meeting meeting = MeetingRun.runningMeeting("Sync");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        State.Member me = meeting.members.get(AccountMemory.getInstance().getCode2());
        assertTrue(AppRun.waitFor(() -> me.audioOn == 1));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppRun.waitFor(() -> me.audioOn == 0));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppRun.waitFor(() -> me.audioOn == 1));
    }
}
