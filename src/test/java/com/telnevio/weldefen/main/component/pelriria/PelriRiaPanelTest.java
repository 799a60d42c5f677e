package com.telnevio.weldefen.main.component.pelriria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.create.CreateMeetingActivity;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.zendanex.droid.lib.PeerConnectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.effect.PreviewSharedDataProvider;
import stubdevice.YuvJpegEncoder;
import stubserver.State;

/** P6: the magic cam's free creative, generated from the camera's frames, published and favorited. */
// The native beauty engine (no library in the JVM) answers its calls with defaults, so frames pass
// through it unchanged; camera frames are JPEG-encoded as the device's YuvImage encoder would.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtanix.beauty", shadows = YuvJpegEncoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PelriRiaPanelTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void freeCreativeRendersCameraFramesAndIsPublishedAndFavorited() throws Exception {
        State.UserAccount account = EmailLoginRun.registeredAccount("Mia");
        account.teldaLio = 100;
        LanteMexActivity effects = openMagicCam(EmailLoginRun.logIn(account));

        RecyclerView groups = effects.findViewById(R.id.pelriRiaGroupRecyclerView);
        tapItem(groups, 2);
        // The prompt is typed in the input bar that floats over the page (the content's last child).
        android.view.ViewGroup content = effects.findViewById(android.R.id.content);
        EditText prompt = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.floatTalsaLinEt);
        assertTrue(AppRun.waitFor(() -> prompt.length() > 0));
        prompt.setText("a watercolour fox");
        AppRun.idle();
        PreviewRun.tap(effects.findViewById(R.id.startGenerateBtn));

        // The camera's frames go to the renderer, which answers each with a frame derived from it.
        List<byte[]> shown = new CopyOnWriteArrayList<>();
        PreviewSharedDataProvider.getInstance().videoTrack.getValue().addSink(frame ->
                shown.add(((NV21Buffer) frame.getBuffer()).getData().clone()));
        byte[] camera = grey(64, 36);
        assertTrue(AppRun.waitFor(() -> {
            capture(camera, 64, 36);
            return !shown.isEmpty() && !java.util.Arrays.equals(camera, shown.get(shown.size() - 1));
        }));

        // Publish and favorite sit beside the generate button while the creation is applied.
        android.view.View buttons = effects.findViewById(R.id.bottomBtnContainer);
        PreviewRun.tap(buttons.findViewById(R.id.publishIv));
        State state = AppRun.server().state();
        assertTrue(AppRun.waitFor(() -> mine(state.creations, account) != null));
        assertTrue(mine(state.creations, account).promptInfo.contains("a watercolour fox"));
        PreviewRun.tap(buttons.findViewById(R.id.favoriteIv));
        assertTrue(AppRun.waitFor(() -> {
            capture(camera, 64, 36);
            return state.favoriteOf(account.code, mine(state.creations, account).promptInfo) != null;
        }));
        assertTrue(account.teldaLio < 100);
    }

    static State.Creation mine(List<State.Creation> creations, State.UserAccount account) {
        synchronized (AppRun.server().state()) {
            for (State.Creation creation : creations) {
                if (creation.authorCode.equals(account.code)) {
                    return creation;
                }
            }
            return null;
        }
    }

    /** Logged-in home → create meeting → its effect button → the magic cam group. */
    public static LanteMexActivity openMagicCam(Activity home) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        PreviewRun.tap(home.findViewById(R.id.createMeetingBgView));
        // The page opens once an earlier page's effects are unloaded.
        CreateMeetingActivity create = AppRun.start(CreateMeetingActivity.class, PreviewRun.waitForStart(home, CreateMeetingActivity.class));
        PreviewRun.tap(create.findViewById(R.id.switch_effect_iv));
        LanteMexActivity effects = (LanteMexActivity) EmailLoginRun.followStarted(create);
        RecyclerView tabs = effects.findViewById(R.id.effect_group_rv);
        tapItem(tabs, tabs.getAdapter().getItemCount() - 1);
        return effects;
    }

    public static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " of " + list.getAdapter().getItemCount(), holder);
        PreviewRun.tap(holder.itemView);
    }

    public static byte[] grey(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, 0, width * height, (byte) 160);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    /** The camera delivers one frame, as the device would, to the preview's video source. */
    public static void capture(byte[] nv21, int width, int height) {
        try {
            java.lang.reflect.Field utils = PreviewSharedDataProvider.class.getDeclaredField("peerConnection");
            utils.setAccessible(true);
            java.lang.reflect.Field source = PeerConnectionUtils.class.getDeclaredField("mVideoSource");
            source.setAccessible(true);
            VideoSource videoSource = (VideoSource) source.get(utils.get(PreviewSharedDataProvider.getInstance()));
            videoSource.getCapturerObserver().onFrameCaptured(new VideoFrame(new NV21Buffer(nv21.clone(), width, height, null), 0, System.nanoTime()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
