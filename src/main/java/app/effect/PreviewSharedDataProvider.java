/*
 * Process-wide holder for camera preview state: LiveData for the video track, the video-enabled
 * flag, a count and the camera-started flag, plus the cached PeerConnectionUtils, a credit
 * provider and a lazily built effect manager. The setters publish only when the value differs from
 * the current one. clear destroys the effect manager and, once that finishes, drops both the
 * manager and the singleton so the next getInstance builds fresh state. Camera switch requests are
 * forwarded to whichever listener was set last.
 */
package app.effect;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.preview.effect.EffectManager;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;

import app.conference.ApkCompleteChecker;
import app.util2.FileLogger;
import conference.credit.CreditProvider;
import conference.credit.MyCreditProvider;

import org.zendanex.droid.lib.PeerConnectionUtils;
import org.webrtc.VideoTrack;

/**
 * 预览相关的公共变量保存
 */
public class PreviewSharedDataProvider implements CameraSwitchAction {
    private static volatile PreviewSharedDataProvider instance;

    private PreviewSharedDataProvider() {
        FileLogger.error("PreviewSharedDataProvider", "PreviewSharedDataProvider() | isApkCompleted= " + ApkCompleteChecker.isApkCompleted(BaseApplication.getInstance()));
    }

    private void clearEffects() {
        FileLogger.debug("PreviewSharedDataProvider", "clear");
        if (effectManager != null) {
            // resetEffect is passed as the completion action, so the singleton is dropped only
            // after the manager reports that it is destroyed; with no manager it is dropped at
            // once.
            effectManager.destroy(this::resetEffect);
        } else {
            resetEffect();
        }
    }


    /**
     * 销毁特效资源，完成后置空单例
     */
    public static void clear() {
        if (instance != null) {
            instance.clearEffects();
        }
    }

    public static PreviewSharedDataProvider getInstance() {
        if (instance == null) {
            synchronized (PreviewSharedDataProvider.class) {
                if (instance == null) {
                    instance = new PreviewSharedDataProvider();
                    FileLogger.debug("PreviewSharedDataProvider", "create PreviewSharedDataProvider");
                }
            }
        }
        return instance;
    }

    private final MutableLiveData<VideoTrack> videoTrackData = new MutableLiveData<>();
    public LiveData<VideoTrack> videoTrack = videoTrackData;

    private MutableLiveData<Boolean> videoEnabledData = new MutableLiveData<>(true);
    public LiveData<Boolean> videoEnabled = videoEnabledData;

    private MutableLiveData<Integer> countData = new MutableLiveData<>(0);
    public LiveData<Integer> count = countData;

    private final MutableLiveData<Boolean> cameraStartedData = new MutableLiveData<>(false);
    public LiveData<Boolean> cameraStarted = cameraStartedData;

    private PeerConnectionUtils peerConnection;
    @NonNull
    private final CreditProvider effectSource = new MyCreditProvider();
    private IEffectManager effectManager;

    private void resetEffect() {
        this.effectManager = null;
        //销毁后置空单例
        PreviewSharedDataProvider.instance = null;
    }

    /**
     * 缓存的PeerConnectionUtils
     */
    private PeerConnectionUtils getPeerConnectionUtils() {
        return peerConnection;
    }

    /**
     * 切换摄像头的监听
     */
    private CameraSwitchAction listener;

    @Override
    public void switchCamera() {
        if (listener != null) {
            listener.switchCamera();
        }
    }

    @NonNull
    public IEffectManager getEffect() {
        if (effectManager == null) {
            // The manager gets a method reference rather than the current PeerConnectionUtils, so
            // each time it asks it reads whatever setPeerConnectionUtils stored most recently.
            this.effectManager = new EffectManager(BaseApplication.getInstance(), this::getPeerConnectionUtils, getCreditProvider());
        }
        return effectManager;
    }

    @NonNull
    public CreditProvider getCreditProvider() {
        return effectSource;
    }

    public void setListener(CameraSwitchAction listener) {
        this.listener = listener;
    }

    public void setPeerConnectionUtils(PeerConnectionUtils peerConnectionUtils) {
        this.peerConnection = peerConnectionUtils;
    }

    public void setCameraStarted(boolean started) {
        FileLogger.debug("PreviewSharedDataProvider", "updateCameraCaptureStarted : started=" + started);
        // postValue lets this run off the main thread, and LiveData applies the value on the main
        // thread later; a null current value is treated as different.
        if (cameraStartedData.getValue() == null || (cameraStartedData.getValue() != started)) {
            cameraStartedData.postValue(started);
        }
    }

    public void setVideoEnabled(boolean enable) {
        if (videoEnabledData.getValue() == null || videoEnabledData.getValue() != enable) {
            videoEnabledData.postValue(enable);
        }
    }

    public void setCount(int count) {
        // Unlike the posting setters, setValue applies at once and must be called on the main
        // thread; the current value starts at 0 and is only ever set from an int, so unboxing it
        // here never meets null.
        if (count != countData.getValue()) {
            countData.setValue(count);
        }
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        FileLogger.debug("PreviewSharedDataProvider", "updateVideoTrack : videoTrack=" + videoTrack);
        // Tracks are compared by reference, and a null current value always triggers an update, so
        // setting null twice writes both times.
        if (videoTrackData.getValue() == null || videoTrack != videoTrackData.getValue()) {
            videoTrackData.setValue(videoTrack);
        }
    }
}
