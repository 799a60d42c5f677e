/*
 * Checks the magic cam's AI credit balance against the stub server. The account's teldaLio field
 * is the server balance. The page's credit text and the shared credit provider's LiveData follow
 * it, and generating a style spends from it. Too small a balance instead leads to the pricing
 * sheet and PricingDialogActivity. Each test registers and logs in a fresh account, and the @After
 * hook forgets it.
 */
package conference.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelTest;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.effect.PreviewSharedDataProvider;
import stubdevice.YuvJpegEncoder;
import stubserver.State;

/** P8: the AI credit balance the magic cam spends, and the pricing sheet when it runs out. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtanix.beauty", shadows = YuvJpegEncoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreditProviderTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void balanceFollowsTheServerWhileTheMagicCamSpendsIt() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Ivy");
        account.teldaLio = 100;
        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        TeldaLioInfo[] credit = new TeldaLioInfo[1];
        // observeForever needs no lifecycle owner. Each new value lands in the one-slot array,
        // which the lambda can write to, and the array is read after the minute's refresh.
        PreviewSharedDataProvider.getInstance().getCreditProvider().getTeldaLioInfo().observeForever(info -> credit[0] = info);
        // The page's credit button shows the balance.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(effects).containsAll(java.util.Arrays.asList("AI credits", "100"))));

        // A style (stylise group) is generated; its frames are paid per started minute.
        PelriRiaPanelTest.tapItem(effects.findViewById(R.id.pelriRiaGroupRecyclerView), 1);
        RecyclerView styles = effects.findViewById(R.id.alnotixRecyclerView);
        assertTrue(AppRun.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() > 1));
        PelriRiaPanelTest.tapItem(styles, 1);
        PreviewRun.tap(effects.findViewById(R.id.startGenerateBtn));
        byte[] camera = PelriRiaPanelTest.grey(64, 36);
        // A camera frame is fed on every poll. The server balance drops from 100 to 90 once
        // generation starts, a charge of 10 for the first started minute.
        assertTrue(AppRun.waitFor(() -> {
            PelriRiaPanelTest.capture(camera, 64, 36);
            return account.teldaLio == 90;
        }));
        // While the effect runs, the balance is asked for again each minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(AppRun.waitFor(() -> credit[0].getTotalTeldaLio() == 90));
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(effects).contains("90")));
    }

    @Test
    public void creditButtonOpensTheUsageSheet() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Ada");
        account.teldaLio = 100;
        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(effects).contains("100")));

        // The credit button is the parent of the aiCreditsTv label, so the tap goes to that parent
        // view.
        PreviewRun.tap((android.view.View) effects.findViewById(R.id.aiCreditsTv).getParent());
        assertTrue(AppRun.waitFor(() -> {
            // The total view may not exist until the usage sheet is inflated, hence the null check
            // before isShown.
            android.view.View total = effects.findViewById(R.id.totalTeldaLioTv);
            return total != null && total.isShown();
        }));
    }

    @Test
    public void creditsShortOfAMinuteOpenThePricingSheet() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Noa");
        // 5 credits is less than the 10 that one started minute cost in the first test, so
        // starting generation is refused and the recharge dialog appears.
        account.teldaLio = 5;
        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        PreviewRun.tap(effects.findViewById(R.id.startGenerateBtn));

        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(PreviewRun.dialogTexts(dialog).contains("Recharge AI credits to generate Magic cam effects."));
        assertTrue(UserTaps.clickText(dialog.getWindow().getDecorView(), "Recharge"));
        // Tapping Recharge must start PricingDialogActivity from the magic cam.
        assertNotNull(PreviewRun.waitForStart(effects, PricingDialogActivity.class));
    }
}
