/*
 * Drives the join-meeting screen: it keeps the meeting ID and nickname inputs as LiveData and
 * enables joining only when both trimmed values are non-empty. A join checks the account, calls
 * the conference join API, and then either publishes a ConferenceState or handles the failure
 * according to its status code. One failure status switches the page to waiting-room mode, which
 * suspends the shared preview and registers a room message listener; once the channel is
 * connected, that mode also marks the waiting room as joined, and an approval message from the
 * listener runs the join again. initJoinPage must run first, because it sets the shared
 * PreviewViewModel that mode changes and audio/video setup dereference, restores the page params,
 * and starts the input and connection observers.
 */
package com.ellevik.teameet.preview.join;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.BaseEffectViewModel;
import com.ellevik.teameet.preview.join.analytics.JoinMeetingAS;
import com.ellevik.teameet.preview.join.waitingroom.JoinMeetingPageMode;
import com.ellevik.teameet.preview.join.waitingroom.analytics.WaitingRoomAS;
import com.ellevik.teameet.preview.join.waitingroom.analytics.WaitingRoomConstants;
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.common.useragreement.AgreementSpan;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.data.account.AccountManager;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.ConferenceClosedPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomApprovePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomDenyPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomErrorPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomKickOutPayload;
import com.telnevio.weldefen.main.data.connection.channel.IFenleVikChannel;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.login.action.CreateMeetingLoginRegFlowEndAction;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;
import com.telnevio.weldefen.main.widget.MeetingConflictDialogs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import app.analytics2.BaseAnalyticsTracker;
import app.config.GlobalConfig;
import conference.api.ConferenceApi;
import dialog.CommonAlertDialog;
import app.events.EBEmptyEvent;
import kotlin.Unit;
import app.dialog.Hyperlink;
import app.util2.FileLogger;
import home.presenter.CheckAndGotoLoginRegistrationProcessUtil;
import fenlevik.FenleVikChannelManager;
import app.meeting5.ConferenceState;
import app.meeting5.JoinMeetingGuideDialogUiState;
import app.meeting5.JoinMeetingTopicHintUiState;
import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;
import session.SessionExpiredBase;
import app.callback2.LabeledFlag;
import app.waitingroom2.WaitingRoomControl;
import app.waitingroom2.WaitingRoomController;

/**
 * Join-page view model on top of BaseEffectViewModel; the overrides near the end supply the
 * analytics service and the event names that the base class uses when logging beauty, background
 * and fun effect changes.
 */
public class JoinMeetingViewModel extends BaseEffectViewModel {
    /**
     * Shared with the preview page and assigned only in initJoinPage;
     * checkAndUpdateJoinMeetingPageMode and the audio/video setup call it without a null check, so
     * initJoinPage must come first.
     */
    private PreviewViewModel previewViewModel;
    /**
     * Set only when the saved state holds a NavJoinMeetingPageParams; while it is null, no meeting
     * ID is prefilled, the ID field is asked to take focus, and fromInvite is false.
     */
    private NavJoinMeetingPageParams pageParams;
    private WaitingRoomControl waitingRoomControl;
    /**
     * Stays false until the first joinWaitingRoom call and is true after that, so only the first
     * join of this view model's life passes false as the reset flag.
     */
    private boolean isReconnect;
    private MeetingConflictDialogs conflictDialogs;
    /**
     * Starts as JOIN_MEETING, so checkAndUpdateJoinMeetingPageMode reacts only to a real switch to
     * another mode.
     */
    private final MutableLiveData<JoinMeetingPageMode> pageModeData = new MutableLiveData<>(JoinMeetingPageMode.JOIN_MEETING);
    public LiveData<JoinMeetingPageMode> pageMode = pageModeData;
    private final MutableLiveData<String> meetingNameData = new MutableLiveData<>();
    public LiveData<String> meetingName = meetingNameData;
    private String initialNickname;
    private MutableLiveData<JoinMeetingTopicHintUiState> hintsData = new MutableLiveData<>();
    public LiveData<JoinMeetingTopicHintUiState> hints = hintsData;
    private MutableLiveData<String> meetingIdData = new MutableLiveData<>();
    public LiveData<String> meetingId = meetingIdData;
    private MutableLiveData<Boolean> meetingIdFocusData = new MutableLiveData<>();
    public LiveData<Boolean> meetingIdFocus = meetingIdFocusData;
    private MutableLiveData<String> nicknameData = new MutableLiveData<>();
    public LiveData<String> nickname = nicknameData;
    /**
     * Starts non-null at false, which lets updateJoinEnabled unbox the current value directly.
     */
    private final MutableLiveData<Boolean> joinEnabledData = new MutableLiveData<>(false);
    public LiveData<Boolean> joinEnabled = joinEnabledData;
    /**
     * Carries the loading flag together with its tip text; updateLoadingState posts a new value
     * only when the flag differs from the current one.
     */
    private final MutableLiveData<LabeledFlag> loadingData = new MutableLiveData<>();
    public LiveData<LabeledFlag> loading = loadingData;
    private MutableLiveData<ConferenceState> conferenceStateData = new MutableLiveData<>();
    public LiveData<ConferenceState> conferenceState = conferenceStateData;
    private final MutableLiveData<JoinMeetingGuideDialogUiState> guideDialogData = new MutableLiveData<>();
    public LiveData<JoinMeetingGuideDialogUiState> guideDialog = guideDialogData;
    private final MutableLiveData<Boolean> guideCompletedData = new MutableLiveData<>();
    public LiveData<Boolean> guideCompleted = guideCompletedData;

    /**
     * Wrapped in OneShotValue so that each meeting result can be consumed once by observers, even
     * after they resubscribe.
     */
    private final MutableLiveData<OneShotValue<MeetingResult>> meetingResultEventData = new MutableLiveData<>();

    private final MutableLiveData<OneShotValue<Boolean>> removedFromWaitingRoomEventData = new MutableLiveData<>();

    /**
     * Registered only when the page enters WAITING_ROOM mode and removed in onCleared, so these
     * callbacks act only while the user waits for admission; each override calls super first and
     * then adds page behaviour.
     */
    private final RoomMessageListener roomMessageListener = new NoOpRoomMessageListener() {
        @Override
        public void onWaitingRoomKickOut(@NonNull BaseMessage<WaitingRoomKickOutPayload> message) {
            super.onWaitingRoomKickOut(message);
            FileLogger.debug("JoinMeetingViewModel", "onWaitingRoomKickOut : message=" + message);
            // 上报：被踢出
            AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultRequest(WaitingRoomConstants.ResultRequestValue.KICK_OUT);

            // Closes everything above HomeActivity first, so that the result screen, started from
            // the new top activity, opens on top of home; the kick-out is recorded as same account
            // on another device.
            ActivityStack.getInstance().finishUntil(HomeActivity.class, false);
            MeetingResult meetingResult = new MeetingResult();
            MeetingResult.KickedOutInfo kickedOutInfo = new MeetingResult.KickedOutInfo();
            kickedOutInfo.setKickedOutType(MeetingResult.KickedOutType.BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE);
            meetingResult.setKickedOutInfo(kickedOutInfo);
            MeetingResultActivity.start(ActivityStack.getInstance().getTopActivity(), meetingResult);
        }

        @Override
        public void onWaitingRoomDeny(@NonNull BaseMessage<WaitingRoomDenyPayload> message) {
            super.onWaitingRoomDeny(message);
            FileLogger.debug("JoinMeetingViewModel", "onWaitingRoomDeny : message=" + message);
            // 上报：被移除候位室
            AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultRequest(WaitingRoomConstants.ResultRequestValue.REMOVED_BY_HOST);

            // The removed event fires before showRemoveFromWaitingRoomDialog publishes the
            // matching meeting result, so observers see both signals in that order.
            removedFromWaitingRoomEventData.setValue(new OneShotValue<>(true));
            showRemoveFromWaitingRoomDialog();
        }

        @Override
        public void onConferenceClosed(@NonNull BaseMessage<ConferenceClosedPayload> message) {
            super.onConferenceClosed(message);
            FileLogger.debug("JoinMeetingViewModel", "onConferenceClosed : message=" + message);
            // 上报：会议结束
            AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultRequest(WaitingRoomConstants.ResultRequestValue.MEETING_OVER);

            // Same unwinding as the kick-out case, followed by a result that carries only
            // dismiss-meeting info.
            ActivityStack.getInstance().finishUntil(HomeActivity.class, false);

            MeetingResult meetingResult = new MeetingResult();
            meetingResult.setDismissMeetingInfo(new MeetingResult.DismissMeetingInfo());
            MeetingResultActivity.start(ActivityStack.getInstance().getTopActivity(), meetingResult);
        }

        @Override
        public void onWaitingRoomError(@NonNull BaseMessage<WaitingRoomErrorPayload> message) {
            super.onWaitingRoomError(message);
            FileLogger.debug("JoinMeetingViewModel", "onWaitingRoomError : message=" + message);
            // Only error code 1001 sends the page back to join mode; every other code is just
            // logged and the page stays in the waiting room.
            int errorCode = message.getPayload().getErrorCode();
            if (errorCode == 1001) {
                checkAndUpdateJoinMeetingPageMode(JoinMeetingPageMode.JOIN_MEETING);
            }
        }

        @Override
        public void onWaitingRoomApprove(@NonNull BaseMessage<WaitingRoomApprovePayload> message) {
            super.onWaitingRoomApprove(message);
            FileLogger.debug("JoinMeetingViewModel", "onWaitingRoomApprove : message=" + message);
            // 上报：同意加入会议
            AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultRequest(WaitingRoomConstants.ResultRequestValue.APPROVED);

            // Approval reruns the join with fromRetry false and fromWaitingRoom true, so the
            // published ConferenceState records that the user came through the waiting room.
            realJoinMeeting(ActivityStack.getInstance().getTopActivity(), false, true);
        }
    };

    /**
     * Performs the join request itself, after the account check or from a waiting-room approval or
     * retry dialog; success publishes conferenceStateData, and failure reports the status and
     * picks a reaction by status.
     */
    private void realJoinMeeting(Activity context, boolean fromRetry, boolean fromWaitingRoom) {
        // A retry or a visitor account sends joinType 1, and anything else sends 0; for example, a
        // logged-in user retrying from a conflict dialog sends 1.
        int joinType = fromRetry || AccountMemory.getInstance().isVisitor() ? 1 : 0;
        String conferenceId = getMeetingIdText();
        String nickname = getNicknameText();
        int userType = 0;
        int capability = 0;
        int audioType = 0;
        int videoType = 0;
        if (!AccountMemory.getInstance().isEmailLoggedIn()) { // 如果是邮箱登录，则不保存最新昵称
            GlobalConfig.saveLatestNickname(nickname);
        }

        // Audio and video types are 1 only when the preview LiveData holds TRUE, so null counts as
        // off; without a preview view model both stay 0.
        if (null != previewViewModel) {
            Boolean audioOpened = Boolean.TRUE.equals(previewViewModel.audioEnabled.getValue());
            Boolean videoOpened = Boolean.TRUE.equals(previewViewModel.videoEnabled.getValue());
            audioType = audioOpened ? 1 : 0;
            videoType = videoOpened ? 1 : 0;
        }

        // Loading is shown before the asynchronous call, and both callbacks clear it before
        // handling the response.
        updateLoadingState(true, BaseApplication.getInstance().getString(R.string.tmt_join_meeting__joining));
        ConferenceApi.joinConference(conferenceId, nickname, joinType, userType, capability, audioType, videoType,
                new SessionExpiredBase<BaseEntity<ConferencePojo>>(context, false, false) {
                    @Override
                    public void onSuccess(@NonNull BaseEntity<ConferencePojo> response) {
                        super.onSuccess(response);
                        updateLoadingState(false, null);
                        ConferencePojo conferencePojo = response.getPayload();
                        // A successful response with no payload is handled like a failure: it
                        // reports -1 and returns the page to join mode.
                        if (null == conferencePojo) {
                            FileLogger.error("JoinMeetingViewModel", "realJoinMeeting conferencePojo is null");
                            reportJoinResult(-1);
                            checkAndUpdateJoinMeetingPageMode(JoinMeetingPageMode.JOIN_MEETING);
                            return;
                        }

                        boolean fromInvite = pageParams != null && pageParams.isInterviewer();
                        // The nickname captured before the call is used here, not a value re-read
                        // later, so edits made during the request do not change the published
                        // state.
                        conferenceStateData.setValue(new ConferenceState(fromInvite, nickname, conferencePojo, fromWaitingRoom));
                        reportJoinResult(0);
                        // Logs the effect currently applied once the join has succeeded.
                        reportCurrentEffect();
                    }

                    @Override
                    public void onFailure(BaseEntity<ConferencePojo> response) {
                        super.onFailure(response);
                        // A null response leaves status at -1 and msg empty, which falls through
                        // to the final else branch and its EventBus post.
                        int status = -1;
                        String msg = "";
                        if (null != response) {
                            status = response.getStatus();
                            msg = response.getMsg();
                        }
                        FileLogger.error("JoinMeetingViewModel", msg);
                        reportJoinResult(status);
                        updateLoadingState(false, null);
                        // Only the 3018 branch can set this to true, because that branch has
                        // already switched the page to WAITING_ROOM; for every other status the
                        // page is reset to JOIN_MEETING at the end.
                        boolean waitingRoomMode = false;
                        if (status == 3000) {
                            // Status 3000 shows the cached locked-room dialog for this context.
                            showRoomLockedDialog(context);
                        } else if (status == 3018) {
                            ConferencePojo conferencePojo = null;
                            if (null != response) {
                                conferencePojo = response.getPayload();
                            }
                            waitingRoomMode = dealEnableWaitingRoom(context, conferencePojo);
                        } else if (status == 3001) {
                            // Both conflict dialogs retry through realJoinMeeting with fromRetry
                            // true, which forces joinType 1, and they keep the original
                            // fromWaitingRoom flag.
                            getMeetingConflictDialogs().showOtherMeetingDialog(context, false, () -> onRetryJoinFromMeetingDialog(context, fromWaitingRoom));
                        } else if (status == 3002) {
                            getMeetingConflictDialogs().showOtherDeviceInMeetingDialog(context, () -> onRetryJoinFromDeviceDialog(context, fromWaitingRoom));
                        } else if (status == 3004) {
                            // Status 3004 only logs an analytics event here; the page then returns
                            // to join mode.
                            AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("Logic_Result_JoinMeetingReachedMax");
                        } else if (status == 3017) {
                            showRemoveFromWaitingRoomDialog();
                        } else {
                            // Any status not matched above, including -1, posts an EBEmptyEvent on
                            // the default EventBus.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EBEmptyEvent());
                        }
                        if (!waitingRoomMode) {
                            checkAndUpdateJoinMeetingPageMode(JoinMeetingPageMode.JOIN_MEETING);
                        }
                    }

                    // Returns null in place of Unit so that it can serve as the Kotlin callback
                    // expected by MeetingConflictDialogs.
                    private Unit onRetryJoinFromDeviceDialog(Activity context, boolean fromWaitingRoom) {
                        realJoinMeeting(context, true, fromWaitingRoom);
                        return null;
                    }

                    private Unit onRetryJoinFromMeetingDialog(Activity context, boolean fromWaitingRoom) {
                        realJoinMeeting(context, true, fromWaitingRoom);
                        return null;
                    }
                }
        );
    }

    private void removeRoomMessageListener() {
        FenleVikChannelManager.getInstance().removeListener(roomMessageListener);
    }

    /**
     * Does not build a dialog here; it publishes a meeting result carrying RemoveFromWaitingRoom
     * info through the one-shot meeting result event, and the observer of that event shows it.
     */
    private void showRemoveFromWaitingRoomDialog() {
        FileLogger.debug("JoinMeetingViewModel", "showRemoveFromWaitingRoomDialog");
        MeetingResult meetingResult = new MeetingResult();
        meetingResult.setRemoveFromWaitingRoom(new MeetingResult.RemoveFromWaitingRoom());
        meetingResultEventData.setValue(new OneShotValue<>(meetingResult));
    }

    /**
     * Cached locked-room dialog together with the context it was built with; see
     * showRoomLockedDialog for when it is rebuilt.
     */
    private CommonAlertDialog roomLockedDialog = null;
    private Context roomLockedDialogContext = null;

    /**
     * The dialog is reused while calls pass the same context, and is built again when a later call
     * passes another one.
     */
    private void showRoomLockedDialog(Context context) {
        FileLogger.debug("JoinMeetingViewModel", "showRoomLockedDialog");
        // The contexts are compared by reference, so a recreated activity always gets a fresh
        // dialog bound to itself.
        if (null == roomLockedDialog || roomLockedDialogContext != context) {
            roomLockedDialogContext = context;
            roomLockedDialog = new CommonAlertDialog(context).build();
            roomLockedDialog.setRightButtonDefault(context.getString(R.string.tmt_common_ok), JoinMeetingViewModel::onLockedDialogOkClick);
            roomLockedDialog.setTitle(context.getString(R.string.room_is_locked));
            roomLockedDialog.setMessage(context.getString(R.string.the_meeting_is_locked_please_connect_the_host));
        }
        roomLockedDialog.show();
    }

    /**
     * Builds a LabeledFlag and posts it only when it differs from the current value by
     * LabeledFlag.equals; for example, the account-failure path followed by another hide call
     * posts once.
     */
    private void updateLoadingState(boolean loading, String tip) {
        LabeledFlag labeledFlag = new LabeledFlag(loading, tip);
        if (null == loadingData.getValue() || !labeledFlag.equals(loadingData.getValue())) {
            loadingData.setValue(labeledFlag);
        }
    }

    private void registerRoomMessageListener() {
        FenleVikChannelManager.getInstance().addListener(roomMessageListener);
    }

    /**
     * Logs the join click: type is 0 when the ID is empty, whatever the name; 1 when both are
     * filled; 2 when only the ID is filled. nickname_changed compares the trimmed nickname with
     * initialNickname.
     */
    private void reportClickJoinMeeting() {
        boolean nicknameChanged = !TextUtils.equals(initialNickname, getNicknameText());
        int type;
        boolean idEmpty = TextUtils.isEmpty(getMeetingIdText());
        boolean nameEmpty = TextUtils.isEmpty(getNicknameText());
        if (!idEmpty) { // ID 不为空
            if (!nameEmpty) { // ID 和 Name 都不为空
                type = 1;
            } else { // ID 不为空 & Name 为空
                type = 2;
            }
        } else { // ID 为空
            type = 0;
        }
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("nickname_changed", nicknameChanged ? 1 : 0);
        extMap.put("type", type);
        AnalyticsManager.getService(JoinMeetingAS.class)
                .logEvent("JoinMeeting_Click_JoinMeeting", extMap);
    }

    private void reportJoinResult(int value) {
        Map<String, Object> extMap = new HashMap<>();
        extMap.put("value", value);
        AnalyticsManager.getService(JoinMeetingAS.class)
                .logEvent("JoinMeeting_Result_JoinMeeting", extMap);
    }

    /**
     * Joins only when the channel is CONNECTED and the page is in WAITING_ROOM mode; it is called
     * both on a mode change and on every connection-state change, so whichever happens last
     * triggers the join, and a later reconnect triggers it again.
     */
    private void checkAndJoinWaitingRoom() {
        IFenleVikChannel.State connectState = FenleVikChannelManager.getInstance().getConnectState().getValue();
        JoinMeetingPageMode pageMode = pageModeData.getValue();
        boolean needJoinWaitingRoom = connectState == IFenleVikChannel.State.CONNECTED && pageMode == JoinMeetingPageMode.WAITING_ROOM;
        FileLogger.debug("JoinMeetingViewModel", "checkAndJoinWaitingRoom : needJoinWaitingRoom=" + needJoinWaitingRoom);
        if (needJoinWaitingRoom) {
            joinWaitingRoom();
        }
    }

    /**
     * Returns true only when the guide is actually published, which needs the params flag, an
     * empty meeting ID, and a guide that has never been shown; the shown flag is saved at once, so
     * the guide appears at most once.
     */
    private boolean checkAndShowJoinMeetingGuideDialog(@NonNull NavJoinMeetingPageParams params) {
        boolean checkAndShowJoinMeetingGuideDialog = params.getCheckAndShowJoinMeetingGuideDialog();
        String meetingId = params.getMeetingId();
        FileLogger.debug("JoinMeetingViewModel", "checkAndShowJoinMeetingGuideDialog : " +
                "checkAndShowJoinMeetingGuideDialog=" + checkAndShowJoinMeetingGuideDialog +
                ",meetingId=" + meetingId);
        boolean isEmpty = TextUtils.isEmpty(meetingId);
        if (checkAndShowJoinMeetingGuideDialog && isEmpty) {
            boolean hasShownJoinMeetingGuideDialog = GlobalConfig.isJoinMeetingGuideShown();
            FileLogger.debug("JoinMeetingViewModel", "checkAndShowJoinMeetingGuideDialog : hasShownJoinMeetingGuideDialog=" + hasShownJoinMeetingGuideDialog);
            if (!hasShownJoinMeetingGuideDialog) {
                String createMeetingText = BaseApplication.getInstance().getString(R.string.tmt_business_create_my_meeting);
                String guideText = BaseApplication.getInstance().getString(R.string.tmt_join_meeting__guide_dialog_msg_3, createMeetingText);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(guideText);
                Hyperlink hyperlink = new Hyperlink(createMeetingText, "");
                AgreementSpan agreementSpan = new AgreementSpan(BaseApplication.getInstance(), hyperlink, false,
                        new AgreementSpan.OnAgreementClickListener() {
                            @Override
                            public void onAgreementClick(Hyperlink clickedLink) {
                                // Marks the link as clicked so that dismissing the dialog later
                                // skips the audio/video setup.
                                guideClicked = true;
                                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                                // An email-logged-in user opens create-meeting directly and
                                // completes the guide; anyone else goes through the
                                // login/registration flow, which completes the guide only on
                                // success and mirrors its loading state onto this page.
                                if (AccountMemory.getInstance().isEmailLoggedIn()) {
                                    MeetingPreviewNavigation.openCreateMeeting(topActivity);
                                    guideCompletedData.setValue(true);
                                } else {
                                    CheckAndGotoLoginRegistrationProcessUtil.checkAndGoto(topActivity, "joinMeeting",
                                            new CreateMeetingLoginRegFlowEndAction(),
                                            new CheckAndGotoLoginRegistrationProcessUtil.Callback() {
                                                @Override
                                                public void onCheckFinished(boolean success) {
                                                    FileLogger.debug("JoinMeetingViewModel", "onCheckFinished success=" + success);
                                                    if (success) {
                                                        guideCompletedData.setValue(true);
                                                    }
                                                }

                                                @Override
                                                public void onHideLoading() {
                                                    updateLoadingState(false, null);
                                                }

                                                @Override
                                                public void onShowLoading(String tip) {
                                                    updateLoadingState(true, tip);
                                                }
                                            });
                                }
                            }
                        });
                // 将“创建我的会议”文字设为可点击链接
                int start = guideText.indexOf(createMeetingText);
                // The span covers the first occurrence of the link text; for example, if the link
                // text starts at index 4 and is 6 characters long, the span covers indices 4 to
                // 10.
                builder.setSpan(agreementSpan, start, createMeetingText.length() + start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                guideDialogData.setValue(new JoinMeetingGuideDialogUiState(true,
                        BaseApplication.getInstance().getString(R.string.tmt_business_join),
                        BaseApplication.getInstance().getString(R.string.tmt_join_meeting__guide_dialog_msg_1),
                        BaseApplication.getInstance().getString(R.string.tmt_join_meeting__guide_dialog_msg_2), builder,
                        BaseApplication.getInstance().getString(R.string.tmt_common_get_it)));
                GlobalConfig.setJoinMeetingGuideShown(true);
                // Start time of the guide, used by dealJoinMeetingGuideDialogDismiss to report how
                // long the guide stayed open.
                guideShowTime = System.currentTimeMillis();
                AnalyticsManager.getService(JoinMeetingAS.class).logSimpleEvent("JoinMeeting_Show_Tip");
                return true;
            }
        }
        return false;
    }

    /**
     * Enables join only when both trimmed inputs are non-empty, so an ID of spaces keeps it
     * disabled; it posts only on a change.
     */
    private void updateJoinEnabled() {
        boolean meetingIdEmpty = TextUtils.isEmpty(getMeetingIdText());
        boolean nicknameEmpty = TextUtils.isEmpty(getNicknameText());
        boolean enabled = !meetingIdEmpty && !nicknameEmpty;
        if (enabled != joinEnabledData.getValue().booleanValue()) {
            joinEnabledData.setValue(enabled);
        }
    }

    private boolean guideClicked = false;
    private long guideShowTime;

    /**
     * Switching modes also toggles the preview's suspension, true only in WAITING_ROOM; entering
     * the waiting room registers the room listener, tries to join if the channel is connected, and
     * logs the page show. A repeated request for the current mode does nothing.
     */
    private void checkAndUpdateJoinMeetingPageMode(@NonNull JoinMeetingPageMode pageMode) {
        boolean updatePageMode = false;
        if (null == pageModeData.getValue()) {
            updatePageMode = true;
        } else if (pageModeData.getValue() != pageMode) {
            updatePageMode = true;
        }
        if (updatePageMode) {
            FileLogger.debug("JoinMeetingViewModel", "checkAndUpdateJoinMeetingPageMode : mode=" + pageMode);
            pageModeData.setValue(pageMode);
            previewViewModel.setSuspended(pageMode == JoinMeetingPageMode.WAITING_ROOM);
            if (pageMode == JoinMeetingPageMode.WAITING_ROOM) {
                registerRoomMessageListener();
                checkAndJoinWaitingRoom();
                // 上报：展示候位室页
                AnalyticsManager.getTypedService(WaitingRoomAS.class).reportShowPage();
            }
        }
    }

    private void dealAfterHideJoinMeetingGuideDialog(@NonNull Activity topActivity) {
        FileLogger.debug("JoinMeetingViewModel", "dealAfterHideJoinMeetingGuideDialog");
        // Audio and video are initialised through the shared preview, and only afterwards is the
        // meeting ID prefilled or the ID field focused.
        previewViewModel.initAudioVideo(topActivity, this::dealAfterInitAudioVideo);
    }

    private void dealAfterInitAudioVideo() {
        FileLogger.debug("JoinMeetingViewModel", "dealAfterInitAudioVideo");
        checkAndUpdateInitMeetingIdEditTextGetFocus();
    }

    /**
     * Always returns true, which tells the failure handler not to reset the page mode; the meeting
     * name is null when the response had no payload.
     */
    private boolean dealEnableWaitingRoom(@NonNull Context topActivity, @Nullable ConferencePojo conferencePojo) {
        boolean showWaitingRoom = true;
        String meetingName = null;
        if (null != conferencePojo) {
            meetingName = conferencePojo.getConferenceName();
        }
        FileLogger.debug("JoinMeetingViewModel", "dealEnableWaitingRoom : meetingName=" + meetingName);
        checkAndUpdateJoinMeetingPageMode(JoinMeetingPageMode.WAITING_ROOM);
        meetingNameData.setValue(meetingName);
        return showWaitingRoom;
    }

    /**
     * Both input observers ignore the value passed in and re-read the trimmed texts through
     * updateJoinEnabled.
     */
    private void onMeetingIdChanged(String meetingId) {
        updateJoinEnabled();
    }

    private void onNicknameChanged(String nickname) {
        updateJoinEnabled();
    }

    /**
     * Gives the waiting-room join its second trigger, alongside the mode change.
     */
    private void onConnectStateChanged(IFenleVikChannel.State connectState) {
        checkAndJoinWaitingRoom();
    }

    private static void onLockedDialogOkClick(View view) {
    }

    /**
     * Returns the ID trimmed, for example " 123 " becomes "123"; a null or empty value is returned
     * unchanged.
     */
    private String getMeetingIdText() {
        String text = meetingIdData.getValue();
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        return text;
    }

    private String getNicknameText() {
        String text = nicknameData.getValue();
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        return text;
    }

    private MeetingConflictDialogs getMeetingConflictDialogs() {
        if (null == conflictDialogs) {
            conflictDialogs = new MeetingConflictDialogs();
        }
        return conflictDialogs;
    }

    private WaitingRoomControl getWaitingRoomControl() {
        if (null == waitingRoomControl) {
            waitingRoomControl = new WaitingRoomController();
        }
        return waitingRoomControl;
    }

    /**
     * The first call passes false to setWaitingRoomJoined, and every later call, such as one after
     * a channel reconnect, passes true.
     */
    private void joinWaitingRoom() {
        boolean resetProgress = isReconnect;
        FileLogger.debug("JoinMeetingViewModel", "joinWaitingRoom : isReconnect=" + isReconnect);
        getWaitingRoomControl().setWaitingRoomJoined(resetProgress);
        isReconnect = true;
    }

    /**
     * Delegates to the waiting-room controller and logs the leave; the page mode is not changed
     * here.
     */
    public void leaveWaitingRoom() {
        FileLogger.debug("JoinMeetingViewModel", "leaveWaitingRoom");
        getWaitingRoomControl().leaveWaitingRoom();
        // 上报：离开候位室
        AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultRequest(WaitingRoomConstants.ResultRequestValue.LEAVE);
    }

    /**
     * Posts only when the text differs, so identical input does not re-notify the observers or
     * recompute the enabled state.
     */
    public void setMeetingId(String text) {
        if (!TextUtils.equals(meetingIdData.getValue(), text)) {
            meetingIdData.setValue(text);
        }
    }

    public void setNickname(String text) {
        if (!TextUtils.equals(nicknameData.getValue(), text)) {
            nicknameData.setValue(text);
        }
    }

    @Override
    @NonNull
    public Class<? extends BaseAnalyticsTracker> getServiceClass() {
        return JoinMeetingAS.class;
    }

    @Override
    @NonNull
    public String getBeautyEventName() {
        return "JoinMeeting_Set_Beauty";
    }

    @Override
    @NonNull
    public String getObdeFenEventName() {
        return "JoinMeeting_Set_BG";
    }

    @Override
    @NonNull
    public String getFunEventName() {
        return "JoinMeeting_Set_Fun";
    }

    /**
     * Prefills the meeting ID from the params when one is present and sets focus to false; with no
     * params or an empty ID, it leaves the field alone and asks for focus.
     */
    public void checkAndUpdateInitMeetingIdEditTextGetFocus() {
        boolean initMeetingIdEditTextGetFocus = false;
        String meetingId = null;
        if (null != pageParams) {
            meetingId = pageParams.getMeetingId();
        }
        if (TextUtils.isEmpty(meetingId)) {
            initMeetingIdEditTextGetFocus = true;
        } else {
            meetingIdData.setValue(meetingId);
        }
        FileLogger.debug("JoinMeetingViewModel", "checkAndUpdateInitMeetingIdEditTextGetFocus : meetingIdEditTextGetFocus=" + initMeetingIdEditTextGetFocus);
        meetingIdFocusData.setValue(initMeetingIdEditTextGetFocus);
    }

    public void dealJoinMeetingGuideDialogDismiss(@NonNull Activity topActivity) {
        FileLogger.debug("JoinMeetingViewModel", "dealJoinMeetingGuideDialogDismiss");
        // 上报：获取提示弹窗关闭
        Map<String, Object> extMap = new HashMap<>();
        // Reports how long the guide stayed open, measured from guideShowTime.
        extMap.put("value", System.currentTimeMillis() - guideShowTime);
        AnalyticsManager.getService(JoinMeetingAS.class)
                .logEvent("JoinMeeting_Click_GetTip", extMap);
        // 如果点击过引导链接，则不处理初始化音、视频
        if (!guideClicked) {
            dealAfterHideJoinMeetingGuideDialog(topActivity);
        }
    }

    /**
     * Exposes the mutable removed event directly, so callers can also set it.
     */
    public MutableLiveData<OneShotValue<Boolean>> getRemovedFromWaitingRoomEvent() {
        return removedFromWaitingRoomEventData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches the room listener from the channel manager, which otherwise keeps holding it
        // after this view model is gone.
        removeRoomMessageListener();
    }

    public LiveData<OneShotValue<MeetingResult>> getMeetingResultEvent() {
        return meetingResultEventData;
    }

    /**
     * Must run before any other call: it sets the shared preview, the topic hints and the restored
     * params, then starts the observers.
     */
    public void initJoinPage(@NonNull AppCompatActivity activity, Bundle savedInstanceState, @NonNull PreviewViewModel sharedPreviewViewModel) {
        previewViewModel = sharedPreviewViewModel;
        hintsData.setValue(new JoinMeetingTopicHintUiState(R.string.tmt_business_meeting_id, R.string.tmt_join_meeting__please_enter_meeting_id, R.string.tmt_common_display_name, R.string.tmt_business_please_enter_diaplay_name));

        if (null != savedInstanceState) {
            // Params are read only from savedInstanceState under this key; when they are missing,
            // no nickname is set and neither the guide nor the audio/video setup starts here.
            Serializable serializable = savedInstanceState.getSerializable("NavJoinMeetingPageParams");
            if (serializable instanceof NavJoinMeetingPageParams) {
                pageParams = (NavJoinMeetingPageParams) serializable;
                String nickname = pageParams.getUsername();
                // When the params have no username, the identifier from CommonUtil becomes the
                // nickname.
                if (TextUtils.isEmpty(nickname)) {
                    nickname = CommonUtil.getUserIdentifier();
                }
                nicknameData.setValue(nickname);
                // Trimmed so that reportClickJoinMeeting compares it with the trimmed current
                // nickname.
                initialNickname = nickname.trim();
                // Without a guide to show, the audio/video setup starts at once; otherwise it
                // waits for the guide to be dismissed.
                if (!checkAndShowJoinMeetingGuideDialog(pageParams)) {
                    dealAfterHideJoinMeetingGuideDialog(activity);
                }
            }
        }

        // observeForever delivers any value already set, so the join button is evaluated as soon
        // as this runs, even for a nickname restored above.
        meetingIdData.observeForever(this::onMeetingIdChanged);
        nicknameData.observeForever(this::onNicknameChanged);
        // The connection state is tied to the activity lifecycle, unlike the two input observers,
        // so it stops when the activity is destroyed.
        FenleVikChannelManager.getInstance().getConnectState().observe(activity, this::onConnectStateChanged);
    }

    /**
     * Always logs the click first and returns whether a join was started; when join is disabled,
     * an empty ID takes priority in the toast, while an ID with an empty name shows the
     * display-name message.
     */
    public boolean joinMeeting(Activity activity) {
        FileLogger.debug("JoinMeetingViewModel", "joinMeeting");
        reportClickJoinMeeting();
        boolean enabled = Boolean.TRUE.equals(joinEnabled.getValue());
        if (!enabled) {
            int errorMsgId = R.string.tmt_join_meeting__please_enter_your_display_name_for_the_meeting;
            if (TextUtils.isEmpty(getMeetingIdText())) {
                errorMsgId = R.string.tmt_join_meeting__meeting_id_provided_by_the_host_is_required;
            }
            ToastUtils.showShort(errorMsgId);
        } else {
            updateLoadingState(true, BaseApplication.getInstance().getString(R.string.tmt_join_meeting__joining));
            // Loading is shown during the account check; failure clears it and shows a toast, and
            // success continues to realJoinMeeting, whose identical loading post is skipped.
            AccountManager.checkAccount(activity, new AccountManager.LoginCallback() {
                @Override
                public void onLoginFailed(String errorMsg) {
                    FileLogger.debug("JoinMeetingViewModel", "joinMeeting onLoginFailed errorMsg=" + errorMsg);
                    updateLoadingState(false, null);
                    ToastUtils.showShort(R.string.tmt_join_meeting__failed_to_join_meeting);
                }

                @Override
                public void onLoginSuccess() {
                    FileLogger.debug("JoinMeetingViewModel", "joinMeeting onLoginSuccess");
                    realJoinMeeting(activity, false, false);
                }
            });
        }
        return enabled;
    }
}
