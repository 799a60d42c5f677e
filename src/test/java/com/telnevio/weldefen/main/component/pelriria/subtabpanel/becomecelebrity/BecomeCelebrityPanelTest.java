/*
 * Checks that a logged-in user can name a celebrity in the magic cam and be charged for the
 * generation. The user starts with 100 teldaLio, opens the magic cam through PelriRiaPanelTest's
 * helpers, types a name into the input bar floating over the page and taps generate. The test
 * keeps feeding grey camera frames until the balance has dropped by ten and the server holds the
 * name for that account.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellevik.teameet.preview.PreviewRun;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubdevice.YuvJpegEncoder;
import stubserver.State;

/** P6: the magic cam turns the user into a celebrity they name; the name is kept on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtanix.beauty", shadows = YuvJpegEncoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BecomeCelebrityPanelTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void namedCelebrityIsGeneratedAndRemembered() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Lia");
        // A known starting balance makes the later check exact: 100 less a charge of 10 leaves 90.
        account.teldaLio = 100;
        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        // The name is typed in the celebrity input bar that floats over the page.
        EditText name = floating(effects, R.id.floatCelebrityEt);
        name.setText("Ada Lovelace");
        AppRun.idle();
        PreviewRun.tap(effects.findViewById(R.id.startGenerateBtn));

        State state = AppRun.server().state();
        byte[] camera = PelriRiaPanelTest.grey(64, 36);
        // Each poll pushes one more 64x36 grey frame, so frames keep arriving for as long as the
        // wait lasts.
        assertTrue(AppRun.waitFor(() -> {
            PelriRiaPanelTest.capture(camera, 64, 36);
            // getOrDefault gives an empty string while no name is stored, so the condition is
            // false rather than throwing; startsWith accepts a stored value that begins with the
            // typed name.
            return account.teldaLio == 90 && state.celebrityNames.getOrDefault(account.code, "").startsWith("Ada Lovelace");
        }));
    }

    /** The input of this id in one of the bars added over the page's content. */
    private static EditText floating(LanteMexActivity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children are searched from the last one added, and index 0, the page's own layout, is
        // never searched, so only bars laid over the content are found.
        for (int i = content.getChildCount() - 1; i > 0; i--) {
            View found = content.getChildAt(i).findViewById(id);
            // The instanceof test also rejects null, so a bar without this id is skipped.
            if (found instanceof EditTextWithBorderDrawable) {
                return ((EditTextWithBorderDrawable) found).getEditText();
            }
        }
        throw new AssertionError("no input bar");
    }
}
