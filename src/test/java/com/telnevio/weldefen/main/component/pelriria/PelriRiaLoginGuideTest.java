/*
 * Checks that a visitor who opens the effects page from the join-meeting preview, picks its last
 * tab and taps generate is sent to the login and registration host instead of generating. The stub
 * server's count of magic sessions is read before the tap and compared after it, so the test also
 * proves that the refused tap created no session on the server.
 */
package com.telnevio.weldefen.main.component.pelriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P6 branch: a visitor who asks the magic cam to generate is led to log in first. */
@RunWith(RobolectricTestRunner.class)
public class PelriRiaLoginGuideTest {

    /**
     * Runs once for the class, before any test needs the stub server's state.
     */
    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server; the returned handle is not kept here.
        AppRun.server();
    }

    @Test
    public void visitorIsGuidedToLogInBeforeGenerating() {
        // Both permissions are granted at the application level before the join page opens, so the
        // preview has the microphone and camera from its first frame.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        PreviewRun.tap(join.findViewById(R.id.switch_effect_iv));
        // The cast holds only if tapping the effect switch started the effects page; any other
        // started activity fails here with a ClassCastException.
        LanteMexActivity effects = (LanteMexActivity) EmailLoginRun.followStarted(join);
        RecyclerView tabs = effects.findViewById(R.id.effect_group_rv);
        // The last tab sits at itemCount - 1, so with four tabs this taps position 3.
        PelriRiaPanelTest.tapItem(tabs, tabs.getAdapter().getItemCount() - 1);

        // The count is taken before the tap, so the equality below proves the tap added no
        // session.
        int sessions = AppRun.server().state().magicSessions.size();
        PreviewRun.tap(effects.findViewById(R.id.startGenerateBtn));
        // Non-null only once the login host has been started from the effects page within the
        // wait.
        assertNotNull(PreviewRun.waitForStart(effects, LoginRegistrationProcessHostActivity.class));
        assertEquals(sessions, AppRun.server().state().magicSessions.size());
    }

}
