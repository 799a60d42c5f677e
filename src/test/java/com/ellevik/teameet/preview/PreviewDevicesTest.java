/*
 * Opens the join page as a visitor with microphone and camera allowed. It then taps the preview's
 * mic, camera and camera-flip controls in turn. After each tap it checks the view model's
 * LiveData, the mask and avatar views and the shared preview provider. PreviewRun.tap idles the
 * main looper, so some values are asserted at once while icons are polled.
 */
package com.ellevik.teameet.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.PreviewSharedDataProvider;

/** P4: the preview's mic, camera and flip buttons on the join page. */
@RunWith(RobolectricTestRunner.class)
public class PreviewDevicesTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void micCameraAndFlipToggleThePreview() {
        // Granted before the join page opens, which the first assertion relies on to find both
        // devices on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        PreviewViewModel preview = join.viewModel;
        ImageView mic = join.findViewById(R.id.switch_mic_iv);
        View mask = join.findViewById(R.id.mask_view);
        View avatar = join.findViewById(R.id.avatar_bg_layout);

        // With the permissions granted the preview opens with mic and camera on.
        assertTrue(AppRun.waitFor(() -> Boolean.TRUE.equals(preview.audioEnabled.getValue())
                && Boolean.TRUE.equals(preview.videoEnabled.getValue())));
        // While video is on, the mask view shows and the avatar layout stays hidden; the camera
        // tap below reverses both.
        assertTrue(mask.isShown());
        assertFalse(avatar.isShown());
        // The null check comes first because comparing the Integer to an int resource id unboxes
        // it, which would throw on null.
        assertTrue(AppRun.waitFor(() -> preview.micIcon.getValue() != null && preview.micIcon.getValue() != R.drawable.tmt_ic_disable_mic));

        PreviewRun.tap(mic);
        assertEquals(Boolean.FALSE, preview.audioEnabled.getValue());
        assertTrue(AppRun.waitFor(() -> preview.micIcon.getValue() == R.drawable.tmt_ic_disable_mic));

        PreviewRun.tap(join.findViewById(R.id.switch_camera_iv));
        assertEquals(Boolean.FALSE, preview.videoEnabled.getValue());
        assertFalse(mask.isShown());
        assertTrue(avatar.isShown());
        assertEquals(Integer.valueOf(R.drawable.ic_video_close), preview.cameraIcon.getValue());

        PreviewRun.tap(join.findViewById(R.id.switch_camera_iv));
        assertEquals(Boolean.TRUE, preview.videoEnabled.getValue());
        // The value read before the flip tap and the one read after must differ, so the flip is
        // seen through the shared provider rather than the view model.
        Boolean frontBefore = PreviewSharedDataProvider.getInstance().videoEnabled.getValue();
        PreviewRun.tap(join.findViewById(R.id.switch_cam_orientation_layout));
        assertTrue(AppRun.waitFor(() -> frontBefore != PreviewSharedDataProvider.getInstance().videoEnabled.getValue()));
        assertNotEquals(frontBefore, PreviewSharedDataProvider.getInstance().videoEnabled.getValue());
    }
}
