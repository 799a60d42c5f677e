/*
 * Opens the standalone effects page from the banner and starts recording. It pushes grey 64 x 36
 * camera frames until the video track's sink has seen five, then stops recording. It checks for
 * the saved-to-album toast and a MediaStore insert of an .mp4 file. A second test converts an
 * odd-sized bitmap to NV21 and checks its length.
 */
package com.ellevik.teameet.preview.effect.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.provider.MediaStore;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;

import app.effect.PreviewSharedDataProvider;
import app.video.BitmapConverter;
import stubdevice.YuvJpegEncoder;

/** P9: a video recorded on the standalone effects page is saved to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtanix.beauty", shadows = YuvJpegEncoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandaloneRecordTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    /** Needs the test JVM to open java.io to Robolectric (--add-opens=java.base/java.io=ALL-UNNAMED). */
    @Test
    public void recordingIsSavedToTheAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // The device's H.264 encoder: it takes whole frames (this stand-in hands them on as they are).
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64 * 36 * 3 / 2, 64 * 36 * 3 / 2, (in, out) -> out.put(in)));
        LanteMexActivity effects = StandaloneEffectsTest.openFromBanner(EmailLoginRun.logIn(EmailLoginRun.registeredAccount("Kai")));
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(PreviewSharedDataProvider.getInstance().cameraStarted.getValue())));

        PreviewRun.tap(effects.findViewById(R.id.record_switch_view));
        // The grey frame has the 64 x 36 size the encoder buffers were sized for: 64 * 36 * 3 / 2
        // = 3456 bytes, 2304 of luma and 1152 of chroma.
        byte[] camera = PelriRiaPanelTest.grey(64, 36);
        int[] shown = new int[1];
        // The sink counts every frame the preview track delivers, which is how the loop below
        // knows frames got through.
        PreviewSharedDataProvider.getInstance().videoTrack.getValue().addSink(frame -> shown[0]++);
        assertTrue(AppRun.waitFor(() -> {
            // Each evaluation of the condition captures one more frame, so frames keep arriving
            // until five have been counted.
            PelriRiaPanelTest.capture(camera, 64, 36);
            return shown[0] >= 5;
        }));
        // The second tap on the same switch stops the recording.
        PreviewRun.tap(effects.findViewById(R.id.record_switch_view));
        assertTrue(AppRun.waitFor(() -> "Saved to album".equals(UserTaps.latestToast())));
        // The first insert statement is expected to be the saved video.
        ShadowContentResolver.InsertStatement insert = shadowOf(effects.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertTrue(insert.getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME).endsWith(".mp4"));
    }


    /** The watermark drawer converts each frame's bitmap; an odd-sized one (3 x 3: 9 Y bytes, 2 x 2 VU pairs) converts too. */
    @Test
    public void oddSizedFrameIsConverted() {
        // The chroma plane rounds each odd side up, 3 / 2 to 2, giving 2 x 2 pairs of 2 bytes;
        // rounding down would give 1 pair and 11 bytes.
        assertEquals(9 + 8, new BitmapConverter().toNv21(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)).length);
    }
}
