/*
 * Drives the standalone effect preview screen: it records the preview to a local video and saves
 * it to the album, creates an instant meeting, and handles leaving, publishing every outcome
 * through LiveData the screen observes. setParams supplies the screen's settings; in standalone
 * mode it hooks the shared preview's video track and enabled flag into the recorder, and onCleared
 * removes those hooks and releases the recorder. A recording runs from switchRecord through a
 * permission request, startRecord and a one-second ticker, and ends with stopRecord, whose
 * callback saves the file on a background executor and reports back on the UI executor.
 */
package com.ellevik.teameet.preview.effect.standalone;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler;
import com.telnevio.weldefen.main.permission.logic.biz.StoragePermissionRequestLogic;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.widget.MeetingConflictDialogs;

import task.AsyncTask2;

import app.permission2.PermissionRequester;

import lantemex.LanteMexFactory;

import app.effect.PreviewSharedDataProvider;

import kotlin.Unit;

import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;

import app.util2.FileLogger;
import app.util2.DateFormatUtil;
import app.util2.MediaSaver;
import app.util2.ExceptionUtils;

import app.meeting3.ConferenceInfo;

import app.video.DefaultLocalRecorder;
import app.video.LocalRecorder;

import conference.api.ConferenceApi;

import session.SessionExpiredBase;

import permission.Permissions.PermissionGroups;

import org.webrtc.VideoTrack;

public class StandaloneViewModel extends ViewModel {

    private static final String TAG = "StandaloneViewModel";

    // LiveData
    private final MutableLiveData<LabeledFlag> loadingState = new MutableLiveData<>();

    private final MutableLiveData<ConferenceInfo> meetingResult = new MutableLiveData<>();

    private final MutableLiveData<Boolean> recording = new MutableLiveData<>();

    private final MutableLiveData<String> recordDuration = new MutableLiveData<>();

    /**
     * Set to true when the screen should close, either directly or after the user confirms leaving
     * during a recording.
     */
    private final MutableLiveData<Boolean> exitRequested = new MutableLiveData<>();

    /**
     * Carries the leave-confirmation dialog for the screen to show; its listener runs the pending
     * action.
     */
    private final MutableLiveData<TextDialogData> confirmDialog = new MutableLiveData<>();

    /**
     * Wall-clock time when the current recording started, used by durationTicker to compute
     * recordElapsed.
     */
    private long recordStartTime = 0L;

    /**
     * Milliseconds recorded so far; reset to 0 when recording stops so the shown duration returns
     * to zero.
     */
    private long recordElapsed = 0L;

    @NonNull
    private final PreviewSharedDataProvider effectManager;

    private PermissionRequester recordPermissionRequest;

    private PermissionInfo permissionInfo;

    private MeetingConflictDialogs leaveDialogHelper;

    /**
     * Created on first use from the settings at that moment and then reused, so a later setParams
     * call does not change the standalone flag it carries.
     */
    private LanteMexFactory.EffectOptions statsSession;

    private LocalRecorder recorder;

    @NonNull
    private LanteMexParams settings = new LanteMexParams(false, false);

    /**
     * Starts true, follows the standalone flag in setParams, and becomes false once a meeting is
     * created; read through isClearPreview.
     */
    private boolean clearPreview = true;

    /**
     * Bound to the main looper, so durationTicker runs on the main thread where LiveData.setValue
     * is allowed.
     */
    @NonNull
    private final Handler handler;

    public StandaloneViewModel() {
        this.effectManager = PreviewSharedDataProvider.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final Observer<VideoTrack> videoTrackObserver = this::onVideoTrack;

    /**
     * Null tracks are skipped, so the recorder keeps the last non-null track it was given.
     */
    private void onVideoTrack(VideoTrack videoTrack) {
        if (videoTrack != null) {
            getRecorder().setVideoTrack(videoTrack);
        }
    }

    private final Observer<Boolean> recordingObserver = this::onRecordingChanged;

    /**
     * The recorder's watermark follows the shared videoEnabled value this observer is attached to.
     */
    private void onRecordingChanged(Boolean recording) {
        getRecorder().setWatermarkEnabled(recording);
    }

    private final Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker re-posts itself only while recording is true; a run that finds it false
            // ends the loop. Example: started at 10000 ms and run at 13500 ms gives recordElapsed
            // 3500 ms, then the next run is queued one second later.
            if (Boolean.TRUE.equals(recording.getValue())) {
                recordElapsed = System.currentTimeMillis() - recordStartTime;
                refreshRecordDuration();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Nothing starts until the storage permission for video is granted; a denial only logs.
     */
    private void startRecording(@NonNull Activity activity) {
        FileLogger.debug(TAG, "startRecord");
        getRecordPermissionRequest(activity).request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                FileLogger.debug(TAG, "startRecord : onGranted");
                boolean result = getRecorder().startRecord();
                FileLogger.debug(TAG, "startRecord : result=" + result);
                // recording must be true before the ticker is posted, because its first run checks
                // that flag and would otherwise end the loop; any pending ticker is removed first
                // so two loops never run together.
                if (result) {
                    updateRecordingState(true);
                    recordStartTime = System.currentTimeMillis();
                    handler.removeCallbacks(durationTicker);
                    handler.post(durationTicker);
                } else {
                    // On failure the screen stays in the non-recording state and a failed record
                    // result is tracked.
                    ToastUtils.showShort(R.string.tmt_effect_setting__record_failed);
                    LanteMexFactory
                            .createLanteMex(getStatsSession())
                            .trackResultRecord(false);
                }
            }

            @Override
            public void onDenied() {
                FileLogger.debug(TAG, "startRecord : onDenied");
            }
        });
    }

    private void stopRecording(@NonNull Context context) {
        // The loading indicator stays up until onRecordFinished or onSaveResult clears it, since
        // saving finishes asynchronously.
        loadingState.setValue(new LabeledFlag(true, ""));
        // The callback receives the recorded file path once the recorder has finished; an empty
        // path is handled as a failed recording.
        boolean result = getRecorder().stopRecord(recordFilePath -> onRecordFinished(context, recordFilePath));
        FileLogger.debug(TAG, "stopRecord : result=" + result);
        // Only a successful stop returns the UI to idle: the ticker is cancelled and the shown
        // duration reset to zero.
        if (result) {
            updateRecordingState(false);
            handler.removeCallbacks(durationTicker);
            recordElapsed = 0L;
            refreshRecordDuration();
        }
    }

    /**
     * 更新 clearPreview。
     */
    private void updateClearPreview(boolean clearPreview) {
        // Logs and stores only real changes, so repeated calls with the same value are silent.
        if (this.clearPreview != clearPreview) {
            FileLogger.debug(TAG, "updateClearPreviewSharedDataProvider : clear=" + clearPreview);
            this.clearPreview = clearPreview;
        }
    }

    /**
     * 刷新录制时长。
     */
    private void refreshRecordDuration() {
        this.recordDuration.setValue(DateFormatUtil.formatDuration(recordElapsed));
    }

    /**
     * 更新 recording 状态。
     */
    private void updateRecordingState(boolean recording) {
        // A null value counts as a change, so the first call always publishes; equal values are
        // not re-published to observers.
        if (this.recording.getValue() == null || this.recording.getValue() != recording) {
            FileLogger.debug(TAG, "updateRecordingLiveData : recording=" + recording);
            this.recording.setValue(recording);
        }
    }

    /**
     * The left-click callback runs the given action and the right-click callback does nothing,
     * leaving the user on the screen.
     */
    private void showLeaveConfirm(@NonNull Runnable runnable) {
        Context context = BaseApplication.getInstance();
        TextDialogData vo = new TextDialogData(true, context.getString(R.string.tmt_effect_setting__leave_before_recording_tip), "",
                context.getString(R.string.tmt_common_cancel),
                context.getString(R.string.tmt_effect_setting__leave_anyway),
                new TextDialogData.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        runnable.run();
                    }

                    @Override
                    public void onRightClick() {
                    }
                });
        confirmDialog.setValue(vo);
    }


    /**
     * forceJoin is false for a user-started create and true for a retry from a conflict dialog;
     * each call shows the joining indicator, which both result paths clear.
     */
    private void createMeeting(@NonNull final Activity activity, boolean forceJoin) {
        FileLogger.debug(TAG, "createMeeting forceCreate=" + forceJoin);
        loadingState.setValue(new LabeledFlag(true, activity.getString(R.string.tmt_join_meeting__joining)));
        String meetingName = getMeetingName();
        // The trimmed user identifier is used both as the meeting name and, formatted into a
        // string resource, as the conference title.
        final String conferenceName = activity.getString(R.string.tmt_create_meeting__s_meeting,
                meetingName);
        String password = null;
        // The share flag sent with the request is 1 when storage permission is already granted,
        // otherwise 0.
        boolean share = hasStoragePermission(activity);
        int audioMode = 1;
        ConferenceApi.createConference(conferenceName, meetingName, password, forceJoin, share ? 1 : 0, audioMode, new SessionExpiredBase<BaseEntity<ConferencePojo>>(activity, false, false) {

            @Override
            public void onSuccess(@NonNull BaseEntity<ConferencePojo> response) {
                super.onSuccess(response);
                loadingState.setValue(new LabeledFlag(false));

                ConferencePojo conferencePojo = response.getPayload();
                // Without a payload nothing is published, so the screen stays on the preview with
                // only a log entry.
                if (conferencePojo == null) {
                    FileLogger.error(TAG, "createMeeting conferencePojo is null");
                    return;
                }
                conferencePojo.setMemberCount(1);

                // clearPreview turns false before the meeting result is published, so observers
                // reading isClearPreview see the new value.
                updateClearPreview(false);

                meetingResult.setValue(new ConferenceInfo(
                        false,
                        meetingName,
                        conferencePojo));
            }

            @Override
            public void onFailure(BaseEntity<ConferencePojo> response) {
                super.onFailure(response);
                int status;
                String err;
                // A null response is treated as status 0 with an empty message, which matches
                // neither conflict status and only hides the loading indicator.
                if (response != null) {
                    status = response.getStatus();
                    err = response.getMsg();
                } else {
                    status = 0;
                    err = "";
                }

                FileLogger.error(TAG, err);
                loadingState.setValue(new LabeledFlag(false));

                // Statuses 3001 and 3002 each open a conflict dialog whose confirm callback calls
                // createMeeting again with forceJoin true; any other status only logs and hides
                // loading.
                if (status == 3001) {
                    getLeaveDialogHelper().showOtherMeetingDialog(
                            activity, true,
                            () -> {
                                forceCreateMeeting(activity);
                                return null;
                            });

                } else if (status == 3002) {
                    getLeaveDialogHelper().showOtherDeviceInMeetingDialog(
                            activity,
                            () -> {
                                forceCreateMeetingAgain(activity);
                                return null;
                            });
                }
            }

            private Unit forceCreateMeeting(Activity activity) {
                createMeeting(activity, true);
                return null;
            }

            private Unit forceCreateMeetingAgain(Activity activity) {
                createMeeting(activity, true);
                return null;
            }
        });
    }

    public boolean isClearPreview() {
        return clearPreview;
    }

    private LanteMexFactory.EffectOptions getStatsSession() {
        if (statsSession == null) {
            statsSession = new LanteMexFactory.EffectOptions(
                    settings.isStandalone()
            );
        }
        return statsSession;
    }

    /**
     * The recorder is created on first use and released in onCleared only if it exists.
     */
    private LocalRecorder getRecorder() {
        if (recorder == null) {
            recorder = new DefaultLocalRecorder();
        }
        return recorder;
    }

    private PermissionInfo getPermissionInfo() {
        if (permissionInfo == null) {
            permissionInfo = new PermissionInfo(PermissionGroups.STORAGE);
        }
        return permissionInfo;
    }

    private MeetingConflictDialogs getLeaveDialogHelper() {
        if (leaveDialogHelper == null) {
            leaveDialogHelper = new MeetingConflictDialogs();
        }
        return leaveDialogHelper;
    }

    private String getMeetingName() {
        return CommonUtil.getUserIdentifier().trim();
    }

    /**
     * The requester is built with the activity of the first call and reused afterwards.
     */
    private PermissionRequester getRecordPermissionRequest(Activity activity) {
        if (recordPermissionRequest == null) {
            recordPermissionRequest = new StoragePermissionRequestLogic(activity, StoragePermissionRequestLogic.MediaType.VIDEO);
        }
        return recordPermissionRequest;
    }

    private boolean hasStoragePermission(@NonNull Context context) {
        return PermissionRequestHandler.isPermissionInfoGranted(context, getPermissionInfo());
    }

    public void switchRecord(@NonNull Activity activity) {
        FileLogger.debug(TAG, "switchRecord");
        // A null recording value counts as not recording, so the first tap starts a recording; the
        // click is tracked whatever the permission outcome.
        boolean start = !Boolean.TRUE.equals(recording.getValue());
        if (start) {
            startRecording(activity);
        } else {
            stopRecording(activity);
        }
        // 记录到数据统计
        LanteMexFactory
                .createLanteMex(getStatsSession())
                .trackClickRecord(start);
    }

    public void createAndEnterMeetingClick(@NonNull Activity activity) {
        FileLogger.debug(TAG, "createAndEnterMeeting");
        // This check uses the recorder's own state rather than the recording LiveData; while
        // recording the user must confirm first, and the meeting is created with forceJoin false
        // either way.
        if (getRecorder().isRecording()) {
            showLeaveConfirm(() -> createAndEnterMeeting(activity));
        } else {
            createMeeting(activity, false);
        }
        // 记录到数据统计
        LanteMexFactory
                .createLanteMex(getStatsSession())
                .trackClickMeetNow();
    }

    private void createAndEnterMeeting(Activity activity) {
        createMeeting(activity, false);
    }

    public void dealClickBack() {
        FileLogger.debug(TAG, "dealClickBack");
        // As with the meeting click, an active recording needs confirmation before exitRequested
        // becomes true.
        if (getRecorder().isRecording()) {
            showLeaveConfirm(this::exitAfterConfirm);
        } else {
            exitRequested.setValue(true);
        }
    }

    private void exitAfterConfirm() {
        exitRequested.setValue(true);
    }

    private Void onSaveResult(AsyncTask2<Boolean> task) {
        // Only a TRUE result counts as saved; a null result or an error is reported as a failed
        // recording and its stack trace logged.
        boolean saved = Boolean.TRUE.equals(task.getResult());
        if (saved) {
            ToastUtils.showShort(R.string.tmt_effect_setting__saved_to_album);
        } else {
            FileLogger.error(TAG, "switchRecord : e=" + ExceptionUtils.getStackTrace(task.getError()));
            ToastUtils.showShort(R.string.tmt_effect_setting__record_failed);
        }
        // Both branches clear the loading indicator set in stopRecording and track the save
        // outcome.
        loadingState.setValue(new LabeledFlag(false));
        LanteMexFactory
                .createLanteMex(getStatsSession())
                .trackResultRecord(saved);
        return null;
    }

    private static Boolean saveToAlbum(Context context, String recordFilePath) {
        return MediaSaver.saveVideoToAlbum(context, recordFilePath, true);
    }

    private void onRecordFinished(Context context, String recordFilePath) {
        // A null or empty path skips the save step, so loading has to be cleared here instead of
        // in onSaveResult.
        if (TextUtils.isEmpty(recordFilePath)) {
            ToastUtils.showShort(R.string.tmt_effect_setting__record_failed);
            loadingState.setValue(new LabeledFlag(false));
            FileLogger.warn(TAG, "stopRecord : recordFilePath is null");
            return;
        }
        // 后台保存到相册，结果回到主线程处理
        AsyncTask2.call(() -> saveToAlbum(context, recordFilePath), AsyncTask2.BACKGROUND_EXECUTOR)
                .continueWith(this::onSaveResult, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    public LiveData<LabeledFlag> getLoadingLive() {
        return loadingState;
    }

    public LiveData<ConferenceInfo> getMeetingResultLive() {
        return meetingResult;
    }

    public LiveData<TextDialogData> getConfirmDialogLive() {
        return confirmDialog;
    }

    public LiveData<Boolean> getExitRequestedLive() {
        return exitRequested;
    }

    public LiveData<String> getRecordDurationLive() {
        return recordDuration;
    }

    public LiveData<Boolean> getRecordingLive() {
        return recording;
    }

    /**
     * In standalone mode the beauty processor is switched to standalone, clearPreview follows the
     * flag, and the shared preview LiveData are observed until onCleared; refreshRecordDuration
     * publishes the current duration so the label starts filled.
     */
    public void setParams(@NonNull LanteMexParams settings) {
        this.settings = settings;
        boolean standalone = settings.isStandalone();
        effectManager.getEffect().getBeautyProcessor().setStandalone(standalone);
        updateClearPreview(standalone);
        if (standalone) {
            effectManager.videoTrack.observeForever(videoTrackObserver);
            effectManager.videoEnabled.observeForever(recordingObserver);
            refreshRecordDuration();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // observeForever registrations are not tied to a lifecycle, so they must be removed here;
        // removing an observer that was never added has no effect.
        effectManager.videoTrack.removeObserver(videoTrackObserver);
        effectManager.videoEnabled.removeObserver(recordingObserver);

        if (recorder != null) {
            recorder.release();
        }
        // recording is set false as well as the ticker removed, so a run already queued would end
        // the loop anyway.
        recording.setValue(false);
        handler.removeCallbacks(durationTicker);
    }
}
