/*
 * Runs a camera preview through a lazily created PeerConnectionUtils and publishes its video
 * track, the started flag and each captured frame to the shared PreviewSharedDataProvider. The
 * constructor registers switchCamera as the provider's camera-switch action and subscribes to
 * activity lifecycle events. Pausing an activity stops a running preview, and resuming restarts
 * it; previewing and resumePending track this between the two events. Frames are wrapped in
 * EffectProcessData objects and passed to the provider's effect until release, which unregisters
 * the listener, clears the shared state and disposes the connection.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telnevio.core.base.BaseApplication;

import app.activity.ActivityLifecycleDispatcher;
import app.effect.CameraSwitchAction;
import app.effect.PreviewSharedDataProvider;
import app.effect2.EffectProcessData;
import app.util2.FileLogger;

import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.RoomOptions;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoTrack;

public class PreviewCameraHandler implements PreviewHandler {

    private static final String TAG = "PreviewCameraHandler";

    private PeerConnectionUtils peerConnection;

    /**
     * Set only by release and never reset; onFrameCaptured checks it to stop forwarding frames.
     */
    private boolean released = false;

    // 是否正在预览
    private boolean previewing = false;

    // 是否需要在页面onResume后恢复预览
    private boolean resumePending = false;

    /**
     * Pause stops a running preview and remembers it; resume restarts it with the application
     * context; destruction is ignored.
     */
    private ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleListener = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {

        @Override
        public void onActivityResumed(Activity activity) {
            resumePreviewIfNeeded(activity.getApplicationContext());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pausePreviewIfNeeded();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    };

    /**
     * Registers with two shared singletons; release is the only place the lifecycle listener is
     * removed again.
     */
    public PreviewCameraHandler() {
        CameraSwitchAction switchAction = this::switchCamera;
        PreviewSharedDataProvider.getInstance().setListener(switchAction);
        registerLifecycle();
    }

    private void registerLifecycle() {
        ActivityLifecycleDispatcher.getInstance().addListener(this.lifecycleListener);
    }

    /**
     * 切后台前停止预览
     */
    private void pausePreviewIfNeeded() {
        FileLogger.debug(TAG, "checkAndStopPreviewWhenTurnToBackground isPreviewing=" + previewing);
        if (previewing) {
            stopPreview();
            // Set after stopPreview has cleared previewing, so the next resume still knows a
            // preview must be restarted.
            resumePending = true;
        }
    }

    /**
     * 回前台后恢复预览
     */
    private void resumePreviewIfNeeded(@NonNull Context context) {
        FileLogger.debug(TAG, "checkAndResumePreviewWhenTurnToForeground needResumePreview=" + resumePending);
        if (resumePending) {
            startPreview(context);
            resumePending = false;
        }
    }

    /**
     * Creates the connection on first use, publishes it to the provider and hooks frame capture;
     * later calls return the same instance.
     */
    @WorkerThread
    private PeerConnectionUtils getPeerConnection() {
        if (null == peerConnection) {
            peerConnection = new PeerConnectionUtils(BaseApplication.getInstance(), new RoomOptions());
            PreviewSharedDataProvider.getInstance().setPeerConnectionUtils(peerConnection);
            peerConnection.setOnFrameCapturedListener(this::onFrameCaptured);
        }
        return peerConnection;
    }

    /**
     * Returns true once released without reading the frame; otherwise copies the frame's data,
     * size, rotation and timestamp into an EffectProcessData, hands it to the shared effect and
     * returns false.
     */
    private boolean onFrameCaptured(byte[] data, int width, int height, int webrtcRotation, long timestampNs) {
        // frames are no longer handed on after release
        if (released) {
            return true;
        }

        EffectProcessData effectData = EffectProcessData.obtain();
        effectData.setData(data);
        effectData.setWidth(width);
        effectData.setHeight(height);
        effectData.setWebrtcRotation(webrtcRotation);
        effectData.setTimestampNs(timestampNs);

        PreviewSharedDataProvider.getInstance().getEffect().processData(effectData);
        return false;
    }

    private void unregisterLifecycle() {
        ActivityLifecycleDispatcher.getInstance().removeListener(this.lifecycleListener);
    }

    @Override
    public void startPreview(Context context) {
        FileLogger.debug(TAG, "startPreview");
        // On the first start this call also creates the connection.
        VideoTrack videoTrack = getPeerConnection().createVideoTrack(context, "cam");
        videoTrack.setEnabled(true);
        PreviewSharedDataProvider.getInstance().setVideoTrack(videoTrack);
        getPeerConnection().startCapture();
        PreviewSharedDataProvider.getInstance().setCameraStarted(true);
        previewing = true;
    }

    @Override
    public void stopPreview() {
        FileLogger.debug(TAG, "stopPreview");
        // With no connection yet, returns without creating one, so previewing and the shared flags
        // stay as they were.
        if (null == peerConnection) {
            FileLogger.warn(TAG, "stopPreview mPeerConnectionUtils is null");
            return;
        }
        getPeerConnection().stopCapture();
        PreviewSharedDataProvider.getInstance().setVideoTrack(null);
        PreviewSharedDataProvider.getInstance().setCameraStarted(false);
        previewing = false;
    }

    /**
     * Creates the connection if needed; the front-facing result is written to the provider as
     * videoEnabled, and errors are only logged.
     */
    public void switchCamera() {
        getPeerConnection().switchCam(new CameraVideoCapturer.CameraSwitchHandler() {

            @Override
            public void onCameraSwitchDone(boolean isFrontFacing) {
                FileLogger.debug(TAG, "switchCam onCameraSwitchDone() | isFrontFacing=" + isFrontFacing);
                PreviewSharedDataProvider.getInstance().setVideoEnabled(isFrontFacing);
            }

            @Override
            public void onCameraSwitchError(String error) {
                FileLogger.debug(TAG, "switchCam onCameraSwitchError() error=" + error);
            }

        });
    }

    @Override
    public void release() {
        FileLogger.debug(TAG, "release");
        // The listener is removed before anything else, so no later resume can restart the
        // preview; previewing and resumePending are left as they are.
        unregisterLifecycle();
        // Set before capture stops, so frames arriving during teardown are dropped.
        released = true;
        PeerConnectionUtils.clearEglBase();
        PreviewSharedDataProvider.getInstance().setVideoTrack(null);
        PreviewSharedDataProvider.getInstance().setCameraStarted(false);
        // Skipped when no connection was ever created, so releasing before any start only clears
        // the shared state.
        if (null != peerConnection) {
            peerConnection.stopCapture();
            peerConnection.dispose();
        }
    }

}
