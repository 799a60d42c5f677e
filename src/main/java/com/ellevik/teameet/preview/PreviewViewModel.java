/*
 * Holds microphone, camera and effect state for a preview screen. audioEnabled and videoEnabled
 * are the source of truth. Observers attached in initialize react to them by starting or stopping
 * the recorder and camera preview and by recomputing icons. Permission requests and the switch
 * methods only flip those two values. Effect LiveData from the shared preview provider is observed
 * so the effect icon follows it. initialize must run before the toggles have any effect; release
 * and onCleared tear down the recorder, preview and effect observers.
 */
package com.ellevik.teameet.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.KeyboardUtils;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler;
import com.telnevio.weldefen.main.utils.AudioLevelCalculator;

import app.analytics2.AnalyticsManager;
import app.camera.PreviewCameraHandler;
import app.camera.PreviewHandler;
import app.config.UserConfig;
import app.effect.PreviewSharedDataProvider;
import app.pelriria.PelriRiaGenerateController;
import app.belvavan.PelriRiaChecks;
import app.belvavan.PelriRiaModel;
import app.permission2.PermissionRequester;
import app.util2.FileLogger;
import app.obdefen.ObdeFenEffect;
import beauty2.BeautyEffect;
import dialog.CommonAlertDialog;
import permission.Permissions;
import permissions.CameraPermissionHandler;
import permissions.MicrophonePermissionHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PreviewViewModel extends ViewModel implements PreviewHost
{
    /**
     * Uses the concrete subclass name, so each subclass logs under its own tag.
     */
    private final String tag = getClass().getSimpleName();

    public LiveData<String> account;

    // 是否可以使用麦克风
    public LiveData<Boolean> audioEnabled;
    // 麦克风状态
    public @DrawableRes
    LiveData<Integer> micIcon;

    // 是否可以使用摄像头
    public LiveData<Boolean> videoEnabled;
    // 摄像头状态
    public @DrawableRes
    LiveData<Integer> cameraIcon;

    // 效果icon状态对应的drawable
    public @DrawableRes
    LiveData<Integer> effectIcon;

    // UI 级事件
    public LiveData<OneShotValue<Object>> event;

    // 侦听 [效果] UI 级事件
    public LiveData<OneShotValue<Object>> lanteMexEvent;
    // 账号
    private final MutableLiveData<String> accountSource = new MutableLiveData<>();
    // 是否可以使用麦克风
    private final MutableLiveData<Boolean> audioEnabledData = new MutableLiveData<>(Boolean.FALSE);
    // 麦克风
    private @DrawableRes
    MutableLiveData<Integer> micIconData = new MutableLiveData<>();
    // 是否可以使用摄像头
    private final MutableLiveData<Boolean> videoEnabledData = new MutableLiveData<>(Boolean.FALSE);
    // 摄像头
    private @DrawableRes
    MutableLiveData<Integer> cameraIconData = new MutableLiveData<>();

    private @DrawableRes
    MutableLiveData<Integer> effectIconData = new MutableLiveData<>();
    private MutableLiveData<OneShotValue<Object>> eventData = new MutableLiveData<>();
    /**
     * Each emission wraps a new object so the UI can consume it once; it fires when the effect
     * panel should open.
     */
    private MutableLiveData<OneShotValue<Object>> lanteMexData = new MutableLiveData<>();
    /**
     * Kept as fields because a method reference creates a new observer each time it is evaluated,
     * and onCleared must remove the same instances initialize added.
     */
    private final Observer<ConcurrentHashMap<String, BeautyItemWrapper>> beautyObserver = this::onBeautyChanged;
    private final Observer<FunType> funTypeObserver = this::onFunTypeChanged;
    private final Observer<ObdeFenItem> obdeFenObserver = this::onObdeFenChanged;
    private final Observer<PelriRiaModel> effectObserver = this::onEffectChanged;

    @NonNull
    private final PreviewHandler previewController;
    @NonNull
    private final IEffectManager effectManager;

    // 麦克风 handler
    private PermissionRequester micPermissionHandler;
    // 摄像头 handler
    private PermissionRequester cameraPermissionHandler;
    // 音频录制
    private AudioRecorder audioRecorder;
    private PelriRiaGenerateController effectHolder;

    /**
     * Index 0 is the plain enabled mic icon and indexes 1 to 9 show rising input level; micLevel
     * indexes this array.
     */
    @DrawableRes
    private int[] micLevelIcons;

    /**
     * Width in decibels of one icon step; see the constructor for its value.
     */
    private float levelStep;

    /**
     * Protected so subclasses can consult it; this class only writes it.
     */
    protected boolean suspended;

    private PermissionInfo micPermission;
    private PermissionInfo cameraPermission;

    /**
     * Written on the recording thread in onData and reset in stopAudioRecord.
     */
    private int frameSkip;
    private int micLevel;

    /**
     * Set when the user confirms the effect dialog, so that the next switch of video to enabled
     * also opens the effect panel; a camera denial clears it.
     */
    private boolean cameraOpenPending;
    private BeautyEffect beautyState;
    private ObdeFenEffect obdeFenState;
    private boolean shouldReleaseEngine = true;

    /**
     * The public LiveData fields alias the private mutable ones, so the UI observes values that
     * only this class can change.
     */
    public PreviewViewModel()
    {
        audioEnabled = audioEnabledData;
        micIcon = micIconData;
        videoEnabled = videoEnabledData;
        cameraIcon = cameraIconData;
        effectIcon = effectIconData;
        event = eventData;
        lanteMexEvent = lanteMexData;

        account = accountSource;

        micLevelIcons = new int[10];
        micLevelIcons[0] = R.drawable.tmt_ic_enable_mic;
        micLevelIcons[1] = R.drawable.tmt_ic_enable_mic_decibel_1;
        micLevelIcons[2] = R.drawable.tmt_ic_enable_mic_decibel_2;
        micLevelIcons[3] = R.drawable.tmt_ic_enable_mic_decibel_3;
        micLevelIcons[4] = R.drawable.tmt_ic_enable_mic_decibel_4;
        micLevelIcons[5] = R.drawable.tmt_ic_enable_mic_decibel_5;
        micLevelIcons[6] = R.drawable.tmt_ic_enable_mic_decibel_6;
        micLevelIcons[7] = R.drawable.tmt_ic_enable_mic_decibel_7;
        micLevelIcons[8] = R.drawable.tmt_ic_enable_mic_decibel_8;
        micLevelIcons[9] = R.drawable.tmt_ic_enable_mic_decibel_9;

        // Integer division of 40 by 10 gives 4, so the level thresholds are 30, 34, 38 and so on
        // up to 70 decibels.
        levelStep = (40 / micLevelIcons.length);

        previewController = new PreviewCameraHandler();
        // The effect manager comes from the process-wide preview provider, which release may
        // clear.
        effectManager = PreviewSharedDataProvider.getInstance().getEffect();
    }

    private void stopPreview()
    {
        FileLogger.debug (tag, "stopPreview");
        previewController.stopPreview();
    }

    /**
     * Setting only on change keeps the observer from firing again for the same value, which would
     * restart recording; a null value counts as false.
     */
    private void updateAudioEnabled(boolean enableAudio)
    {
        FileLogger.debug (tag, "updateEnableAudioLiveData enableAudio=" + enableAudio);
        if (enableAudio != Boolean.TRUE.equals(audioEnabledData.getValue()))
        {
            audioEnabledData.setValue(enableAudio);
        }
    }

    private void updateVideoEnabled(boolean enableVideo)
    {
        FileLogger.debug (tag, "updateEnableVideoLiveData enableVideo=" + enableVideo);
        if (enableVideo != Boolean.TRUE.equals(videoEnabledData.getValue()))
        {
            videoEnabledData.setValue(enableVideo);
        }
    }

    /**
     * The effect icon shows as enabled only when video is on and either the effect engine reports
     * ready or the current material has an effect.
     */
    private void refreshEffectIcon()
    {
        @DrawableRes
        int resId = R.drawable.tmt_disable_effect;

        // Unboxed without a null check; this holds because the LiveData starts at FALSE and is
        // only set with booleans.
        boolean enableVideo = videoEnabledData.getValue();
        if (enableVideo)
        {
            PelriRiaModel currentEffectSource = PreviewSharedDataProvider.getInstance ().getEffect ().getBeautyProcessor ().getMaterialLiveData ().getValue ();
            boolean manger = PreviewSharedDataProvider.getInstance ().getEffect ().isEffectsReady ();
            if (manger
                    || PelriRiaChecks.hasEffect (currentEffectSource))
            {
                resId = R.drawable.tmt_enable_effect;
            }
        }

        @DrawableRes
        Integer value = effectIconData.getValue ();
        if (value == null || resId != value)
        {
            effectIconData.setValue (resId);
        }
    }

    /**
     * Picks the disabled icon when audio is off, otherwise the icon for the current level.
     * postValue is used because onData calls this from the recording thread. The comparison reads
     * the last delivered value, so it may miss a value still pending.
     */
    private void refreshMicIcon()
    {
        int res;
        if (!audioEnabledData.getValue()) res = R.drawable.tmt_ic_disable_mic;
        else res = micLevelIcons[micLevel];

        @DrawableRes
        Integer value = micIconData.getValue ();
        if (value == null || res != value)
        {
            micIconData.postValue(res);
        }
    }

    private void reportEffectSwitch()
    {
        AnalyticsManager.getService(getReportClass())
                .logSimpleEvent(getMeetingId());
    }

    /**
     * Reports the target state before any permission prompt, so a request that is then denied
     * still logs 1.
     */
    private void reportVideoState(boolean targetState)
    {
        Map<String, Object> props = new HashMap<>();
        props.put("value", targetState ? 1 : 0);
        AnalyticsManager.getService(getReportClass())
                .logEvent(getVideoReportKey(), props);
    }

    private void reportAudioState(boolean targetState)
    {
        Map<String, Object> props = new HashMap<>();
        props.put("value", targetState ? 1 : 0);
        AnalyticsManager.getService(getReportClass())
                .logEvent(getAudioReportKey(), props);
    }

    /**
     * Creates the recorder once and reuses it across mic toggles. Its callbacks run on the
     * recording thread, not the main thread.
     */
    private AudioRecorder ensureRecorder()
    {
        if (audioRecorder == null)
        {
            audioRecorder = new AudioRecordManager();
            audioRecorder.setCallback(new AudioRecorder.RecordCallback()
            {
                @Override
                @WorkerThread
                public void onStart()
                {
                    FileLogger.debug(tag, "onStartRecord");
                }

                @Override
                @WorkerThread
                public void onData(byte[] pcm, int dataValidLen)
                {
                    // only every sixth buffer updates the mic level icon
                    if (frameSkip >= 5)
                    {
                        frameSkip = 0;
                        // The loop picks the smallest index i with level at most 4i+30. A level of
                        // 30 or less gives 0, a level of 37 gives 2 (threshold 38), and a level
                        // above 70 matches nothing and keeps the default 9 set just above.
                        int level = AudioLevelCalculator.calculateDecibels(pcm);
                        micLevel = micLevelIcons.length - 1;
                        for (int iconIndex = 0; iconIndex <= micLevelIcons.length; iconIndex++)
                        {
                            if (level <= (levelStep * iconIndex) + 30)
                            {
                                micLevel = iconIndex;
                                break;
                            }
                        }
                        // A level from 67 to 70 first matches at index 10, one past the array, and
                        // is clamped here to 9.
                        if (micLevel >= micLevelIcons.length)
                        {
                            micLevel = micLevelIcons.length - 1;
                        }
                        refreshMicIcon();
                    }
                    else
                    {
                        frameSkip += 1;
                    }
                }

                @Override
                @WorkerThread
                public void onStop()
                {
                    FileLogger.debug(tag, "onStopRecord");
                }
            });
        }
        return audioRecorder;
    }

    private PermissionInfo ensureCameraPermission()
    {
        if (cameraPermission == null)
        {
            cameraPermission = new PermissionInfo(Permissions.PermissionGroups.CAMERA);
        }
        return cameraPermission;
    }

    /**
     * The handler is built with the first Activity passed in and reused for later requests.
     */
    private PermissionRequester ensureCameraHandler(Activity activity)
    {
        if (cameraPermissionHandler == null)
        {
            cameraPermissionHandler = new CameraPermissionHandler(activity);
        }
        return cameraPermissionHandler;
    }

    private PermissionInfo ensureMicPermission()
    {
        if (micPermission == null)
        {
            micPermission = new PermissionInfo(Permissions.PermissionGroups.MICROPHONE);
        }
        return micPermission;
    }

    private PermissionRequester ensureMicHandler(Activity activity)
    {
        if (micPermissionHandler == null)
        {
            micPermissionHandler = new MicrophonePermissionHandler(activity);
        }
        return micPermissionHandler;
    }

    /**
     * Mirrors the current grant into audioEnabled without prompting; the audio observer then
     * starts or stops recording.
     */
    private void initEnableAudio(@NonNull Context context)
    {
        boolean hasMicPermission = PermissionRequestHandler.isPermissionInfoGranted(context, ensureMicPermission());
        FileLogger.debug(tag, "initEnableAudio : hasMicrophonePermission=" + hasMicPermission + ",value=" + hasMicPermission);
        updateAudioEnabled(hasMicPermission);
    }

    private void initEnableVideo(@NonNull Context context)
    {
        boolean hasCameraPermission = PermissionRequestHandler.isPermissionInfoGranted(context, ensureCameraPermission());
        FileLogger.debug(tag, "initEnableVideo : hasCameraPermission=" + hasCameraPermission + ",value=" + hasCameraPermission);
        updateVideoEnabled(hasCameraPermission);
    }

    private static void runCompletion(@Nullable Completion completion)
    {
        if (completion != null)
        {
            completion.run();
        }
    }

    /**
     * The completion runs after the camera request finishes, whether it was granted or denied.
     */
    private void requestCameraThenComplete(@NonNull Activity activity, @NonNull String function, @Nullable Completion completion)
    {
        requestCameraPermission(activity, function, () -> runCompletion(completion));
    }

    /**
     * Observer for audioEnabled. A false value stops without releasing, so the same AudioRecord
     * can be restarted later.
     */
    private void onAudioChanged(Boolean enabled)
    {
        if (enabled) startAudioRecord();
        else stopAudioRecord(false);
        refreshMicIcon();
    }

    /**
     * Observer for videoEnabled, receiving the Context captured in initialize. Turning video on
     * also consumes cameraOpenPending and emits the effect-panel event, so confirming the dialog
     * opens the camera and then the panel.
     */
    private void onVideoChanged(Context context, Boolean enabled)
    {
        if (enabled)
        {
            startPreview(context);
            if (cameraOpenPending)
            {
                cameraOpenPending = false;
                lanteMexData.setValue(new OneShotValue<>(new Object()));
            }
        }
        else
        {
            stopPreview();
        }
        int camera = enabled ? R.drawable.ic_video_open : R.drawable.ic_video_close;
        @DrawableRes
        Integer value = cameraIconData.getValue ();
        if (value == null || camera != value)
        {
            cameraIconData.setValue(camera);
        }
        // Video state is one input of the effect icon, so it is recomputed on every video change.
        refreshEffectIcon();
    }

    private void onBeautyChanged(ConcurrentHashMap<String, BeautyItemWrapper> beautyItemWrapperConcurrentHashMap)
    {
        refreshEffectIcon();
    }

    private void onFunTypeChanged(FunType funType)
    {
        refreshEffectIcon();
    }

    private void onObdeFenChanged(ObdeFenItem obdeFenItem)
    {
        refreshEffectIcon();
    }

    private void onEffectChanged(PelriRiaModel pelriRiaModel)
    {
        refreshEffectIcon();
    }

    /**
     * The flag must be set before switchCamera; the grant then sets video to enabled and
     * onVideoChanged sees the flag.
     */
    private void onLanteMexConfirmed(@NonNull Activity activity, View v)
    {
        cameraOpenPending = true;
        switchCamera(activity);
    }

    /**
     * The keyboard is hidden only when a prompt may appear. A grant sets video to enabled, and the
     * observer starts the preview from that. The optional onComplete runs after a grant or a
     * denial.
     */
    private void requestCameraPermission(@NonNull Activity activity, @NonNull String function, @Nullable Runnable onComplete)
    {
        FileLogger.debug(tag, "requestCameraPermission : function=" + function);
        boolean hasPermission = PermissionRequestHandler.isPermissionInfoGranted(activity, ensureCameraPermission());
        if (!hasPermission)
        {
            KeyboardUtils.hideSoftInput(activity);
        }
        ensureCameraHandler(activity).request(new PermissionRequester.RationaleCallback()
        {
            @Override
            public void onGranted()
            {
                updateVideoEnabled(true);
                if (onComplete != null)
                {
                    onComplete.run();
                }
            }

            @Override
            public void onDenied()
            {
                FileLogger.debug(tag, function + " request camera permission onDenied");
                cameraOpenPending = false;
                if (onComplete != null)
                {
                    onComplete.run();
                }
            }
        });
    }

    /**
     * Turning video off needs no permission and applies at once; turning it on goes through the
     * camera permission request.
     */
    public void switchCamera(@NonNull Activity activity)
    {
        boolean currentEnableVideo = videoEnabledData.getValue();
        boolean targetEnableVideo = !currentEnableVideo;
        FileLogger.debug(tag, "switchCamera currentEnableVideo=" + currentEnableVideo + ",targetEnableVideo=" + targetEnableVideo);
        reportVideoState(targetEnableVideo);
        if (targetEnableVideo)
        {
            requestCameraPermission(activity, "switchCamera", null);
        }
        else
        {
            updateVideoEnabled(false);
        }
    }

    /**
     * With the camera on, the effect panel opens at once; otherwise the user is first asked to
     * open the camera.
     */
    public void switchEffect(@NonNull Activity activity)
    {
        FileLogger.debug(tag, "switchEffect");
        reportEffectSwitch();
        if (videoEnabledData.getValue())
        {
            lanteMexData.setValue(new OneShotValue<>(new Object()));
        }
        else
        {
            showLanteMexDialog(activity);
        }
    }

    /**
     * Same flow as the camera request. A grant sets audio to enabled, which starts recording
     * through the observer.
     */
    private void requestMicrophonePermission(@NonNull Activity activity, @NonNull String function, @Nullable Runnable onComplete)
    {
        FileLogger.debug(tag, "requestMicrophonePermission : function=" + function);
        boolean hasPermission = PermissionRequestHandler.isPermissionInfoGranted(activity, ensureMicPermission());
        if (!hasPermission)
        {
            KeyboardUtils.hideSoftInput(activity);
        }
        ensureMicHandler(activity).request(new PermissionRequester.RationaleCallback()
        {
            @Override
            public void onGranted()
            {
                updateAudioEnabled(true);
                if (onComplete != null)
                {
                    onComplete.run();
                }
            }

            @Override
            public void onDenied()
            {
                FileLogger.debug(tag, function + " request microphone permission onDenied");
                if (onComplete != null)
                {
                    onComplete.run();
                }
            }
        });
    }

    private void showLanteMexDialog(Activity activity)
    {
        new CommonAlertDialog(activity)
                .build()
                .setTitle(activity.getString(R.string.tmt_preview_tips_set_effect_setting_before_camera_open))
                .setLeftButtonDefault(activity.getString(R.string.tmt_common_cancel), null)
                .setRightButtonDefault(activity.getString(R.string.open_camera_for_virtual_bg), v -> onLanteMexConfirmed (activity, v))
                .show();
    }

    public void switchMic(@NonNull Activity activity)
    {
        // Null-safe here, so a null value reads as disabled and the switch targets enabled.
        boolean currentEnableAudio = Boolean.TRUE.equals(audioEnabledData.getValue());
        boolean targetEnableAudio = !currentEnableAudio;
        FileLogger.debug(tag, "switchMic currentEnableAudio=" + currentEnableAudio + ",targetEnableAudio=" + targetEnableAudio);
        reportAudioState(targetEnableAudio);
        if (targetEnableAudio)
        {
            requestMicrophonePermission(activity, "switchMic", null);
        }
        else
        {
            updateAudioEnabled(false);
        }
    }

    private void startAudioRecord()
    {
        FileLogger.debug(tag, "startAudioRecord");
        ensureRecorder().startRecord();
    }

    private void startPreview(Context context)
    {
        FileLogger.debug(tag, "startPreview");
        previewController.startPreview(context);
    }

    /**
     * Resets the level state so the next start begins with the plain icon and a fresh skip count.
     * release is true only from release().
     */
    private void stopAudioRecord(boolean release)
    {
        frameSkip = 0;
        micLevel = 0;
        if (audioRecorder != null)
        {
            audioRecorder.stop(release);
        }
    }

    public void setSuspended(boolean suspended)
    {
        this.suspended = suspended;
    }

    /**
     * Must run once before the toggles matter. observeForever delivers the current value at once,
     * so both observers fire here with FALSE. That stops any recording, shows the disabled mic
     * icon, stops the preview and sets the closed camera icon.
     */
    public void initialize(@NonNull Context context)
    {
        FileLogger.debug(tag, "initialize");

        effectManager.loadCachedSettings();

        String avatar = AccountMemory.getInstance().getAvatar();
        accountSource.setValue(avatar);

        audioEnabledData.observeForever(this::onAudioChanged);
        videoEnabledData.observeForever(enabled -> onVideoChanged(context, enabled));

        // Each effect source may be null, and only the sources present are observed; onCleared
        // removes the same ones.
        beautyState = PreviewSharedDataProvider.getInstance()
                .getEffect().getBeautyEffect();
        if (beautyState != null)
        {
            beautyState.beautyItems.observeForever(beautyObserver);
            beautyState.funType.observeForever(funTypeObserver);
        }

        obdeFenState = PreviewSharedDataProvider.getInstance()
                .getEffect().getObdeFenEffect();
        if (obdeFenState != null)
        {
            obdeFenState.currentItemData.observeForever(obdeFenObserver);
        }

        effectHolder = PreviewSharedDataProvider.getInstance()
                .getEffect().getBeautyProcessor();
        if (effectHolder != null)
        {
            effectHolder.getMaterialLiveData().observeForever(effectObserver);
        }

    }

    /**
     * On the first run it chains the microphone prompt, then the camera prompt, then the
     * completion, and marks the prompt as done right after starting that chain rather than after
     * its result. On later runs the completion runs first, and the current grants are then copied
     * into audioEnabled and videoEnabled without prompting.
     */
    public void initAudioVideo(@NonNull Activity activity, @Nullable Completion completion)
    {
        boolean isAutoRequested = UserConfig.isPreviewPermissionRequested();
        FileLogger.debug(tag, "initAudioVideo : isAutoRequestedPermission=" + isAutoRequested);
        if (isAutoRequested)
        {
            if (completion != null)
            {
                completion.run();
            }
            initEnableAudio(activity);
            initEnableVideo(activity);
        }
        else
        {
            requestMicrophonePermission(activity, "initAudioVideo", () -> requestCameraThenComplete(activity, "initAudioVideo", completion));
            UserConfig.setPreviewPermissionRequested();
        }
    }

    /**
     * Removes the effect observers through the same instances initialize added, since
     * observeForever observers are not tied to a lifecycle.
     */
    @Override
    protected void onCleared()
    {
        super.onCleared();
        if (beautyState != null)
        {
            beautyState.beautyItems.removeObserver(beautyObserver);
            beautyState.funType.removeObserver(funTypeObserver);
        }
        if (obdeFenState != null)
        {
            obdeFenState.currentItemData.removeObserver(obdeFenObserver);
        }

        if (effectHolder != null)
        {
            effectHolder.getMaterialLiveData().removeObserver(effectObserver);
        }
    }

    /**
     * Stops and releases the AudioRecord and the camera preview. The shared effect provider is
     * also cleared unless setShouldReleaseEngine(false) was called first.
     */
    public void release()
    {
        FileLogger.debug(tag, "release");
        stopAudioRecord(true);
        previewController.release();
        if (shouldReleaseEngine)
        {
            PreviewSharedDataProvider.clear();
        }
    }

    public void setShouldReleaseEngine(boolean shouldReleaseEngine)
    {
        this.shouldReleaseEngine = shouldReleaseEngine;
    }
}
