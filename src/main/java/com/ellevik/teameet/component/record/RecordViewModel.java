/*
 * Drives the in-meeting recording feature. It turns start and stop requests into confirmation
 * dialogs, calls ConferenceApi to start or stop a recording, and publishes each outcome through
 * LiveData streams that the UI observes. The record state in recordStateData is the shared state:
 * updateRecordState is its only writer, and the observer added in onInit derives hasRecorded from
 * it and posts recording-notice entries. A start reaches the server through confirmToStartRecord,
 * called directly, through checkRecordWhenSingleMute, or from the mute dialog's listener. Host
 * changes passed to onHostChanged produce toasts or dialogs that depend on whether a recording is
 * running.
 */
package com.ellevik.teameet.component.record;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActionListener;

import app.analytics2.AnalyticsManager;
import conference.api.ConferenceApi;
import app.base.LifecycleComponent;
import app.callback2.ResultCallback;
import app.callback2.TextDialogData;
import common.CommonUtils;
import app.component2.ComponentHost;
import app.conference.ConferenceMemory;
import app.error.ErrorInfo;
import app.error.LoadingUiState;
import events.MeetingRecordedEvent;
import org.greenrobot.eventbus.EventBus;
import app.net2.CallManager;
import app.conference.participant2.ParticipantListManager;
import app.recordstate.MeetingIsRecordingDialogData;
import recordstate.RecordController;
import app.recordstate.RecordStateInfo;
import session.SessionExpiredBase;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends LifecycleComponent, whose onInit and onStop hooks attach the state observer and cancel a
 * pending start request. The context, owner and tag used below are not declared in this class and
 * come from that hierarchy.
 */
public class RecordViewModel extends LifecycleComponent {


    /**
     * Starts with a fresh RecordStateInfo, so getValue() is non-null from construction. Every
     * later value goes through updateRecordState, which drops values equal to the current one.
     */
    private final MutableLiveData<RecordStateInfo> recordStateData = new MutableLiveData<>(new RecordStateInfo());
    /**
     * Each public LiveData field exposes the private MutableLiveData declared just above it, so
     * callers receive it without its setter.
     */
    public LiveData<RecordStateInfo> recordState = recordStateData;

    /**
     * Set to true the first time the observed state reports recording, and nothing in this class
     * sets it back to false. It is read by isRecorded and by checkAndUpdateMeetingRecorded.
     */
    private boolean hasRecorded = false;
    /**
     * The start and stop confirmation dialogs are built without recordDialogListener, unlike the
     * mute dialog.
     */
    private final MutableLiveData<OneShotValue<RecordConfirmDialog>> confirmStartDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<RecordConfirmDialog>> confirmStartDialog = confirmStartDialogData;

    private final MutableLiveData<OneShotValue<RecordConfirmDialog>> confirmStopDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<RecordConfirmDialog>> confirmStopDialog = confirmStopDialogData;

    /**
     * Loading is shown for an audio start and for every stop, and is cleared in both the success
     * and the failure callback of each request.
     */
    private final MutableLiveData<OneShotValue<LoadingUiState>> loadingStateData = new MutableLiveData<>();
    public LiveData<OneShotValue<LoadingUiState>> loadingState = loadingStateData;
    /**
     * meetingRecordingDialog carries the host's version of the recording notice and
     * recordingNoticeDialog the non-host version. Only the latter is also posted with a false flag
     * when the state stops being recording.
     */
    private final MutableLiveData<OneShotValue<MeetingIsRecordingDialogData>> meetingRecordingDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<MeetingIsRecordingDialogData>> meetingRecordingDialog = meetingRecordingDialogData;
    private final MutableLiveData<OneShotValue<MeetingIsRecordingDialogData>> recordingNoticeDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<MeetingIsRecordingDialogData>> recordingNoticeDialog = recordingNoticeDialogData;

    /**
     * Shared by the granted-right dialog and by the false-flag entry posted after a
     * host-role-stripped toast.
     */
    private final MutableLiveData<OneShotValue<TextDialogData>> grantedRightDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<TextDialogData>> grantedRightDialog = grantedRightDialogData;

    /**
     * Posted only by checkRecordWhenSingleMute. Its dialog carries recordDialogListener, so the
     * button choice comes back into confirmToStartRecord.
     */
    private final MutableLiveData<OneShotValue<RecordConfirmDialog>> muteRecordDialogData = new MutableLiveData<>();
    public LiveData<OneShotValue<RecordConfirmDialog>> getMuteRecordDialog() {
        return muteRecordDialogData;
    }

    /**
     * The left button starts recording at once. The right button first asks the in-meeting action
     * listener to perform an action, which the log names switchAudioEnableWithNewMute, and starts
     * recording only after that action succeeds. Each click also reports to
     * InMeetingConstants.clickMuteRec whether the right button was used.
     */
    private final RecordConfirmDialog.RecordDialogListener recordDialogListener
            = new RecordConfirmDialog.RecordDialogListener(){

        @Override
        public void onLeftClick(@NonNull InConfMainActionListener inConfMainActionListener, @NonNull RecordConstant.RecordType recordType) {
            FileLogger.debug(tag, "onClickLeftBtn : recordType=" + recordType);
            confirmToStartRecord(recordType);
            InMeetingConstants.clickMuteRec(false);
        }

        @Override
        public void onRightClick(@NonNull InConfMainActionListener inConfMainActionListener, @NonNull RecordConstant.RecordType recordType) {
            FileLogger.debug(tag, "onClickRightBtn : recordType=" + recordType);
            InMeetingConstants.clickMuteRec(true);
            // confirmToStartRecord is called only from onSuccess, so the recording starts only
            // after the action completes successfully.
            inConfMainActionListener.performAction(
                    0,
                    true,
                    true,
                    new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(@Nullable Void result) {
                            FileLogger.debug(tag, "onClickRightBtn : switchAudioEnableWithNewMute success");
                            confirmToStartRecord(recordType);
                        }

                        @Override
                        public void onError(@Nullable ErrorInfo errorInfo) {
                            FileLogger.debug(tag, "onClickRightBtn : switchAudioEnableWithNewMute failed");

                        }
                    }
            );
        }
    };

    /**
     * Call id of the pending start-record request, cancelled on release; -1 when there is none.
     */
    private int startRecordCallId = -1;

    public RecordViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
    }


    @Override
    protected void onInit() {
        // observeForever has no lifecycle owner, so this observer gets every value. LiveData also
        // delivers the current initial value to it right after registration.
        recordStateData.observeForever(this::onRecordStateChanged);
    }

    @Override
    protected void onStop() {

        // Cancels only the start request. Both start callbacks reset the id to -1, so a request
        // that has already finished is not cancelled here. The stop request's call id is not
        // tracked.
        if (startRecordCallId != -1) {
            FileLogger.debug(tag, "realRelease : cancel startRecordCallId = " + startRecordCallId);
            CallManager.getInstance().cancelCall(startRecordCallId);
            startRecordCallId = -1;
        }
    }



    /*----------------------------------------------------------------------------------------------
     *                                        Public Methods
     * ---------------------------------------------------------------------------------------------
     */

    // region Public Methods

    /**
     * check and update recorded state
     */
    public void checkAndUpdateMeetingRecorded() {
        FileLogger.debug(tag, "checkAndUpdateMeetingRecorded");
        // MeetingRecordedEvent is posted only if a recording state was observed during this
        // component's life; otherwise the call only logs.
        if (hasRecorded) {
            EventBus.getDefault().post(new MeetingRecordedEvent());
        }
    }

    public boolean isRecording() {
        // Falls back to false when no state value is present.
        RecordStateInfo recordStateInfo = recordStateData.getValue();
        if (recordStateInfo != null) {
            return recordStateInfo.isRecording();
        }
        return false;
    }

    public boolean isRecorded() {
        return hasRecorded;
    }

    /**
     * Only shows the confirmation dialog; the request itself is sent later by
     * confirmToStartRecord.
     */
    public void dealStartRecord(@NonNull RecordConstant.RecordType recordType) {
        FileLogger.debug(tag, "dealStartRecord : recordType = " + recordType);

        showConfirmToStartRecordDialog(recordType);
    }

    public void dealStopRecord() {
        // The record type read here only shapes the confirmation dialog, because
        // ConferenceApi.stopRecord is sent without a type.
        RecordStateInfo recordStateInfo = recordStateData.getValue();
        RecordConstant.RecordType recordType;
        if (recordStateInfo != null) {
            recordType = recordStateInfo.getRecordType();
        } else {
            recordType = null;
        }
        // fall back to audio when no record type is known
        if (recordType == null) {
            recordType = RecordConstant.RecordType.AUDIO;
        }
        FileLogger.debug(tag, "dealStopRecord : recordType = " + recordType);
        showConfirmToStopRecordDialog(recordType);
    }

    public void confirmToStartRecord(@NonNull RecordConstant.RecordType recordType) {
        FileLogger.debug(tag, "confirmToStartRecord : recordType = " + recordType);

        // AUDIO and every other type log different event names; any type other than AUDIO counts
        // as video here.
        AnalyticsManager
                .getService(InMeetingAS.class)
                .logSimpleEvent(recordType == RecordConstant.RecordType.AUDIO? "InMeeting_Click_StartRec": "InMeeting_Click_StartRecV");

        // Audio shows the loading state. Video instead moves the record state to RECORD_STARTING,
        // with the changed-by-self flag set to true.
        if (recordType == RecordConstant.RecordType.AUDIO) {
            // show loading when record audio
            loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(true, "")));
        } else if (recordType == RecordConstant.RecordType.VIDEO) {
            updateRecordState(new RecordStateInfo(RecordStartState.RECORD_STARTING, recordType, true));
        }

        // The returned call id is kept so that onStop can cancel the request while it is pending;
        // both callbacks set it back to -1.
        startRecordCallId = ConferenceApi.startRecord(
                ConferenceMemory.getInstance().getConferenceInfo().getConferenceId(),
                recordType,
                new SessionExpiredBase<BaseEntity<Object>>(context, false,
                        true, true) {

                    @Override
                    public void onFail(BaseEntity<Object> entity) {
                        super.onFail(entity);
                        // State is reset to IDLE before the status is inspected, so every failure
                        // leaves the state not recording, whatever the status.
                        startRecordCallId = -1;

                        // 隐藏loading
                        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));

                        updateRecordState(new RecordStateInfo(RecordStartState.IDLE, recordType, true));
                        // A null entity skips all status handling; only the loading and state
                        // reset above apply.
                        if (entity != null) {
                            int status = entity.getStatus();
                            // The setters below edit this room-session object, and the matching
                            // controller's refreshUi is called after each change.
                            ConferencePojo.RecordFuncStatus funcStatus = ConferenceMemory.getInstance().getConferenceInfo().getRoomSession();
                            // Status 3080, which the log tags as the cloud-space-full case,
                            // disables both audio and video with reason -1 and refreshes both
                            // controllers, whichever type was requested.
                            if (status == 3080) {
                                FileLogger.debug(tag, "sureToStartRecord : onFail status is RES_RECORD_CLOUD_SPACE_FULL");
                                funcStatus.setAudioRecord(0);
                                funcStatus.setUnableRecordAudioReason(-1);
                                getRecordController(RecordConstant.RecordType.AUDIO).refreshUi();
                                funcStatus.setVideoRecord(0);
                                funcStatus.setUnableRecordVideoReason(-1);
                                getRecordController(RecordConstant.RecordType.VIDEO).refreshUi();
                                ToastUtils.showShort(R.string.tmt_recording_space_exhausted_unable_to_start_recording);
                            } else if (status == 3081) {
                                FileLogger.debug(tag, "sureToStartRecord : onFail status is RES_NO_PERMISSION_VIDEO_REC");

                                funcStatus.setVideoRecordLabel(RecordConstant.VideoRecordLabel.PRO.getValue());
                                if (recordType == RecordConstant.RecordType.AUDIO) {
                                    funcStatus.setAudioRecord(0);
                                    funcStatus.setUnableRecordAudioReason(-2);
                                } else {
                                    funcStatus.setVideoRecord(0);
                                    funcStatus.setUnableRecordVideoReason(-2);
                                }
                                getRecordController(recordType).refreshUi();
                                getRecordController(recordType).refresh();
                                getRecordController(recordType).onRecordMenuClick();
                            } else {
                                // Any other status shows the server's message if it has one; an
                                // empty or null message shows nothing.
                                String msg = entity.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showShort(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<Object> entity) {
                        super.onSuccess(entity);
                        startRecordCallId = -1;

                        // 隐藏loading
                        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));

                        // The changed-by-self flag is true, so updateRecordState does not show the
                        // recording notice to the user who started it. The observer still sets
                        // hasRecorded.
                        updateRecordState(new RecordStateInfo(RecordStartState.RECORDING, recordType, true));
                        //显示录制的类型开始录制
                        ToastUtils.showShort(R.string.tmt_start_record_sucess,getRecordTypeName(recordType));
                    }
                });
    }

    /**
     * Unlike confirmToStartRecord, the returned call id is not stored, and the record state
     * changes only on success.
     */
    public void stopRecord(@NonNull RecordConstant.RecordType recordType) {
        FileLogger.debug(tag, "sureToStopRecord : recordType = " + recordType);
        String meetingId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        Map<String, Object> map = new HashMap<>();
        map.put("meeting_id", meetingId);
        AnalyticsManager.getService(InMeetingAS.class)
                .logEvent(recordType==RecordConstant.RecordType.AUDIO?"InMeeting_Click_EndRec":"InMeeting_Click_EndRecV", map);

        // show loading when trying to stop recording
        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(true, "")));

        ConferenceApi.stopRecord(ConferenceMemory.getInstance().getConferenceInfo().getConferenceId(),
                new SessionExpiredBase<BaseEntity<Object>>(context, false, false) {
                    @Override
                    public void onFail(BaseEntity<Object> entity) {
                        super.onFail(entity);
                        // Failure only clears loading and leaves the record state as it was.
                        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));
                    }

                    @Override
                    public void onSuccess(BaseEntity<Object> entity) {
                        super.onSuccess(entity);
                        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));
                        // Setting IDLE makes the observer post a false-flag entry on
                        // recordingNoticeDialog.
                        updateRecordState(new RecordStateInfo(RecordStartState.IDLE, recordType, true));
                        ToastUtils.showShort(R.string.tmt_stop_record_scuess);
                    }
        });
    }

    /**
     * Shows the prompt that the meeting is being recorded, for a recording
     * that was not started by this user.
     *
     * @param recordType recordType
     */
    private void checkAndShowMeetingIsRecordingDialog(RecordConstant.RecordType recordType) {
        FileLogger.debug(tag,"checkAndShowMeetingIsRecordingDialog : recordType = " + recordType);
        // Host status comes from the owner's subtitle-module LiveData. A host gets an
        // informational dialog on meetingRecordingDialog; everyone else gets a notice on
        // recordingNoticeDialog whose buttons are leave-meeting and got-it.
        boolean isHost = owner.getSubtitleModule().getHostLiveData().getValue();

        if (isHost) {
            MeetingIsRecordingDialogData hostDialogData = new MeetingIsRecordingDialogData(
                    recordType,
                    true,
                    context.getString(R.string.tmt_meeting_is_recording),
                    context.getString(R.string.tmt_meeting_is_recording_msg_show_by_host,
                            getRecordTypeLabel(recordType),
                            getRecordTypeTip(recordType)),
                    "",
                    context.getString(R.string.tmt_common_get_it));
            meetingRecordingDialogData.setValue(new OneShotValue<>(hostDialogData));

        } else {
            String msg = "";
            // The message text depends on AccountMemory.isVisitor(), and the branch where it is
            // false adds the account's username to the text.
            if (AccountMemory.getInstance().isVisitor()) {
                msg = context.getString(
                        R.string.tmt_meeting_is_recording_msg_show_by_logged_user,
                        getRecordTypeLabel(recordType));
            } else {
                String visitorNickname = AccountMemory.getInstance().getUsername();
                msg = context.getString(
                        R.string.tmt_meeting_is_recording_msg_show_by_visitor,
                        getRecordTypeLabel(recordType),
                        visitorNickname);
            }
            MeetingIsRecordingDialogData attendiedDialogData = new MeetingIsRecordingDialogData(
                    recordType,
                    true,
                    context.getString(R.string.tmt_meeting_is_recording),
                    msg,
                    context.getString(R.string.tmt_staying_in_the_meeting_means_you_agree_to_the_recording),
                    context.getString(R.string.tmt_leave_meeting),
                    context.getString(R.string.tmt_common_get_it)
                    );
            recordingNoticeDialogData.setValue(new OneShotValue<>(attendiedDialogData));
        }
    }

    /**
     * Strings come from the application context. For example, with one participant in the room and
     * the self button state counted as muted, the mute dialog is posted. With two participants,
     * when unmuted, or when the state count is null, recording starts at once.
     */
    public void checkRecordWhenSingleMute(@NonNull RecordConstant.RecordType recordType) {

        Context context = BaseApplication.getInstance();
        int participantCount = ConferenceMemory.getInstance().getRoomSession().getParticipantCount();
        // A null value counts as unmuted; otherwise CommonUtils.isMuteState decides.
        Integer selfMute = ConferenceMemory.getInstance().getMediaEngine().getButtonState().getCountData().getValue();
        boolean isSelfMute = false;
        if (selfMute != null) {
            isSelfMute = CommonUtils.isMuteState(selfMute);
        }
        FileLogger.debug(tag,"checkRecordWhenSingleMute : recordType = " + recordType
                + ",participantCount=" + participantCount
                + ",selfMute=" + selfMute
                + ",isSelfMute=" + isSelfMute);
        if (participantCount <= 1 && isSelfMute) {
            RecordConfirmDialog muteRecordDialog = new RecordConfirmDialog(
                    recordType,
                    true,
                    context.getString(R.string.in_meeting__mute_record_confirm_dialog_title),
                    context.getString(R.string.in_meeting__mute_record_confirm_dialog_content),
                    context.getString(R.string.in_meeting__mute_record_confirm_dialog_left_btn),
                    context.getString(R.string.in_meeting__mute_record_confirm_dialog_right_btn),
                    recordDialogListener
            );
            muteRecordDialogData.setValue(new OneShotValue<>(muteRecordDialog));
        } else {
            confirmToStartRecord(recordType);
        }
    }

    public void updateRecordState(@NonNull RecordStateInfo recordStateInfo) {
        // Equal values are dropped, so observers and the notice check run only on real changes.
        // For example, posting the same RECORDING value twice triggers one update. setValue runs
        // the observer synchronously, so hasRecorded is already set before the notice check.
        if (recordStateData.getValue() == null || !recordStateInfo.equals(recordStateData.getValue())) {
            recordStateData.setValue(recordStateInfo);
            // Only a recording state that this user did not cause (self flag false) shows the
            // meeting-is-recording dialog.
            if (recordStateInfo.isRecording() && !recordStateInfo.getChangeRecordStateBySelf()) {
                this.checkAndShowMeetingIsRecordingDialog(recordStateInfo.getRecordType());
            }
        }
    }

    /**
     * Shows a toast when the current user loses the host role, and a dialog
     * when the current user becomes host while the meeting is recording.
     *
     * @param oldHostId oldHostRlid
     * @param newHostId newHostRlid
     */
    public void onHostChanged(@NonNull String oldHostId, @NonNull String newHostId) {
        // There are three cases, compared by user code. If the user was the old host and is not
        // the new one, a toast is shown. If the user is the new host, the granted-right dialog is
        // shown, but only while recording. Any other change does nothing. When old and new host
        // are both the user, the second case applies.
        String userId = AccountMemory.getInstance().getCode();
        if (TextUtils.equals(userId, oldHostId) && !TextUtils.equals(userId, newHostId)) {
            // 查看房间内的人中有没有这个人
            ParticipantPojo newHostP = ConferenceMemory.getInstance().getRoomSession().findParticipant(newHostId, false);

            // the new host may be missing from the local participant list
            String newHostName = null;
            if (newHostP != null) {
                newHostName = newHostP.getName();
            }

            // show toast
            if (TextUtils.isEmpty(newHostName)) {
                List<String> userIds = new ArrayList<>();
                userIds.add(newHostId);

                // host主信息请求
                (new ParticipantListManager()).fetchParticipantList(0, userIds, new ParticipantListManager.ParticipantListCallback() {
                    @Override
                    public void onListLoaded(int resultCode, List<ParticipantPojo> list) {
                        if (CollectionUtils.isListNotEmpty(list)) {
                            ParticipantPojo newHostParticipant = list.get(0);
                            if (newHostParticipant != null) {
                                showHostRoleStrippedToast(newHostParticipant.getName());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On fetch error no toast is shown; the failure is only logged.
                        FileLogger.debug(tag, "onRequestFailed errorMsg=" + errorMsg);
                    }
                });
            } else {
                showHostRoleStrippedToast(newHostName);
            }
        } else if (TextUtils.equals(userId, newHostId)) {
            if (isRecording()) {
                showGrantedRecordRightDialog();
            }
        }
    }
    // endregion


    /*----------------------------------------------------------------------------------------------
     *                                        Private Methods
     * ---------------------------------------------------------------------------------------------
     */

    // region Private Methods

    private void onRecordStateChanged(RecordStateInfo recordStateInfo) {
        // hasRecorded latches on the first recording state. Any non-recording value posts a notice
        // entry with a null type and a false flag, whereas the notice itself is built with true.
        if (recordStateInfo.isRecording()) {
            hasRecorded = true;
            FileLogger.debug(tag, "hasRecorded = true");
        } else {
            recordingNoticeDialogData.setValue(new OneShotValue<>(new MeetingIsRecordingDialogData(null, false)));
        }
    }

    private void showConfirmToStartRecordDialog(@NonNull RecordConstant.RecordType recordType) {
        FileLogger.debug(tag, "showConfirmToStartRecordDialog : recordType = " + recordType);
        RecordConfirmDialog recordConfirmDialog = new RecordConfirmDialog(
                recordType,
                true,
                context.getString(R.string.tmt_sure_to_enable_record,getRecordTypeLabel(recordType)),
                context.getString(R.string.tmt_sure_to_enable_record_msg,
                        getRecordTypeTip(recordType)),
                context.getString(R.string.tmt_common_cancel),
                context.getString(R.string.tmt_enable));
        confirmStartDialogData.setValue(new OneShotValue<>(recordConfirmDialog));
    }

    private void showConfirmToStopRecordDialog(@NonNull RecordConstant.RecordType recordType) {
        FileLogger.debug(tag, "showConfirmToStopRecordDialog : recordType = " + recordType);
        String msg;
        // Chooses one of three messages. The first check is whether the owner's button-state label
        // equals the conference sponsor code; after that, AccountMemory.isVisitor() decides, and
        // the branch where it is false includes the username.
        if (TextUtils.equals(owner.getButtonState().getLabel(), ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode())) {
            msg = context.getString(R.string.tmt_stop_record_tip_by_creator);
        } else if (!AccountMemory.getInstance().isVisitor()) {
            String visitorNickname = AccountMemory.getInstance().getUsername();
            msg = context.getString(R.string.tmt_stop_record_tip_by_visitor, visitorNickname);
        } else {
            msg = context.getString(R.string.tmt_stop_record_tip_by_logged_user);
        }
        RecordConfirmDialog recordConfirmDialog = new RecordConfirmDialog(
                recordType,
                true,
                context.getString(R.string.tmt_sure_to_disable_record),
                msg,
                context.getString(R.string.tmt_common_cancel),
                context.getString(R.string.tmt_disable));
        confirmStopDialogData.setValue(new OneShotValue<>(recordConfirmDialog));
    }

    private void showGrantedRecordRightDialog() {
        FileLogger.debug(tag, "showGrantedRecordRightDialog");
        // Reuses the meeting-is-recording title, with an empty first button text and a got-it
        // button.
        TextDialogData grantedRecordRightDialogData = new TextDialogData(
            true,
            context.getString(R.string.tmt_meeting_is_recording),
            context.getString(R.string.tmt_granted_record_right_msg),
            "",
            context.getString(R.string.tmt_common_get_it));
        grantedRightDialogData.setValue(new OneShotValue<>(grantedRecordRightDialogData));
    }

    private void showHostRoleStrippedToast(String newHostName) {
        FileLogger.debug(tag, "showHostRoleStrippedToast : newHostName = " + newHostName);
        StringBuilder msg = new StringBuilder();
        // For example, a non-empty new host name while recording gives the someone-has-become-host
        // text followed by the cannot-end-record text. An empty name falls back to the generic
        // no-longer-host text.
        msg.append(TextUtils.isEmpty(newHostName)
                ? context.getString(R.string.tmt_you_are_no_longer_the_host)
                : context.getString(R.string.tmt_someone_has_become_host, newHostName));
        if (isRecording()) {
            msg.append(context.getString(R.string.tmt_you_will_not_be_able_to_end_record));
        }
        ToastUtils.showShort(msg.toString());
        // After the toast, a TextDialogData built with false is posted on the same stream that
        // showGrantedRecordRightDialog uses with true.
        TextDialogData hostChangedDialogData = new TextDialogData(
                false
        );
        grantedRightDialogData.setValue(new OneShotValue<>(hostChangedDialogData));
    }

    private String getRecordTypeName(@NonNull RecordConstant.RecordType recordType) {
        // This helper and the two below it resolve string resources that RecordConstant selects
        // for the type, using the application instance rather than the component's context.
        return BaseApplication.getInstance().getString(RecordConstant.getRecordTypeNameRes(recordType));
    }

    private String getRecordTypeLabel(@NonNull RecordConstant.RecordType recordType) {
        return BaseApplication.getInstance().getString(RecordConstant.getRecordTypeLabelRes(recordType));
    }

    private String getRecordTypeTip(@NonNull RecordConstant.RecordType recordType) {
        return BaseApplication.getInstance().getString(RecordConstant.getRecordTypeTipRes(recordType));
    }

    private RecordController getRecordController(
            @NonNull RecordConstant.RecordType recordType
    ) {
        // Any type other than AUDIO maps to the video controller; both controllers come from the
        // owner's component registry.
        return recordType==RecordConstant.RecordType.AUDIO?
                owner.getComponents().getAudioRecordViewModel():owner.getComponents().getVideoRecordViewModel();
    }

    // endregion
}
