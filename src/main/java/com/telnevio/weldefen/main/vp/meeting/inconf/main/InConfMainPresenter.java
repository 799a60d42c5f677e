/*
 * Runs the logic behind an in-meeting screen: it registers listeners on ConferenceMemory's
 * notifier lists and on the engine, turns their media, network, chat and waiting-room events into
 * calls on InConfMainView, and pushes the user's mic, camera, hand-up and screen-share changes to
 * ZendaNexEngine and to the room as command messages. onStart must run before events are wanted,
 * and onRelease undoes it by removing the same final listener instances it added. Rejoining loops
 * through rejoin, autoRejoin and join: reJoinTimes caps attempts at three with growing delays, and
 * the rejoin step stored in the conference info picks a server rejoin or a plain room join.
 * Leaving goes through exitConferenceWithResult, which tears down local media and shows the result
 * screen 1500 ms later on a handler that onRelease clears.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.zendanex.sdk.im.message.entity.Message;
import com.zendanex.sdk.listener.ConnectionStateListener;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.entity.ConferenceDetail;
import com.telnevio.weldefen.main.data.conference.entity.SimpleParticipant;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.GoConfPageParams;
import com.telnevio.weldefen.main.data.domain.LimitedRegionInfo;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;
import com.telnevio.weldefen.main.service.meeting.InMeetingService;
import com.telnevio.weldefen.main.service.screenshare.ScreenShareService;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.confinfo.ConfInfoBottomDialogFragment;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.network.SelfSolmeVanCheckByServerFragment;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.ParticipantChatFragment;
import com.telnevio.weldefen.main.widget.FloatPermissionUtils;
import com.telnevio.weldefen.main.widget.RealInputBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import app.analytics2.AnalyticsManager;
import conference.api.ConferenceApi;
import org.greenrobot.eventbus.EventBus;
import session.SessionExpiredBase;
import app.cmdmsg.CmdMsgSenderManager;
import dialog.CommonAlertDialog;
import app.effect.PreviewSharedDataProvider;
import app.meeting.ConfPageParamsFactory;
import app.meeting.TimerHandler;
import app.activity.ActivityLifecycleDispatcher;
import meeting.listener.BooleanCallback;
import meeting.listener.BooleanStateListener;
import meeting.listener.ConsumerListener;
import meeting.listener.MeListener;
import meeting.listener.MessageListener;
import meeting.listener.ProducerListener;
import meeting.listener.CloseListener;
import meeting.listener.ScreenShareListener;
import conference.media.DelayedHideHandler;
import conference.media.FullScreenHandler;
import conference.media.ParticipantConsumersUpdater;
import conference.media.ParticipantProducersUpdater;
import conference.media.VideoPauseResumeHandler;
import conference.media.VoiceCheckHandler;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import app.base2.BasePresenter;
import navigator.EffectSettingNavigator;
import app.callback.BusinessCallback;
import app.netstats.MediaEvent;
import stats.MediaEventListener;
import stats.StatsListener;
import app.collection.DistinctList;
import org.zendanex.droid.lib.PeerConnectionUtils;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.RoomOptions;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Me;
import org.zendanex.droid.lib.model.Producers;
import app.solmevan.PeerCodeCollector;
import app.permission2.PermissionRequester;
import swipe.SwipeListener;
import app.garrofen.LimitedRegionChecker;
import app.effect.analytics.EffectAnalytics;
import permissions.CameraPermissionHandler;
import permissions.MicrophonePermissionHandler;
import app.callback2.ResultCallback;
import display.notch.RomChecker;
import app.ui.sheet.ActionSheetDialog;
import app.state.RepositoryHolder;
import app.state.RoomState;
import status.EnableStatus;
import app.recordstate.RecordStateInfo;
import task.AsyncTask2;
import app.util2.AppFileUtils;
import app.util2.CollectionUtils;
import app.util2.DateFormatUtil;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.KeyboardHeightPopup;
import app.util2.MainHandlerUtils;
import app.util2.StringUtil;
import app.waitingroom.WaitingRoomMemberApi;

/**
 * Presenter for the in-meeting page. Nearly every view call is guarded by isViewAttached because
 * engine callbacks, timers and delayed posts can arrive after the view has gone; the lazy getters
 * below instead read view directly, so they must first run while a view is present.
 */
public class InConfMainPresenter extends BasePresenter<InConfMainView> implements InConfMainActionListener {

    /**
     * Started in addAllListeners and stopped in onRelease; the presenter does not read it.
     */
    private ParticipantConsumersUpdater stateHolder = new ParticipantConsumersUpdater();

    /**
     * Started and stopped alongside stateHolder, with the same lifecycle and no other use here.
     */
    private ParticipantProducersUpdater barVisibilityState = new ParticipantProducersUpdater();

    /**
     * 会中自测网络Fragment
     */
    private SelfSolmeVanCheckByServerFragment selfSolmeVanFragment;

    /**
     * Built on first use by getOperateBarAnimator from six view parts, so the first call needs a
     * live view; it answers the bar's visible and hidden state for checkShowHideBar and
     * clickScreen.
     */
    private FullScreenHandler operateBarAnimator;

    /**
     * Created lazily with checkShowHideBar as its timeout action; onRelease releases it and sets
     * it to null, so any later getFadeBarHandler call builds a fresh one.
     */
    private DelayedHideHandler fadeBarHandler;

    private VideoPauseResumeHandler videoPauseResumeHandler;

    /**
     * Main-looper handler for the 500 ms screen-share restart and the 1500 ms exit finish;
     * onRelease clears all of its pending posts, so a release inside those windows cancels them.
     */
    private Handler mainHandler;

    /**
     * Created on first startCheckVoice; each level it reports goes to updateMicLevel.
     * stopVoiceCheck only stops it, while onRelease destroys it and drops the reference.
     */
    private VoiceCheckHandler voiceCheckHandler;

    // 手指是否触摸在屏幕上
    private boolean isFingerOnScreen;

    /**
     * Cached after the first call, so the activity passed on that call is the one used for every
     * later mic permission request.
     */
    private PermissionRequester micPermissionRequester;

    /**
     * Cached like the mic requester, bound to the activity passed on its first call.
     */
    private PermissionRequester camPermissionRequester;

    /**
     * Display name carried from the last Me seen by rejoin into the joinConference request; it
     * keeps its old value if Me is null at that moment.
     */
    private String selfDisplayName;

    /**
     * Set when an activity pause turned the camera off; the next resume turns video back on with
     * switchVideoEnable(true, true) and clears the flag.
     */
    private boolean resumeScreenShareOnFront;

    /**
     * Built on first showConferenceDisconnectedDialog; later calls only change its title, so the
     * OK action keeps the context and conference URI captured the first time.
     */
    private CommonAlertDialog disconnectDialog;

    /**
     * Built once; its settings button opens the overlay permission screen through
     * FloatPermissionUtils.
     */
    private CommonAlertDialog floatPermissionDialog;

    /**
     * Built once with the context of the first handUpToSpeakRequest; confirming sends the hand-up
     * command.
     */
    private CommonAlertDialog handUpDialog;

    /**
     * Orientation last seen, read once at construction; onOrientationChanged acts only when the
     * new value differs from it.
     */
    private boolean isPortrait = ScreenUtils.isPortrait();

    /**
     * True for 1000 ms after the participant/chat sheet is shown; while true, showParticipantChat
     * ignores further opens so quick taps don't stack sheets.
     */
    private boolean isParticipantChatSlidingOut;

    /**
     * Built on first use; its leave action keeps the context and conference id captured then.
     */
    private ActionSheetDialog unHostLeaveDialog;

    /**
     * Built on first use for hosts; the title choice from confType and the captured URI are fixed
     * from that first build.
     */
    private ActionSheetDialog leaveConfDialog;

    /**
     * Created by showInputBar; updateInputBarVisibility adds it to the activity content view while
     * the keyboard is up and removes it when the keyboard closes.
     */
    private RealInputBar inputBar;

    /**
     * Reports keyboard height changes to quickReplyItemListener; created and shown once in
     * initQuickReply.
     */
    private KeyboardHeightPopup quickReplyPanel;

    /**
     * Mirrors the chat setting: set to the negation of isChatDisabled in initConfInfo, and
     * received messages reach the view only while it is true.
     */
    private boolean canSendQuickReply = false;

    /**
     * Set by setSlidingEnabled; when false, keyboard-open offsets are ignored and the quick reply
     * bar is not attached or moved.
     */
    private boolean quickReplyEnabled = true;

    /**
     * Attempt counter for rejoining; canRejoin reads then increments it, getReJoinDelayTime maps
     * it to a delay, and it returns to 0 on a successful server rejoin or dealRejoinSuccess.
     */
    private int reJoinTimes;

    /**
     * Sheet currently shown for participants or chat; its destroy listener sets this back to null,
     * and updateParticipantCount pushes counts to it while set.
     */
    private ParticipantChatFragment participantChatFragment;

    /**
     * Latest info sheet opened; each timer tick writes the formatted duration into it.
     */
    private ConfInfoBottomDialogFragment confInfoFragment;

    /**
     * One-second ticker feeding updateConfDuration; created once and released in onRelease.
     */
    private TimerHandler infoRefreshTimer;

    /**
     * Phone call monitor built lazily in getPhoneStateMonitor with phoneStateCallback as its
     * action sink.
     */
    private SwipeListener phoneStateMonitor;

    /**
     * Time of the last checkMinuteElapsed that returned true; starting at 0 means the first check
     * passes on any real clock.
     */
    private long lastLimitCheckTime;

    /**
     * 等候室成员数量
     */
    private final MutableLiveData<Integer> waitingRoomCount = new MutableLiveData<>();

    /**
     * Callback the view triggers when the user asks for the effect preview; the instance is
     * previewRequestListener.
     */
    public interface OnPreviewRequestListener {
        void onPreviewRequested();
    }

    /**
     * Set when the preview was asked for while the camera was off; the next successful camera
     * enable consumes it and opens the effect page, and a denied camera permission clears it.
     */
    private boolean pendingCameraPreview;

    /**
     * With video on (stored value 1, the value
     * switchVideoEnableWithNewEnableWithoutRequestPermission writes for enabled) it opens the
     * effect page at once; otherwise it records the request and asks the user to turn the camera
     * on first.
     */
    public OnPreviewRequestListener previewRequestListener = new OnPreviewRequestListener() {
        @Override
        public void onPreviewRequested() {
            boolean videoOn = ConferenceMemory.getInstance().getConferenceInfo().getPersonalVideoEnable() == 1;
            if (videoOn) {
                startObdeFenEffect();
            } else {
                pendingCameraPreview = true;
                showCameraPreviewDialog();
            }
        }
    };

    /**
     * The view is handed to BasePresenter, which exposes it as view and backs isViewAttached.
     */
    public InConfMainPresenter(InConfMainView view) {
        super(view);
    }

    /**
     * The listeners below are stored in final fields so the add and remove calls pass the same
     * object; a fresh method reference at removal time would be a different instance and would not
     * match.
     */
    private final ConnectionStateListener connectionStateListener = this::onConnectionStateChanged;

    private final MeListener joinRoomListener = this::onSelfInfoUpdate;

    private final BooleanCallback cameraInProgressListener = this::onCameraInProgressChanged;

    private final ScreenShareListener screenShareListener = this::onScreenShareInProgressChanged;

    /**
     * Maps producer events to the code passed to view.showUserEvent: added 1, paused 2, resumed 4,
     * removed 3; the flag marks screen-share video.
     */
    private final ProducerListener producersChangedListener = new ProducerListener() {
        @Override
        public void onProducerAdded(Producers.ProducerWrapper producerWrapper) {
            onProducerChanged(producerWrapper.getKind(), 1, producerWrapper.getMediaType() == MediaType.VIDEO_SHARED);
        }

        @Override
        public void onProducerPaused(Producers.ProducerWrapper producerWrapper) {
            onProducerChanged(producerWrapper.getKind(), 2, producerWrapper.getMediaType() == MediaType.VIDEO_SHARED);
        }

        @Override
        public void onProducerResumed(Producers.ProducerWrapper producerWrapper) {
            onProducerChanged(producerWrapper.getKind(), 4, producerWrapper.getMediaType() == MediaType.VIDEO_SHARED);
        }

        @Override
        public void onProducerRemoved(Producers.ProducerWrapper producerWrapper) {
            onProducerChanged(producerWrapper.getKind(), 3, producerWrapper.getMediaType() == MediaType.VIDEO_SHARED);
        }
    };

    /**
     * Lazily creates the voice checker and wires its levels to updateMicLevel; callers then start
     * or stop it.
     */
    private VoiceCheckHandler getVoiceCheckHandler() {
        if (voiceCheckHandler == null) {
            voiceCheckHandler = new VoiceCheckHandler();
            voiceCheckHandler.setListener(this::updateMicLevel);
        }
        return voiceCheckHandler;
    }

    /**
     * Lazily creates the auto-hide timer whose expiry runs checkShowHideBar; scheduleHide and
     * cancelHide are driven by finger state.
     */
    private DelayedHideHandler getFadeBarHandler() {
        if (fadeBarHandler == null) {
            fadeBarHandler = new DelayedHideHandler();
            fadeBarHandler.setListener(this::checkShowHideBar);
        }
        return fadeBarHandler;
    }

    /**
     * Main-looper handler created on demand; recreated after onRelease nulls it.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Passes producer changes straight to the view; unlike most view calls here it has no
     * isViewAttached guard.
     */
    private void onProducerChanged(String kind, int producerType, boolean isShared) {
        view.showUserEvent(kind, producerType, isShared);
    }

    /**
     * Only logs whether mic and camera may be sent; no state or UI changes follow.
     */
    private final BooleanStateListener mediaCapabilitiesListener = new BooleanStateListener() {
        @Override
        public void onAudioStateChanged(boolean canSendMic) {
            FileLogger.debug(tag, "MediaCapabilitiesCallback canSendMic=" + canSendMic);
        }

        @Override
        public void onVideoStateChanged(boolean canSendCam) {
            FileLogger.debug(tag, "MediaCapabilitiesCallback canSendCam=" + canSendCam);
        }
    };

    /**
     * Handles local network quality events: it feeds the open network sheet, shows a lag icon,
     * caps the video spatial layer, and for levels 1 or 2 shows a notice at most once a minute,
     * otherwise dismissing dialogs.
     */
    private final MediaEventListener selfSolmeVanListener = new MediaEventListener() {
        @Override
        public void onMediaEvent(MediaEvent mediaEvent) {
            // The sheet opened by clickSolmeVanLevelButton receives every event while it is set.
            if (selfSolmeVanFragment != null) {
                selfSolmeVanFragment.setListener(mediaEvent);
            }
            // A null event counts as level 0, which gets the same icon as level 2.
            int level = mediaEvent != null ? mediaEvent.getLagLevel() : 0;
            int resId = 0;
            // Levels 0 and 2 share one icon; any level outside 0 to 5 leaves resId at 0 and that 0
            // is still passed to the view.
            switch (level) {
                case 0:
                case 2: {
                    resId = R.drawable.ic_lag_level_2;
                    break;
                }
                case 1: {
                    resId = R.drawable.ic_lag_level_1;
                    break;
                }
                case 3: {
                    resId = R.drawable.ic_lag_level_3;
                    break;
                }
                case 4: {
                    resId = R.drawable.ic_lag_level_4;
                    break;
                }
                case 5: {
                    resId = R.drawable.ic_lag_level_5;
                    break;
                }
            }
            if (isViewAttached()) {
                view.setParticipantCount(resId);
            }
            // Layer cap by level: 5 gives 3, 3 or 4 give 2, every other level (including 0, 1, 2
            // and unknown ones) gives 1.
            if (level == 5) {
                ZendaNexEngine.setMaxSpatialLayer(3);
            } else if (level == 3 || level == 4) {
                ZendaNexEngine.setMaxSpatialLayer(2);
            } else {
                ZendaNexEngine.setMaxSpatialLayer(1);
            }
            // For levels 1 and 2 the minute gate in checkMinuteElapsed limits how often
            // showMeetingEnded fires; when the gate is shut nothing else runs, not even
            // dismissDialogs.
            if (level == 1 || level == 2) {
                if (checkMinuteElapsed()) {
                    // If the bar is hidden it is animated in first and the notice shows when the
                    // animation ends; the auto-hide is rescheduled unless a finger is down, so the
                    // bar fades again later.
                    if (!getOperateBarAnimator().isShowing()) {
                        getOperateBarAnimator().toggleScreen(new FullScreenHandler.ScreenToggleListener() {
                            @Override
                            public void onAnimationStart() {
                            }

                            @Override
                            public void onAnimationEnd() {
                                if (isViewAttached()) {
                                    view.showMeetingEnded();
                                }
                            }
                        });
                        if (!isFingerOnScreen) {
                            getFadeBarHandler().scheduleHide();
                        }
                    } else {
                        if (isViewAttached()) {
                            view.showMeetingEnded();
                        }
                    }
                }
            } else {
                // Any level other than 1 or 2 dismisses the view's dialogs on every event.
                if (isViewAttached()) {
                    view.dismissDialogs();
                }
            }
        }
    };

    /**
     * Stats callback carrying a map of peer codes; handled by onOtherSolmeVanCheck.
     */
    private final StatsListener otherSolmeVanListener = this::onOtherSolmeVanCheck;

    /**
     * Received messages reach the view only while chat is allowed; sendState is not read.
     */
    private final MessageListener messageSendListener = new MessageListener() {
        @Override
        public void onMessageReceived(int sendState, Message newMessage) {
            if (isViewAttached() && canSendQuickReply) {
                view.onMessageReceived(newMessage);
            }
        }
    };

    /**
     * Returns the cached requester; hostActivity only matters on the first call.
     */
    private PermissionRequester getMicPermissionRequester(Activity hostActivity) {
        if (micPermissionRequester == null) {
            micPermissionRequester = new MicrophonePermissionHandler(hostActivity);
        }
        return micPermissionRequester;
    }

    private PermissionRequester getCamPermissionRequester(Activity hostActivity) {
        if (camPermissionRequester == null) {
            camPermissionRequester = new CameraPermissionHandler(hostActivity);
        }
        return camPermissionRequester;
    }

    /**
     * Filled by fillPeerCodes when the engine asks for peer codes; registered in
     * dealJoinConfSuccess and removed in onRelease.
     */
    private final PeerCodeCollector peerCodeGenerator = this::fillPeerCodes;

    /**
     * Maps consumer events to the code for view.showRemoteState: added 1, paused 4, resumed 3,
     * removed 2; displayName is passed as the peer id and the originator is not read.
     */
    private final ConsumerListener consumersChangedListener = new ConsumerListener() {
        @Override
        public void onConsumerAdded(String displayName, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
            dealConsumersChanged(displayName, consumerWrapper.getConsumer().getKind(), consumerWrapper.getMediaType() == MediaType.VIDEO_SHARED, 1);
        }

        @Override
        public void onConsumerPaused(String displayName, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
            dealConsumersChanged(displayName, consumerWrapper.getConsumer().getKind(), consumerWrapper.getMediaType() == MediaType.VIDEO_SHARED, 4);
        }

        @Override
        public void onConsumerResumed(String displayName, @NonNull Consumers.ConsumerWrapper consumerWrapper, @NonNull Originator originator) {
            dealConsumersChanged(displayName, consumerWrapper.getConsumer().getKind(), consumerWrapper.getMediaType() == MediaType.VIDEO_SHARED, 3);
        }

        @Override
        public void onConsumerRemoved(String displayName, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
            dealConsumersChanged(displayName, consumerWrapper.getConsumer().getKind(), consumerWrapper.getMediaType() == MediaType.VIDEO_SHARED, 2);
        }
    };

    /**
     * Kept in a field so initQuickReply and releaseQuickReply add and remove the same instance.
     */
    KeyboardHeightPopup.KeyboardHeightListener quickReplyItemListener = this::updateInputBarVisibility;

    /**
     * Logs and forwards the remote media change without an isViewAttached guard.
     */
    private void dealConsumersChanged(String peerId, String type, boolean isShared, int consumerEventType) {
        FileLogger.debug(tag, "dealConsumersChanged peerId="+peerId+",kind="+type+",type="+consumerEventType);
        view.showRemoteState(peerId, type, isShared, consumerEventType);
    }

    /**
     * Keeps waitingRoomCount equal to the size of the latest full member list; join notices alone
     * change nothing.
     */
    private final WaitingRoomMemberApi.WaitingRoomListener waitingRoomListener = new WaitingRoomMemberApi.WaitingRoomListener() {
        @Override
        public void onMemberListUpdated(List<WaitingRoomMember> members) {
            // MutableLiveData.setValue must run on the main thread, so this callback has to be
            // delivered there.
            waitingRoomCount.setValue(CollectionUtils.listSize(members));
        }

        @Override
        public void onMembersJoined(List<WaitingRoomMember> members) {

        }
    };

    /**
     * onConfirm maps to the end-of-call handler and onCancel to the incoming-call handler.
     */
    private SwipeListener.SwipeActions phoneStateCallback = new SwipeListener.SwipeActions() {
        @Override
        public void onConfirm() {
            dealEndGsmCall();
        }

        @Override
        public void onCancel() {
            dealReceiveGsmCall();
        }
    };

    /**
     * Set when an incoming call forced the mic off; the end-of-call handler uses it to reapply the
     * stored mute state once.
     */
    private boolean restoreMuteAfterCall = false;

    /**
     * 距上次返回 true 超过一分钟时返回 true，并记录本次时间
     */
    private boolean checkMinuteElapsed() {
        long nowTime = System.currentTimeMillis();
        // Example: last=100000, now=130000 gives 30000, not over 60000, so false and last stays;
        // at now=160001 the gap is 60001, so true and last becomes 160001.
        boolean expired = (nowTime - lastLimitCheckTime) > 60 * 1000;
        if (expired) {
            lastLimitCheckTime = nowTime;
        }
        return expired;
    }

    /**
     * Order matters: conference info first so the view has id and count, then the region query,
     * then listeners, then the duration ticker.
     */
    public void onStart(Context context) {
        FileLogger.debug(tag, "onStart");
        initConfInfo();
        checkLimitedRegion(context);
        addAllListeners();
        startInfoTimer();
    }

    /**
     * Registers all event sources this page needs; the peer code generator and network checks are
     * started later, in dealJoinConfSuccess. initQuickReply and the phone monitor read the host
     * activity, so the view must be attached.
     */
    public void addAllListeners() {
        addFrontBackListener();
        addConnectionStateListener();
        addJoinRoomListener();
        addCameraInProgressListener();
        addScreenShareInProgressListener();
        addProducersChangedListener();
        addMediaCapabilitiesCallback();
        addConsumersChangedListener();
        addSelfSolmeVanCheckByLocalCallback();
        addOtherSolmeVanListener();
        addMessageListener();
        initQuickReply();
        stateHolder.start();
        barVisibilityState.start();
        addPhoneStateListener();
        addWaitingRoomListener();
    }

    /**
     * Hook with an empty body; dealJoinConfSuccess calls it after the network checks start.
     */
    public void startExtraChecks() {
    }

    /**
     * Hook with an empty body, called right after startExtraChecks on join success.
     */
    public void startExtraListeners() {
    }

    /**
     * Starts the engine's local self network check, whose events reach selfSolmeVanListener.
     */
    public void startCheckSelfSolmeVanByLocal() {
        FileLogger.debug(tag, "startCheckSelfSolmeVanByLocal()");
        ZendaNexEngine.getSolmeVanChecker().startCheckSelfSolmeVanByLocal();
    }

    public void stopCheckSelfSolmeVanByLocal() {
        FileLogger.debug(tag, "stopCheckSelfSolmeVanByLocal()");
        ZendaNexEngine.getSolmeVanChecker().stopCheckSelfSolmeVanByLocal();
    }

    /**
     * Keeps the map keys that are non-empty and belong to a top participant who is not sharing,
     * then hands that list to view.updateRoster; map values are ignored. Example: top A (camera)
     * and B (sharing), keys {A, B, ""} give [A]. Keys are cast to String.
     */
    private void onOtherSolmeVanCheck(Map map) {
        if (map == null) {
            FileLogger.error(tag, "OtherSolmeVanCheckCallback solmeVan() map is null>error!");
            return;
        }
        if (isViewAttached()) {
            // With no top participants, or none without sharing, the roster is left untouched
            // rather than cleared.
            List<SimpleParticipant> participantList = ConferenceMemory.getInstance().getRoomSession().getTopParticipantKeys();
            if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantList)) {
                return;
            }
            // 过滤共享成员
            List<String> cameraList = new ArrayList<>();
            for (SimpleParticipant participant : participantList) {
                if (participant.isShare() == false) {
                    cameraList.add(participant.getCode());
                }
            }
            if (com.blankj.utilcode.util.CollectionUtils.isEmpty(cameraList)) {
                return;
            }
            List<String> codeList = new ArrayList<>();
            Set<Map.Entry> entrySet = map.entrySet();
            for (Map.Entry entry : entrySet) {
                String peerCode = (String) entry.getKey();
                if (TextUtils.isEmpty(peerCode) == false) {
                    if (cameraList.contains(peerCode)) {
                        codeList.add(peerCode);
                    }
                }
            }
            view.updateRoster(codeList);
        }
    }

    public void stopCheckOtherSolmeVan() {
        FileLogger.debug(tag, "stopCheckOtherSolmeVan()");
        ZendaNexEngine.getSolmeVanChecker().stopCheckOtherSolmeVan();
    }

    public void startCheckOtherSolmeVan() {
        FileLogger.debug(tag, "startCheckOtherSolmeVan()");
        ZendaNexEngine.getSolmeVanChecker().startCheckOtherSolmeVan();
    }

    /**
     * Adds the codes of non-sharing top participants to the engine's set without clearing it
     * first; with no view, no participants or only sharing ones the set is left as it was.
     */
    private void fillPeerCodes(Set peerCodes) {
        if (peerCodes == null) {
            FileLogger.error(tag, "mPeerCodeMapGenerator fill map is null>error!");
            return;
        }
        if (isViewAttached()) {
            List<SimpleParticipant> participantList = ConferenceMemory.getInstance().getRoomSession().getTopParticipantKeys();
            if (com.blankj.utilcode.util.CollectionUtils.isEmpty(participantList)) {
                return;
            }
            // 过滤共享成员
            Set<String> cameraPeerCodes = new HashSet<>();
            for (SimpleParticipant participant : participantList) {
                if (participant.isShare() == false) {
                    cameraPeerCodes.add(participant.getCode());
                }
            }
            if (com.blankj.utilcode.util.CollectionUtils.isEmpty(cameraPeerCodes)) {
                return;
            }
            if (com.blankj.utilcode.util.CollectionUtils.isEmpty(cameraPeerCodes) == false) {
                peerCodes.addAll(cameraPeerCodes);
            }
        }
    }

    /**
     * Starts level reporting; updateMicLevel then sets the mic icon on each reading.
     */
    public void startCheckVoice() {
        FileLogger.debug(tag, "startCheckVoice");
        getVoiceCheckHandler().start();
    }

    /**
     * Tears down in order: effect analytics while settings are still readable, timers and
     * handlers, the network checks, engine hooks, listeners, the quick reply panel, call
     * monitoring, cache files on a background thread, and finally the room client with no close
     * callback.
     */
    public void onRelease() {
        FileLogger.debug(tag, "onRelease");
        analyticsCurrentEffectSet();
        releaseInfoTimer();
        if (fadeBarHandler != null) {
            fadeBarHandler.release();
            fadeBarHandler = null;
        }
        if (voiceCheckHandler != null) {
            voiceCheckHandler.destroy();
            voiceCheckHandler = null;
        }
        if (mainHandler != null) {
            // Passing null removes every pending post, including a scheduled onExitConfFinished
            // and screen-share restart.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        stopCheckSelfSolmeVanByLocal();
        stopCheckOtherSolmeVan();
        releaseSdkResources();
        releaseSdkResources3();
        ActivityLifecycleDispatcher.getInstance().removeListener(frontBackListener);
        PeerConnectionUtils.clearEglBase();
        // Each removal uses the same field instance its add used, so the notifier lists can match
        // it.
        removeWaitingRoomListener();
        removeConnectionStateListener();
        removeJoinRoomListener();
        removeCameraInProgressListener();
        removeScreenShareInProgressListener();
        removeProducersChangedListener();
        removeMediaCapabilitiesCallback();
        removeConsumersChangedListener();
        releaseVideoPauseResumeHandler();
        removeSelfSolmeVanCheckByLocalCallbacks();
        removeOtherSolmeVanListener();
        unregisterPeerCodeGenerator();
        removeMessageListener();
        releaseQuickReply();
        stateHolder.stop();
        barVisibilityState.stop();
        removePhoneStateListener();
        releaseConfResourcesAsync();
        stopVoiceCheck();
        joinRoomWithCallback(null);
    }

    /**
     * Deletes cache directories off the main thread; clearCacheFiles returns null only to fit the
     * task type.
     */
    private void releaseConfResourcesAsync() {
        AsyncTask2.call(this::clearCacheFiles, AsyncTask2.BACKGROUND_EXECUTOR);
    }

    /**
     * 初始化会议信息
     */
    public void initConfInfo() {
        // Runs only with a view; sets the spaced id, the participant count and the chat flag.
        FileLogger.debug(tag, "initConfInfo");
        if (isViewAttached()) {
            String id = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
            try {
                // ID=>"881 999 999"
                id = id.replaceAll("(.{3})", "$1 ").trim();
            } catch (Exception e) {
                FileLogger.error(tag, ExceptionUtils.stackTraceOf(e));
            }
            view.setConfId("ID:  " + id);
            int participantCount = ConferenceMemory.getInstance().getConferenceInfo().getDefaultParticipantCount();
            updateParticipantCount(participantCount);
            // Chat disabled means received messages stop reaching the view through
            // messageSendListener.
            canSendQuickReply = !ConferenceMemory.getInstance().getConferenceInfo().isChatDisabled();
        }
    }

    /**
     * The count goes both to view.setPageIndex (when attached) and to the open participant/chat
     * sheet, if any.
     */
    public void updateParticipantCount(int participantCount) {
        FileLogger.debug(tag, "updateParticipantCount count=" + participantCount);
        if (isViewAttached()) {
            view.setPageIndex(participantCount);
        }
        ParticipantChatFragment fragment = participantChatFragment;
        if (fragment != null) {
            fragment.setParticipantCount(participantCount);
        }
    }

    /**
     * 根据ConferenceDetail初始化本地的状态：是否静音和是否开启视频
     */
    public void initConfState() {
        FileLogger.debug(tag, "initConfState");
        // The same conference info object feeds both steps; each step returns early on null.
        ConferenceDetail confInfo = ConferenceMemory.getInstance().getConferenceInfo();
        initMuteState(confInfo);
        initVideoEnable(confInfo);
    }

    /**
     * 初始化静音状态
     */
    public void initMuteState(ConferenceDetail confInfo) {
        FileLogger.debug(tag, "initMuteState");
        if (confInfo == null) {
            FileLogger.error(tag, "initMuteState confInfo is null>error!");
            return;
        }
        // A stored value of 2 shows a forced-mute toast first; the same value is then applied
        // without a peer command or on/off toast.
        int personalConfMute = confInfo.getPersonalConfMute();
        if (personalConfMute == 2) {
            ToastUtils.showShort(getString(R.string.host_has_force_mute_all));
        }
        performAction(personalConfMute, false, false, null);
    }

    /**
     * 初始化视频状态
     */
    public void initVideoEnable(ConferenceDetail confInfo) {
        FileLogger.debug(tag, "initVideoEnable");
        if (confInfo == null) {
            FileLogger.error(tag, "initVideoEnable confInfo is null>error!");
            return;
        }
        // Only the stored value 1 turns video on, which goes through the camera permission
        // request; every other value pauses the camera.
        boolean videoEnable = (confInfo.getPersonalVideoEnable() == 1);
        switchVideoEnable(videoEnable, true);
    }

    public void switchVideoEnableWithOldMute(boolean oldEnableVideo) {
        FileLogger.debug(tag, "switchVideoEnableWithOldMute oldEnableVideo=" + oldEnableVideo);
        // Applies the opposite of the given old state.
        switchVideoEnable(!oldEnableVideo, true);
    }

    /**
     * switchVideoEnableWithNewEnable
     */
    public void switchVideoEnable(boolean newEnableVideo, boolean stopCapture) {
        // Turning video on first asks for camera permission; only a grant resumes the camera. A
        // denial stores 0 and drops a pending preview request, leaving the camera as it was.
        if (newEnableVideo) {
            getCamPermissionRequester(view.getHostActivity()).request(new PermissionRequester.RationaleCallback() {
                @Override
                public void onGranted() {
                    switchVideoEnableWithNewEnableWithoutRequestPermission(true, true);
                }

                @Override
                public void onDenied() {
                    FileLogger.debug(tag, "request camera permission onDenied");
                    ConferenceMemory.getInstance().getConferenceInfo().setPersonalVideoEnable(0);
                    pendingCameraPreview = false;
                }
            });
        } else {
            // Turning video off needs no permission and runs at once.
            switchVideoEnableWithNewEnableWithoutRequestPermission(false, true);
        }
    }

    /**
     * switchVideoEnableWithNewEnableWithoutRequestPermission
     */
    private void switchVideoEnableWithNewEnableWithoutRequestPermission(boolean targetVideoEnabled, boolean stopCapture) {
        FileLogger.debug(tag, "switchVideoEnableWithNewEnableWithoutRequestPermission newVideoEnable=" + targetVideoEnabled+",stopCapture="+stopCapture);
        // The engine is switched first, then the shared preview flag, the stored state, the view
        // and finally the peer command, so local state is already changed if sending fails.
        if (targetVideoEnabled) {
            ZendaNexEngine.resumeCam();
            // A pending preview request is consumed only when the camera comes on, opening the
            // effect page right after.
            if (pendingCameraPreview) {
                pendingCameraPreview = false;
                startObdeFenEffect();
            }
        } else {
            ZendaNexEngine.pauseCam(stopCapture);
        }
        PreviewSharedDataProvider.getInstance().setCameraStarted(targetVideoEnabled);
        ConferenceMemory.getInstance().getConferenceInfo().setPersonalVideoEnable(targetVideoEnabled ? 1 : 0);
        if (isViewAttached()) {
            view.setLandscapeMode(targetVideoEnabled);
        }
        List<String> peerCodeList = new ArrayList<>();
        // The target list holds only this account's code, so the joined string is just that one
        // code.
        peerCodeList.add(AccountMemory.getInstance().getCode());
        try {
            CmdMsgSenderManager.getInstance()
                    .getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                    .sendVideoCmd(targetVideoEnabled ? 1 : 0, StringUtil.join(peerCodeList, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "switchVideoEnable newVideoEnable= " + targetVideoEnabled + " e=" + ExceptionUtils.stackTraceOf(e));
        }
    }

    /**
     * switchAudioEnableWithOldMute
     */
    public void switchAudioEnableWithOldMute(int oldMute) {
        FileLogger.debug(tag, "switchAudioEnableWithOldMute oldMute=" + oldMute);
        // Stored values 1, 2 and 3 count as muted, so they map to 0 (unmute); any other value maps
        // to 1. Example: oldMute 0 gives 1, oldMute 2 gives 0. The change is sent to peers with a
        // toast.
        int newMute = oldMute != 2 && oldMute != 1 && oldMute != 3 ? 1 : 0;
        performAction(newMute, true, true, null);
    }

    @Override
    public void performAction(int newMute, boolean notifyPeer, boolean needToastSwitchState, @Nullable ResultCallback<Void> callback) {
        FileLogger.debug(tag, "switchAudioEnableWithNewMute mute=" + newMute + ",ifSendCmdMsg=" + notifyPeer + ",ifShowSwitchTip=" + needToastSwitchState);
        // Audio is on only when newMute is not 1, 2 or 3; turning it on requires mic permission,
        // turning it off does not.
        boolean audioEnable = !(newMute == 1 || newMute == 2 || newMute == 3);
        if (audioEnable) {
            // The callback fires after the permission outcome: success after applying, error with
            // null on denial.
            getMicPermissionRequester(view.getHostActivity()).request(new PermissionRequester.RationaleCallback() {
                @Override
                public void onGranted() {
                    applyAudioMute(true, newMute, notifyPeer, needToastSwitchState);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onDenied() {
                    FileLogger.debug(tag, "request microphone permission onDenied");
                    // On denial the stored mute becomes 1 and the engine mic is left untouched.
                    ConferenceMemory.getInstance().getConferenceInfo().setPersonalConfMute(1);
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            });
        } else {
            // The mute path applies and calls back synchronously.
            applyAudioMute(false, newMute, notifyPeer, needToastSwitchState);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Switches the engine mic, restarts InMeetingService with the new mic flag, stores newMute,
     * then optionally toasts and sends the mute command to the room.
     */
    private void applyAudioMute(boolean enableAudio, int newMute, boolean notifyPeer, boolean needToastSwitchState) {
        if (enableAudio) {
            ZendaNexEngine.unmuteMic();
        } else {
            ZendaNexEngine.muteMic();
        }
        if (isViewAttached()) {
            InMeetingService.start(view.getHostActivity(), enableAudio);
        }
        ConferenceMemory.getInstance().getConferenceInfo().setPersonalConfMute(newMute);
        if (needToastSwitchState) {
            int stateResId = !enableAudio ? R.string.microphone_is_off : R.string.microphone_is_on;
            ToastUtils.showShort(getString(stateResId));
        }
        if (notifyPeer) {
            sendConfMuteCmd(newMute);
        }
    }

    /**
     * Sends the mute value for this account only; a failure to get the sender or send is logged
     * and swallowed.
     */
    private void sendConfMuteCmd(int mute) {
        List<String> peerCodeList = new ArrayList<>();
        peerCodeList.add(AccountMemory.getInstance().getCode());
        try {
            CmdMsgSenderManager.getInstance().getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                    .sendMuteControl(mute, 1, StringUtil.join(peerCodeList, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "sendConfMuteCmdMsg newMute= " + mute + " e=" + ExceptionUtils.stackTraceOf(e));
        }
    }

    /**
     * Server-side rejoin: if attempts remain it posts PROGRESS, disables speaker and chat UI,
     * stops voice checks and destroys the room client; once closed it waits the attempt's delay,
     * clears the session caches and asks the server to join again. With no attempts left it posts
     * FAILED.
     */
    public void rejoin() {
        FileLogger.debug(tag, "rejoin()");
        if (canRejoin()) {
            if (isViewAttached()) {
                EventBus.getDefault().post(new EBRejoinMeeting(EBRejoinMeeting.State.PROGRESS));
                view.setSpeakerEnabled(false);
                view.setChatVisible(false);
                // Read before the room client is destroyed so the new join request carries the
                // current name.
                Me me = RoomState.getInstance().getMe();
                if (me != null) {
                    selfDisplayName = me.getDisplayName();
                }
                stopVoiceCheck();
                // Start time used only to log how long the room client took to close.
                long destroyStartTime = System.currentTimeMillis();
                joinRoomWithCallback(new CloseListener() {
                    @Override
                    public void onClosed() {
                        long interval = System.currentTimeMillis() - destroyStartTime;
                        FileLogger.debug(tag, "rejoin() | destroyRoomClient success interval=" + interval);
                        if (isViewAttached()) {
                            // The delay is read after canRejoin has incremented the counter: 3000,
                            // 5000 or 8000 ms for attempts 1 to 3. If the view is gone when the
                            // close arrives, no retry is scheduled.
                            view.getShareContainer().postDelayed(this::rejoinRoom, getReJoinDelayTime());
                        }
                    }

                    private void rejoinRoom() {
                        if (isViewAttached()) {
                            view.dismissEmojiPopup();
                            // 清空参会人员信息
                            ConferenceMemory.getInstance().getRoomSession().clearCaches();
                            // Mic and camera come from the stored personal mute and video values. The
                            // separate muted flag is 1 whenever EnableStatus rejects the stored mute
                            // value.
                            boolean enableMic = !EnableStatus.isValidStatus(ConferenceMemory.getInstance().getConferenceInfo().getPersonalConfMute());
                            boolean enableCam = ConferenceMemory.getInstance().getConferenceInfo().getPersonalVideoEnable() == 1;
                            int mute = ConferenceMemory.getInstance().getConferenceInfo().getPersonalConfMute();
                            int videoStatus = ConferenceMemory.getInstance().getConferenceInfo().getPersonalVideoEnable();
                            boolean muted = !EnableStatus.isValidStatus(mute);
                            // Mic and camera flags, the muted flag and the raw video value all
                            // come from the stored conference info.
                            ConferenceApi.joinConference(ConferenceMemory.getInstance().getConferenceInfo().getConferenceId(), selfDisplayName, 2, enableMic ? 1 : 0, enableCam ? 1 : 0, muted ? 1 : 0, videoStatus,
                                    new SessionExpiredBase<BaseEntity<ConferencePojo>>(view.getHostActivity(), false, true) {
                                        @Override
                                        public void onEmpty(BaseEntity<ConferencePojo> conferencePojoBaseEntity) {
                                            super.onEmpty(conferencePojoBaseEntity);
                                            // A null response leaves status 0 and an empty
                                            // message, which falls through to a retry.
                                            int status = 0;
                                            String msg = "";
                                            if (conferencePojoBaseEntity != null) {
                                                status = conferencePojoBaseEntity.getStatus();
                                                msg = conferencePojoBaseEntity.getMsg();
                                            }
                                            // Status 3004 stops retrying: it logs an analytics
                                            // event, shows the server message and leaves the
                                            // meeting with closeRoom 0, unless the URI is empty.
                                            if (status == 3004) {
                                                AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("Logic_Result_JoinMeetingReachedMax");
                                                ToastUtils.showShort(msg);
                                                String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
                                                if (StringUtils.isEmpty(conferenceUri)) {
                                                    FileLogger.error(tag, "rejoin onFail conferenceUri is null");
                                                    return;
                                                }
                                                exitConference(view.getHostActivity(), conferenceUri, 0);
                                                return;
                                            }
                                            // Any other empty response retries; with the step
                                            // still 1 or below this loops back into rejoin and
                                            // uses up another attempt.
                                            autoRejoin();
                                        }

                                        @Override
                                        public void onBusinessSuccess(BaseEntity<ConferencePojo> conferencePojoBaseEntity) {
                                            // A null response or payload stops here with a log,
                                            // and no further retry is made.
                                            super.onBusinessSuccess(conferencePojoBaseEntity);
                                            if (conferencePojoBaseEntity == null) {
                                                FileLogger.error(tag, "dealRejoinSuccess onSuccess conferencePojoBaseEntity is null>error!");
                                                return;
                                            }
                                            ConferencePojo conferencePojo = conferencePojoBaseEntity.getPayload();
                                            if (conferencePojo == null) {
                                                FileLogger.error(tag, "dealRejoinSuccess onSuccess conferencePojo is null>error!");
                                                return;
                                            }
                                            // The new join parameters replace the stored ones
                                            // before the room join starts.
                                            GoConfPageParams params = ConfPageParamsFactory.buildGoConfPageParams(conferencePojo, ConferenceMemory.getInstance().getConferenceInfo().getJumpByAction());
                                            ConferenceMemory.getInstance().getConferenceInfo().bindParams(params);
                                            // Resetting the counter and moving to step 2 makes
                                            // autoRejoin call join(false, true), which gets a full
                                            // three attempts for the room connection. Example:
                                            // counter 0, canRejoin true, counter 1, room join
                                            // after 3000 ms.
                                            resetReJoinTimes();
                                            ConferenceMemory.getInstance().getConferenceInfo().setRejoinStep(2);
                                            autoRejoin();
                                        }
                                    });
                        }
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new EBRejoinMeeting(EBRejoinMeeting.State.FAILED));
        }
    }

    /**
     * Steps 0 and 1 mean the server rejoin has not succeeded, so it runs rejoin with the step set
     * to 1; step 2 or more skips to the room join with retry counting.
     */
    public void autoRejoin() {
        int rejoinStep = ConferenceMemory.getInstance().getConferenceInfo().getRejoinStep();
        FileLogger.debug(tag, "autoRejoin() rejoinStep = " + rejoinStep);
        if (rejoinStep <= 1) {
            ConferenceMemory.getInstance().getConferenceInfo().setRejoinStep(1);
            rejoin();
        } else {
            join(false, true);
        }
    }

    /**
     * Step 0 means no rejoin is in progress; dealRejoinSuccess calls this.
     */
    private void resetRejoinStep() {
        FileLogger.debug(tag, "resetRejoinStep()");
        ConferenceMemory.getInstance().getConferenceInfo().setRejoinStep(0);
    }

    /**
     * Reads then increments the counter on every call, so calls with 0, 1 and 2 return true and
     * the fourth returns false (counter now 4). Any caller that checks this uses up an attempt.
     */
    public boolean canRejoin() {
        FileLogger.debug(tag, "ifReJoinConference mReJoinConferenceTimes=" + reJoinTimes);
        boolean ifReJoinConference = reJoinTimes < 3;
        reJoinTimes = reJoinTimes + 1;
        return ifReJoinConference;
    }

    public long getReJoinDelayTime() {
        FileLogger.debug(tag, "getReJoinDelayTime");
        long delayMillis = 0L;
        // Counter 1 gives 3000 ms, 2 gives 5000 ms, 3 gives 8000 ms; 0 or 4 and above give 0.
        switch (reJoinTimes) {
            case 1:
                delayMillis = 3 * 1000;
                break;
            case 2:
                delayMillis = 5 * 1000;
                break;
            case 3:
                delayMillis = 8 * 1000;
                break;
            default:
                break;
        }
        return delayMillis;
    }

    public void resetReJoinTimes() {
        FileLogger.debug(tag, "resetReJoinTimes");
        reJoinTimes = 0;
    }

    /**
     * The loading indicator shows only when requested and attached. A rejoin passes through
     * canRejoin and waits its delay on the UI thread before building the room; a first join builds
     * at once.
     */
    public void join(boolean showLoading, boolean isRejoin) {
        FileLogger.debug(tag, "join() isRejoin = " + isRejoin);
        if (showLoading && isViewAttached()) {
            view.showLoading("");
        }
        if (isRejoin) {
            if (canRejoin()) {
                ThreadUtils.runOnUiThreadDelayed(this::createAndJoinRoom, getReJoinDelayTime());
            } else {
                // No attempts left: the FAILED event is posted and no room client is created.
                EventBus.getDefault().post(new EBRejoinMeeting(EBRejoinMeeting.State.FAILED));
            }
        } else {
            createAndJoinRoom();
        }
    }

    /**
     * The room client is created before join is called; the effect flag decides both the fourth
     * room option and the shared preview's video flag.
     */
    private void createAndJoinRoom() {
        boolean effectEnabled = ConferenceMemory.getInstance().isEffectEnabled();
        createRoomClient(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(), createRoomOptions(false, false, false, effectEnabled));
        PreviewSharedDataProvider.getInstance().setVideoEnabled(effectEnabled);
        ZendaNexEngine.join();
    }

    public RoomClient createRoomClient(String conferenceUri, RoomOptions options) {
        return ZendaNexEngine.createRoomClient(conferenceUri, options);
    }

    public RoomOptions createRoomOptions(boolean first, boolean second, boolean third, boolean fourth) {
        return ZendaNexEngine.createRoomOptions(first, second, third, fourth);
    }

    private Object clearCacheFiles() {
        // Runs on the background executor; it checks only that view is non-null and empties the
        // external cache, album and downloaded picture directories.
        if (view != null) {
            FileUtils.deleteAllInDir(view.getHostActivity().getExternalCacheDir());
            FileUtils.deleteAllInDir(AppFileUtils.getSelectAlbumDir(view.getHostActivity()));
            FileUtils.deleteAllInDir(AppFileUtils.getDownloadPicDir(view.getHostActivity()));
        }
        return null;
    }

    /**
     * 要在离开会议后手动移除
     */
    public void addConnectionStateListener() {
        FileLogger.debug(tag, "addConnectionStateListener");
        // A null notifier list means the listener is silently not added; the same check guards
        // removal.
        DistinctList<ConnectionStateListener> participants = ConferenceMemory.getInstance().getConnectionStateNotifier();
        if (participants != null) {
            participants.add(connectionStateListener);
        }
    }

    public void removeConnectionStateListener() {
        FileLogger.debug(tag, "removeConnectionStateListener");
        DistinctList<ConnectionStateListener> participants = ConferenceMemory.getInstance().getConnectionStateNotifier();
        if (participants != null) {
            participants.remove(connectionStateListener);
        }
    }

    /**
     * 要在离开会议后手动移除
     */
    public void addJoinRoomListener() {
        FileLogger.debug(tag, "addJoinRoomListener");
        DistinctList<MeListener> inviteListeners = ConferenceMemory.getInstance().getMeNotifier();
        if (inviteListeners != null) {
            inviteListeners.add(joinRoomListener);
        }
    }

    public void removeJoinRoomListener() {
        FileLogger.debug(tag, "removeJoinRoomListener");
        DistinctList<MeListener> inviteListeners = ConferenceMemory.getInstance().getMeNotifier();
        if (inviteListeners != null) {
            inviteListeners.remove(joinRoomListener);
        }
    }

    public void addCameraInProgressListener() {
        FileLogger.debug(tag, "addCameraInProgressListener");
        DistinctList<BooleanCallback> chatListeners = ConferenceMemory.getInstance().getSwitchStateNotifier();
        if (chatListeners != null) {
            chatListeners.add(cameraInProgressListener);
        }
    }

    public void removeCameraInProgressListener() {
        FileLogger.debug(tag, "removeCameraInProgressListener");
        DistinctList<BooleanCallback> chatListeners = ConferenceMemory.getInstance().getSwitchStateNotifier();
        if (chatListeners != null) {
            chatListeners.remove(cameraInProgressListener);
        }
    }

    public void addScreenShareInProgressListener() {
        FileLogger.debug(tag, "addScreenShareInProgressListener");
        DistinctList<ScreenShareListener> screenShareListeners = ConferenceMemory.getInstance().getScreenShareNotifier();
        if (screenShareListeners != null) {
            screenShareListeners.add(screenShareListener);
        }
    }

    public void removeScreenShareInProgressListener() {
        FileLogger.debug(tag, "removeScreenShareInProgressListener");
        DistinctList<ScreenShareListener> screenShareListeners = ConferenceMemory.getInstance().getScreenShareNotifier();
        if (screenShareListeners != null) {
            screenShareListeners.remove(screenShareListener);
        }
    }

    public void addProducersChangedListener() {
        FileLogger.debug(tag, "addProducersChangedListener");
        DistinctList<ProducerListener> producerListeners = ConferenceMemory.getInstance().getProducerNotifier();
        if (producerListeners != null) {
            producerListeners.add(producersChangedListener);
        }
    }

    public void removeProducersChangedListener() {
        FileLogger.debug(tag, "addProducersChangedListener");
        DistinctList<ProducerListener> producerListeners = ConferenceMemory.getInstance().getProducerNotifier();
        if (producerListeners != null) {
            producerListeners.remove(producersChangedListener);
        }
    }

    public void addMediaCapabilitiesCallback() {
        FileLogger.debug(tag, "addMediaCapabilitiesCallback");
        DistinctList<BooleanStateListener> stateListeners = ConferenceMemory.getInstance().getMediaToggleNotifier();
        if (stateListeners != null) {
            stateListeners.add(mediaCapabilitiesListener);
        }
    }

    public void removeMediaCapabilitiesCallback() {
        FileLogger.debug(tag, "removeMediaCapabilitiesCallback");
        DistinctList<BooleanStateListener> stateListeners = ConferenceMemory.getInstance().getMediaToggleNotifier();
        if (stateListeners != null) {
            stateListeners.remove(mediaCapabilitiesListener);
        }
    }

    public void addSelfSolmeVanCheckByLocalCallback() {
        FileLogger.debug(tag, "addSelfSolmeVanCheckByLocalCallback");
        DistinctList<MediaEventListener> mediaEventListeners = ConferenceMemory.getInstance().getMediaEventNotifier();
        if (mediaEventListeners != null) {
            mediaEventListeners.add(selfSolmeVanListener);
        }
    }

    public void removeSelfSolmeVanCheckByLocalCallbacks() {
        FileLogger.debug(tag, "removeSelfSolmeVanCheckByLocalCallbacks");
        DistinctList<MediaEventListener> mediaEventListeners = ConferenceMemory.getInstance().getMediaEventNotifier();
        if (mediaEventListeners != null) {
            mediaEventListeners.remove(selfSolmeVanListener);
        }
    }

    public void addOtherSolmeVanListener() {
        DistinctList<StatsListener> statsListeners = ConferenceMemory.getInstance().getStatsNotifier();
        if (statsListeners != null) {
            statsListeners.add(otherSolmeVanListener);
        }
    }

    public void removeOtherSolmeVanListener() {
        DistinctList<StatsListener> statsListeners = ConferenceMemory.getInstance().getStatsNotifier();
        if (statsListeners != null) {
            statsListeners.remove(otherSolmeVanListener);
        }
    }

    public void addMessageListener() {
        DistinctList<MessageListener> messageListeners = ConferenceMemory.getInstance().getMessageNotifier();
        if (messageListeners != null) {
            messageListeners.add(messageSendListener);
        }
    }

    public void removeMessageListener() {
        DistinctList<MessageListener> messageListeners = ConferenceMemory.getInstance().getMessageNotifier();
        if (messageListeners != null) {
            messageListeners.remove(messageSendListener);
        }
    }

    public void addConsumersChangedListener() {
        FileLogger.debug(tag, "addConsumersChangedListener");
        DistinctList<ConsumerListener> consumerListeners = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListeners != null) {
            consumerListeners.add(consumersChangedListener);
        }
    }

    public void removeConsumersChangedListener() {
        FileLogger.debug(tag, "removeConsumersChangedListener");
        DistinctList<ConsumerListener> consumerListeners = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListeners != null) {
            consumerListeners.remove(consumersChangedListener);
        }
    }

    /**
     * Lets the engine ask fillPeerCodes for peer codes; called on join success.
     */
    public void registerPeerCodeGenerator() {
        ZendaNexEngine.addSolmeVanListener(peerCodeGenerator);
    }

    public void unregisterPeerCodeGenerator() {
        ZendaNexEngine.removeSolmeVanListener(peerCodeGenerator);
    }

    /**
     * Adds the listener that keeps waitingRoomCount current; dealJoinConfSuccess then requests the
     * full member list.
     */
    private void addWaitingRoomListener() {
        ConferenceMemory.getInstance().getWaitingRoomMemberManager().addListener(waitingRoomListener);
    }

    private void removeWaitingRoomListener() {
        ConferenceMemory.getInstance().getWaitingRoomMemberManager().removeListener(waitingRoomListener);
    }

    /**
     * Exposed as read-only LiveData so only the waiting room listener can change the count.
     */
    public LiveData<Integer> getWaitingRoomCount() {
        return waitingRoomCount;
    }

    /**
     * Leaves with the default flow: result screen shown and a result built from current state.
     */
    public void exitConference(Context context, String conferenceId, int closeRoom) {
        exitConferenceWithResult(context, conferenceId, closeRoom, true, null);
    }

    /**
     * 退出会议，closeRoom 为 1 时结束会议
     */
    public void exitConferenceWithResult(Context context, String conferenceId, int closeRoom, boolean navigateMeetingResult, MeetingResult meetingResult) {
        // Flow: build a result if none given; unless kicked by the same account elsewhere, tell
        // the server to quit (an empty id stops everything here); then reset recording state,
        // clear caches, stop voice checks, destroy the room client and open the result screen 1500
        // ms later.
        FileLogger.debug(tag, "exitConference conferenceId=" + conferenceId + ",isCloseRoom=" + closeRoom+",navigateMeetingResult="+navigateMeetingResult+",meetingResult="+meetingResult);
        if (meetingResult == null) {
            meetingResult = createMeetingResult();
        }
        MeetingResult.KickedOutInfo kickedOutInfo = meetingResult.getKickedOutInfo();
        // When the same account signed in on another device, no quit request is sent; only the
        // local teardown and result steps run.
        boolean kickedByLoginAnotherDevice = kickedOutInfo != null && kickedOutInfo.getKickedOutType() == MeetingResult.KickedOutType.BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE;
        if (!kickedByLoginAnotherDevice) {
            // With an empty id the method returns before any local teardown, after putting the log
            // text into view.setConfName.
            if (StringUtils.isEmpty(conferenceId)) {
                FileLogger.debug(tag, "exitConference conferenceUri is null");
                if (isViewAttached()) {
                    view.setConfName("exitConference conferenceUri is null");
                }
                return;
            }
            if (isViewAttached()) {
                view.showLoading("");
            }
            // Server replies are only logged; local teardown below runs right away without waiting
            // for them.
            ConferenceApi.quitConference(conferenceId, closeRoom, new SessionExpiredBase<BaseEntity<Object>>(context, false, true) {
                @Override
                public void onEmpty(BaseEntity<Object> objectBaseEntity) {
                    super.onEmpty(objectBaseEntity);
                    String errorMsg = null;
                    if (objectBaseEntity != null) {
                        errorMsg = objectBaseEntity.getMsg();
                    }
                    FileLogger.debug(tag, "exitConference errorMsg=" + errorMsg);
                }

                @Override
                public void onBusinessSuccess(BaseEntity<Object> objectBaseEntity) {
                    super.onBusinessSuccess(objectBaseEntity);
                }
            });
        } else {
            if (isViewAttached()) {
                view.showLoading("");
            }
        }
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getRecordStateViewModel().updateRecordState(new RecordStateInfo());
        releaseConfResourcesAsync();
        stopVoiceCheck();
        joinRoomWithCallback(null);
        // A final copy is needed because meetingResult is reassigned above and the lambda may only
        // capture effectively final locals.
        MeetingResult finalMeetingResult = meetingResult;
        getMainHandler().postDelayed(() -> onExitConfFinished(navigateMeetingResult, finalMeetingResult), 1500);
    }

    /**
     * Empty hook called from onRelease.
     */
    public void releaseSdkResources() {
    }

    /**
     * Empty hook called from onRelease right after releaseSdkResources.
     */
    public void releaseSdkResources3() {
    }

    /**
     * Dismisses the disconnect dialog, re-enables the camera control and, if asked, opens the
     * result activity; it does nothing if onRelease cleared the handler first.
     */
    private void onExitConfFinished(boolean navigateMeetingResult, MeetingResult meetingResult) {
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (isViewAttached()) {
            view.setCameraEnabled(true);
            if (navigateMeetingResult) {
                MeetingResultActivity.start(view.getHostActivity(), meetingResult);
            }
        }
    }

    /**
     * Stops the network checker, then destroys the room client; the callback, when given, runs
     * after the close, which rejoin uses to start its retry.
     */
    public void joinRoomWithCallback(CloseListener callback) {
        ZendaNexEngine.releaseSolmeVanChecker();
        ZendaNexEngine.destroyRoomClient(callback);
    }

    /**
     * 【自已】切换画面共享
     */
    public void switchScreenShareEnable(boolean screenShareEnable, boolean disconnected) {
        // Turning on asks the view for a capture grant, which comes back through
        // startScreenShareWithIntent. Turning off logs analytics only when the user did it (not on
        // disconnect), then stops the service and clears the stored state.
        FileLogger.debug(tag, "switchScreenShareEnableWithNewEnable newScreenShareEnable=" + screenShareEnable+",disconnected="+disconnected);
        if (screenShareEnable) {
            view.requestScreenCapture();
        } else {
            if (!disconnected) {
                final Map<String, Object> params = new HashMap<>();
                params.put("value", 0);
                AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Click_SwitchShare", params);
            }
            ScreenShareService.stop(view.getHostActivity());
            setScreenShareState(false);
        }
    }

    /**
     * 【自已】开始画面共享
     */
    public void startScreenShareWithIntent(Intent data) {
        // The capture intent starts the service; setScreenShareState then may start it again with
        // the floating-window flag, or ask for overlay permission.
        ScreenShareService.start(view.getHostActivity(), false, data);
        setScreenShareState(true);
    }

    private void setScreenShareState(boolean enable) {
        // Stored as 1 or 0; the resume listener reads it to restart the floating window after the
        // app returns.
        ConferenceMemory.getInstance().getConferenceInfo().setScreenShareEnable(enable ? 1 : 0);
        if (isViewAttached()) {
            view.setMuteAllVisible(enable);
            if (enable) {
                startScreenShareOrAskPermission();
            }
        }
    }

    private void startScreenShareOrAskPermission() {
        // Needs overlay permission and a non-special ROM; otherwise the permission dialog is shown
        // instead.
        if (FloatPermissionUtils.hasPermission(view.getHostActivity()) && !RomChecker.isSpecialRom()) {
            ScreenShareService.start(view.getHostActivity(), true, null);
        } else {
            showFloatPermissionDialog();
        }
    }

    /**
     * Writes false to ConferenceMemory's mic state; setRejoinFlag writes true.
     */
    public void clearRejoinFlag() {
        ConferenceMemory.getInstance().setMicState(false);
    }

    public void setRejoinFlag() {
        ConferenceMemory.getInstance().setMicState(true);
    }

    public void clickBackButton(Context context) {
        FileLogger.debug(tag, "clickBackButton");
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_Quit");
        String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        // Hosts get a sheet with both leave and end; everyone else gets a leave-only sheet.
        if (ConferenceMemory.getInstance().getConferenceInfo().isSpecialSponsor()) {
            showLeaveOrEndDialog(context, conferenceUri, ConferenceMemory.getInstance().getConferenceInfo().getConfType());
        } else {
            showUnHostLeaveDialog(context, conferenceUri);
        }
    }

    /**
     * Snapshot of URI, peak participant count, recording state, rejoin permission and creator
     * code, used when no result is passed to exitConferenceWithResult.
     */
    public MeetingResult createMeetingResult() {
        MeetingResult meetingResult = new MeetingResult();
        meetingResult.setConferenceUri(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri());
        meetingResult.setParticipantMaxCount(ConferenceMemory.getInstance().getRoomSession().getMaxParticipantCount());
        meetingResult.setRecorded(ConferenceMemory.getInstance().getMediaEngine().getComponents().getRecordStateViewModel().isRecording());
        meetingResult.setGarroFen(ConferenceMemory.getInstance().isAllowRejoin());
        meetingResult.setCreatorId(ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode());
        return meetingResult;
    }

    public void clickConfInfoButton(Context context, FragmentManager fragmentManager) {
        FileLogger.debug(tag, "clickConfInfoButton");
        // A new sheet is made on every click; the field keeps the latest so the timer can update
        // its time.
        confInfoFragment = ConfInfoBottomDialogFragment.newInstance();
        confInfoFragment.show(fragmentManager, "dialog");
    }

    public void clickParticipantButton(Context context, FragmentManager fragmentManager) {
        FileLogger.debug(tag, "clickParticipantButton");
        showParticipantChat(fragmentManager, 0);
    }

    public void clickConfChatButton(Context context, FragmentManager fragmentManager) {
        FileLogger.debug(tag, "clickConfChatButton");
        showParticipantChat(fragmentManager, 1);
    }

    /**
     * Tab 0 is opened by the participant button and tab 1 by the chat button; any current sheet is
     * dismissed and replaced.
     */
    private void showParticipantChat(@NonNull FragmentManager fragmentManager, int tabIndex) {
        FileLogger.debug(tag, "showParticipantChatFragment tabIndex=" + tabIndex);
        if (isParticipantChatSlidingOut) {
            FileLogger.debug(tag, "showParticipantChatFragment isParticipantChatFragmentSlidingOut");
            return;
        }
        if (participantChatFragment != null) {
            participantChatFragment.dismiss();
        }
        participantChatFragment = null;
        participantChatFragment = ParticipantChatFragment.newInstance(tabIndex);
        // Clears the field when the sheet is destroyed so later counts are not pushed to a dead
        // sheet.
        participantChatFragment.setOnDestroyListener(new ParticipantChatFragment.OnDestroyListener() {
            @Override
            public void onDestroy() {
                participantChatFragment = null;
            }
        });
        participantChatFragment.show(fragmentManager, "dialog");
        // Opens are ignored until clearSlidingOutFlag runs 1000 ms later.
        isParticipantChatSlidingOut = true;
        MainHandlerUtils.getMainHandler().postDelayed(this::clearSlidingOutFlag, 1000);
    }

    private void clearSlidingOutFlag() {
        isParticipantChatSlidingOut = false;
    }

    public void clickSolmeVanLevelButton(Context context, FragmentManager fragmentManager) {
        FileLogger.debug(tag, "clickSolmeVanLevelButton");
        // The sheet starts receiving network events through selfSolmeVanListener once this field
        // is set.
        selfSolmeVanFragment = SelfSolmeVanCheckByServerFragment.newInstance();
        selfSolmeVanFragment.show(fragmentManager, "dialog");
    }

    private void showLeaveOrEndDialog(Context context, String conferenceUri, int confType) {
        if (leaveConfDialog == null) {
            // confType 3 picks the alternate title. Leave sends closeRoom 0 and end sends
            // closeRoom 1, both through exitConference.
            leaveConfDialog = new ActionSheetDialog(context).build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(new ActionSheetDialog.SheetItem(1, getString(confType == 3 ? R.string.leave_or_end_conf_dialog_title2 : R.string.leave_or_end_conf_dialog_title)))
                    .addItem(new ActionSheetDialog.SheetItem(getString(R.string.leave_conference), DialogTextColor.BLACK, which -> onClickLeaveConfAsHost(context, conferenceUri, which)))
                    .addItem(new ActionSheetDialog.SheetItem(getString(R.string.end_conference), DialogTextColor.WARNING, which -> onClickEndConf(context, conferenceUri, which)));
        }
        leaveConfDialog.show();
    }

    private void onClickLeaveConfAsHost(Context context, String conferenceId, int which) {
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_ConfirmQuit");
        exitConference(context, conferenceId, 0);
    }

    private void onClickEndConf(Context context, String conferenceId, int which) {
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_ConfirmEnd");
        exitConference(context, conferenceId, 1);
    }

    private void showUnHostLeaveDialog(Context context, String conferenceId) {
        FileLogger.debug(tag, "showUnHostLeaveConfDialog");
        // A null context or empty id logs and shows nothing.
        if (context == null) {
            FileLogger.debug(tag, "showUnHostLeaveConfDialog context is null>error");
            return;
        }
        if (TextUtils.isEmpty(conferenceId)) {
            FileLogger.debug(tag, "showUnHostLeaveConfDialog conferenceId is null>error");
            return;
        }
        if (unHostLeaveDialog == null) {
            unHostLeaveDialog = new ActionSheetDialog(context).build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(new ActionSheetDialog.SheetItem(1, getString(R.string.if_leave_conference)))
                    .addItem(new ActionSheetDialog.SheetItem(getString(R.string.leave_conference), DialogTextColor.BLACK, which -> onClickLeaveConf(context, conferenceId, which)));
        }
        unHostLeaveDialog.show();
    }

    private void onClickLeaveConf(Context context, String conferenceId, int which) {
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_ConfirmQuit");
        exitConference(context, conferenceId, 0);
    }

    private void checkLimitedRegion(Context context) {
        FileLogger.debug(tag, "checkLimitedRegion");
        // A payload value of 1 allows rejoin and any other value forbids it; a null payload leaves
        // the earlier setting. createMeetingResult copies this setting into the result.
        LimitedRegionChecker.queryLimitedRegion(new BusinessCallback<BaseEntity<LimitedRegionInfo>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<LimitedRegionInfo> limitedRegionInfoBaseEntity) {
                super.onEmpty(limitedRegionInfoBaseEntity);
            }

            @Override
            public void onBusinessSuccess(BaseEntity<LimitedRegionInfo> limitedRegionInfoBaseEntity) {
                super.onBusinessSuccess(limitedRegionInfoBaseEntity);
                LimitedRegionInfo info = limitedRegionInfoBaseEntity != null ? limitedRegionInfoBaseEntity.getPayload() : null;
                if (info != null) {
                    boolean allowRejoin = info.getGarroFen() == 1;
                    ConferenceMemory.getInstance().setAllowRejoin(allowRejoin);
                }
            }
        });
    }

    /**
     * 会议计时刷新
     */
    public void startInfoTimer() {
        // Reuses an existing ticker; each start call starts it again.
        if (infoRefreshTimer == null) {
            infoRefreshTimer = new TimerHandler(1000, this::updateConfDuration);
        }
        infoRefreshTimer.start();
    }

    private void updateConfDuration(long callDuration) {
        // The formatted duration goes to view.showErrorTip and to the info sheet, if one is open.
        String fmtDuration = DateFormatUtil.formatDuration(callDuration);
        if (isViewAttached()) {
            view.showErrorTip(fmtDuration);
            ConfInfoBottomDialogFragment fragment = confInfoFragment;
            if (fragment != null) {
                fragment.setTime(fmtDuration);
            }
        }
    }

    /**
     * Releases and drops the ticker so a later startInfoTimer builds a new one.
     */
    public void releaseInfoTimer() {
        if (infoRefreshTimer != null) {
            infoRefreshTimer.release();
            infoRefreshTimer = null;
        }
    }

    public void handUpToSpeakRequest(Context context) {
        FileLogger.debug(tag, "handUpToSpeak");
        if (handUpDialog == null) {
            // Cancel only closes; confirm sends the hand-up command for this account.
            handUpDialog = new CommonAlertDialog(context).build()
                    .setCancelable(true)
                    .setTitle(getString(R.string.hand_up_to_speak))
                    .setMessage(getString(R.string.hand_up_to_speak_tip))
                    .setLeftButtonDefault(getString(R.string.tmt_common_cancel), null)
                    .setRightButtonDefault(getString(R.string.tmt_common_confirm), clickedView -> onHandUpConfirm(clickedView));
        }
        handUpDialog.show();
    }

    private void onHandUpConfirm(View clickedView) {
        try {
            List<String> peerCodeList = new ArrayList<>();
            peerCodeList.add(AccountMemory.getInstance().getCode());
            // Send failures are logged and swallowed; the user gets no notice.
            CmdMsgSenderManager.getInstance().getRoomMsgSender(
                            ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                    .sendHandUpControl(1, 1, StringUtil.join(peerCodeList, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "handUpToSpeak" + ExceptionUtils.stackTraceOf(e));
        }
    }

    private void showFloatPermissionDialog() {
        if (floatPermissionDialog == null) {
            // The settings button opens the overlay permission screen through
            // onFloatPermissionClick.
            floatPermissionDialog = new CommonAlertDialog(view.getHostActivity()).build()
                    .setTitle(getString(R.string.no_float_permission))
                    .setMessage(getString(R.string.go_to_open_float_ask))
                    .setLeftButtonDefault(getString(R.string.tmt_common_cancel), null)
                    .setRightButtonDismissible(getString(R.string.dialog_setting), clickedView -> onFloatPermissionClick(clickedView), true);
        }
        floatPermissionDialog.show();
    }

    private void onFloatPermissionClick(View clickedView) {
        FloatPermissionUtils.openSettings(view.getHostActivity());
    }

    /**
     * A new dialog each time; confirming turns the camera on, and because pendingCameraPreview is
     * set, a granted permission then opens the effect page. Cancelling leaves the pending request
     * in place for the next camera enable.
     */
    private void showCameraPreviewDialog() {
        if (isViewAttached()) {
            Activity activity = view.getHostActivity();
            new CommonAlertDialog(activity).build()
                    .setTitle(activity.getString(R.string.tmt_preview_tips_set_effect_setting_before_camera_open))
                    .setLeftButtonDefault(activity.getString(R.string.tmt_common_cancel), null)
                    .setRightButtonDefault(activity.getString(R.string.open_camera_for_virtual_bg), clickedView -> onOpenCameraClick(clickedView))
                    .show();
        }
    }

    private void onOpenCameraClick(View clickedView) {
        switchVideoEnable(true, true);
    }

    /**
     * Opens the effect settings page with LanteMexParams(true, false), only while a view is
     * attached.
     */
    private void startObdeFenEffect() {
        if (isViewAttached()) {
            EffectSettingNavigator.navigate(view.getHostActivity(), new LanteMexParams(true, false));
        }
    }

    /**
     * Shows a non-cancelable notice; a null context or empty URI shows nothing, and an empty
     * message uses the default text. OK leaves with closeRoom 0, and onExitConfFinished dismisses
     * the dialog.
     */
    public void showConferenceDisconnectedDialog(Context context, String message) {
        FileLogger.debug(tag, "showConferenceDisconnectedDialog");
        if (context == null) {
            FileLogger.debug(tag, "showConferenceDisconnectedDialog context->error");
            return;
        }
        String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        if (StringUtils.isEmpty(conferenceUri)) {
            FileLogger.error(tag, "showConferenceDisconnectedDialog conferenceUri is null");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.conference_disconnected_dialog_content);
        }
        if (disconnectDialog == null) {
            disconnectDialog = new CommonAlertDialog(context).build()
                    .setCancelable(false);
            disconnectDialog.setRightButtonDefault(getString(R.string.tmt_common_ok), clickedView -> onDisconnectClick(context, conferenceUri, clickedView));
        }
        // The title is refreshed on every call, while the OK action stays as first built.
        disconnectDialog.setTitle(message);
        disconnectDialog.show();
    }

    private void onDisconnectClick(Context context, String conferenceId, View clickedView) {
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_Disconnect");
        exitConference(context, conferenceId, 0);
    }

    public void onOrientationChanged(boolean isPortrait) {
        FileLogger.debug(tag, "setOrientationChanged isPortrait=" + isPortrait);
        // Acts only on a real change: closes the sheets and dialogs built for the old layout,
        // hides the subtitle module and emoji popup, and makes the input bar full width in
        // portrait.
        if (this.isPortrait != isPortrait) {
            this.isPortrait = isPortrait;
            if (participantChatFragment != null) {
                participantChatFragment.dismiss();
            }
            if (unHostLeaveDialog != null) {
                unHostLeaveDialog.dismiss();
            }
            if (leaveConfDialog != null) {
                leaveConfDialog.dismiss();
            }
            if (isViewAttached()) {
                hideSelfSolmeVanIndicator();
                view.dismissEmojiPopup();
            }
            if (inputBar != null) {
                inputBar.setFullWidth(isPortrait);
            }
        }
    }

    /**
     * Runs only with a view: posts SUCCESS, resets both rejoin counters, restores speaker and chat
     * UI, then repeats the join-success setup.
     */
    public void dealRejoinSuccess(Context context) {
        FileLogger.debug(tag, "dealRejoinSuccess");
        if (isViewAttached()) {
            EventBus.getDefault().post(new EBRejoinMeeting(EBRejoinMeeting.State.SUCCESS));
            resetReJoinTimes();
            resetRejoinStep();
            view.setSpeakerEnabled(true);
            view.setChatVisible(true);
            dealJoinConfSuccess();
        }
    }

    /**
     * Disables screen sharing. If EnableStatus rejects the stored mute (the test rejoin uses to
     * treat the mic as on), the mic is muted and 1 sent to peers, but the stored value is left
     * unchanged.
     */
    private void dealReceiveGsmCall() {
        if (isViewAttached()) {
            view.setScreenShareEnabled(false);
        }
        int personalConfMute = ConferenceMemory.getInstance().getConferenceInfo().getPersonalConfMute();
        if (!EnableStatus.isValidStatus(personalConfMute)) {
            ZendaNexEngine.muteMic();
            sendConfMuteCmd(1);
            restoreMuteAfterCall = true;
        }
        FileLogger.debug(tag, "dealReceiveGsmCall selfMuteState=" + personalConfMute + ",needToRestoreWhenGsmCallEnd=" + restoreMuteAfterCall);
    }

    /**
     * Re-enables screen sharing; if the call forced a mute, the stored mute value is reapplied
     * with a peer command and no toast.
     */
    private void dealEndGsmCall() {
        if (isViewAttached()) {
            view.setScreenShareEnabled(true);
        }
        if (restoreMuteAfterCall) {
            restoreMuteAfterCall = false;
            int selfMuteState = ConferenceMemory.getInstance().getConferenceInfo().getPersonalConfMute();
            FileLogger.debug(tag, "dealEndGsmCall selfMuteState=" + selfMuteState);
            performAction(selfMuteState, true, false, null);
        }
    }

    private void addPhoneStateListener() {
        FileLogger.debug(tag, "addPhoneStateListener");
        // The monitor is registered through its onClosed call; removal uses onOpened with the same
        // callback.
        getPhoneStateMonitor().onClosed(phoneStateCallback);
    }

    private void removePhoneStateListener() {
        FileLogger.debug(tag, "removePhoneStateListener");
        getPhoneStateMonitor().onOpened(phoneStateCallback);
    }

    private SwipeListener getPhoneStateMonitor() {
        if (phoneStateMonitor == null) {
            Executor executor = null;
            // Context.getMainExecutor exists from API 28, so older devices pass a null executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                executor = view.getHostActivity().getMainExecutor();
            }
            phoneStateMonitor = new PhoneStateListenHandler(view.getHostActivity(), executor);
        }
        return phoneStateMonitor;
    }

    /**
     * 监听软件前后台
     */
    public void addFrontBackListener() {
        FileLogger.debug(tag, "addFrontBackListener");
        // frontBackListener is a field initialized at construction, so it already exists when this
        // runs.
        ActivityLifecycleDispatcher.getInstance().addListener(frontBackListener);
    }

    /**
     * Reacts to resume and pause of any activity the dispatcher reports; the activity argument is
     * not read.
     */
    private final ActivityLifecycleDispatcher.ActivityLifecycleListener frontBackListener = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
        private void startScreenShareIfPermitted() {
            if (isViewAttached() && FloatPermissionUtils.hasPermission(view.getHostActivity())) {
                ScreenShareService.start(view.getHostActivity(), true, null);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            FileLogger.debug(tag, "onFront");
            // If screen share is stored as on and the page is not full screen, the floating window
            // restarts 500 ms after resume, only with overlay permission.
            if (isViewAttached() && !view.isFullScreen() && ConferenceMemory.getInstance().getConferenceInfo().getScreenShareEnable() == 1) {
                getMainHandler().postDelayed(this::startScreenShareIfPermitted, 500);
            }
            if (resumeScreenShareOnFront) {
                switchVideoEnable(true, true);
                resumeScreenShareOnFront = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            FileLogger.debug(tag, "onBack");
            // Going to the background turns the camera off and marks it for turning back on at the
            // next resume.
            if (isViewAttached() && view.isVideoStarted()) {
                switchVideoEnable(false, true);
                resumeScreenShareOnFront = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Reads the bar state from the lazily built animator, so a view is needed on first call.
     */
    public boolean isShowOperateBar() {
        boolean isShowOperateBar = getOperateBarAnimator().isVisible();
        FileLogger.debug(tag, "isShowOperateBar() isShowOperateBar=" + isShowOperateBar);
        return isShowOperateBar;
    }

    public boolean isFullScreen() {
        boolean isFullScreen = getOperateBarAnimator().isHidden();
        FileLogger.debug(tag, "isFullScreen() isFullScreen=" + isFullScreen);
        return isFullScreen;
    }

    public void clickSwitchAudioButton(Context context, int oldMute) {
        FileLogger.debug(tag, "clickSwitchAudioButton oldMute=" + oldMute);
        // Hosts always toggle directly.
        boolean isSponsor = ConferenceMemory.getInstance().getConferenceInfo().isSpecialSponsor();
        if (!isSponsor) {
            int confMute = ConferenceMemory.getInstance().getConferenceInfo().getMuteState();
            int personalConfMute = ConferenceMemory.getInstance().getConferenceInfo().getPersonalConfMute();
            // Non-hosts under a value-2 mute (conference-wide or personal) who are not already at
            // 0 get a hand-up dialog after mic permission instead of a toggle. Example: personal
            // 2, oldMute 2 shows the dialog; oldMute 0 falls through and mutes with 1.
            if ((confMute == 2 || personalConfMute == 2) && oldMute != 0) {
                getMicPermissionRequester(view.getHostActivity()).request(new PermissionRequester.RationaleCallback() {
                    @Override
                    public void onGranted() {
                        FileLogger.debug(tag, "clickSwitchAudioButton : request microphone permission onGranted");
                        handUpToSpeakRequest(context);
                    }

                    @Override
                    public void onDenied() {
                        FileLogger.debug(tag, "clickSwitchAudioButton : request microphone permission onDenied");
                    }
                });
                return;
            }
        }
        switchAudioEnableWithOldMute(oldMute);
    }

    private void dealJoinConfSuccess() {
        FileLogger.debug(tag, "dealJoinConfSuccess");
        // Refreshes info and applies stored mic and camera state before the network checks and
        // hooks start.
        initConfInfo();
        initConfState();
        startCheckSelfSolmeVanByLocal();
        registerPeerCodeGenerator();
        startCheckOtherSolmeVan();
        startExtraChecks();
        startExtraListeners();
        ConferenceMemory.getInstance().getMediaEngine().setActive(true);
        // The camera-on flag here works as a one-time trigger for the joined toast and is then
        // reset to false.
        if (ConferenceMemory.getInstance().isCameraOn()) {
            ToastUtils.showShort(R.string.in_meeting__you_have_joined_the_meeting);
            ConferenceMemory.getInstance().setCameraOn(false);
        }
        // Fetches the full waiting room list so waitingRoomCount is filled after joining.
        ConferenceMemory.getInstance().getWaitingRoomMemberManager().requestAllMembers();
    }

    public void setSlidingEnabled(boolean enable) {
        quickReplyEnabled = enable;
    }

    /**
     * 快捷回复
     */
    private void initQuickReply() {
        if (quickReplyPanel == null) {
            quickReplyPanel = new KeyboardHeightPopup(view.getHostActivity());
            quickReplyPanel.addListener("QuickReply", quickReplyItemListener);
            // The panel is shown from a post on the decor view instead of inline, after the
            // activity's current work runs.
            view.getHostActivity().getWindow().getDecorView().post(this::startQuickReplyPanel);
        }
    }

    private void startQuickReplyPanel() {
        quickReplyPanel.show();
    }

    private void releaseQuickReply() {
        // Releases the panel and removes the listener; the field is not cleared, so initQuickReply
        // never builds a new panel for this presenter.
        KeyboardHeightPopup panel = quickReplyPanel;
        if (panel != null && quickReplyItemListener != null) {
            panel.release();
            quickReplyPanel.removeListener(quickReplyItemListener);
        }
    }

    /**
     * Opens the keyboard for the given field and makes sure the bar exists; it appears once the
     * panel reports a positive keyboard offset.
     */
    public void showInputBar(EditText editText) {
        if (!isViewAttached()) {
            return;
        }
        KeyboardUtils.showSoftInput(editText);
        initInputBar();
    }

    private void initInputBar() {
        if (inputBar == null) {
            inputBar = new RealInputBar(view.getHostActivity());
            inputBar.setOnInputBarListener(this::onSendQuickReply);
        }
    }

    public void updateInputBarLayout() {
        // Only a bar already attached to a parent gets its margins refreshed.
        if (inputBar != null && inputBar.getParent() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputBar.getLayoutParams();
            updateInputBarMargins(params);
            inputBar.setLayoutParams(params);
        }
    }

    private void updateInputBarVisibility(int offset) {
        if (inputBar == null) {
            return;
        }
        // A positive offset means the keyboard is up: the bar is added full size to the activity
        // content view (or just re-margined) and lifted by that offset. Zero or less clears its
        // text and detaches it.
        if (offset > 0) {
            if (!quickReplyEnabled) {
                return;
            }
            Window window = view.getHostActivity().getWindow();
            if (window != null) {
                FrameLayout contentView = window.getDecorView().findViewById(android.R.id.content);
                // First attachment creates MATCH_PARENT params; later offsets only update margins.
                if (inputBar.getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    updateInputBarMargins(params);
                    contentView.addView(inputBar, params);
                } else {
                    updateInputBarLayout();
                }
            }
            inputBar.setBottomOffset(offset);
        } else {
            inputBar.clearText();
            ViewParent parent = inputBar.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(inputBar);
            }
        }
    }

    private void updateInputBarMargins(FrameLayout.LayoutParams params) {
        // The bar gets no margins when ScreenUtils.isPortrait() is true or the media rotation is 90. Otherwise the
        // computed value goes into the left margin and the other margins stay 0.
        if (ScreenUtils.isPortrait() || RepositoryHolder.getInstance().getMediaRepository().getRotation() == 90) {
            params.setMargins(0, 0, 0, 0);
        } else {
            // Example: screen 2400, app width 2256, nav bar shown at 144 gives 2400-2256-144 = 0;
            // with the nav bar hidden it gives 144.
            int left = BarUtils.isNavBarVisible(view.getHostActivity()) ? BarUtils.getNavBarHeight() : 0;
            int right = ScreenUtils.getScreenWidth() - ScreenUtils.getAppScreenWidth() - left;
            params.setMargins(right, 0, 0, 0);
        }
    }

    private void onSendQuickReply(String message) {
        // Typed replies are always sent as text, and the field is cleared right after sending
        // starts.
        sendQuickReply(message, false);
        inputBar.clearInput();
    }

    private void onQuickReplySendStateChanged(boolean isEmoji, Message message, int state) {
        if (message != null) {
            // The send state is written on the message itself; only state 2 is logged and shown in
            // the view.
            message.setSendState(state);
        }
        if (isViewAttached() && state == 2) {
            final Map<String, Object> params = new HashMap<>();
            params.put("type", isEmoji ? "emoji" : "text");
            AnalyticsManager.getService(InMeetingAS.class).logEvent("InMeeting_Result_QuickReply", params);
            view.onMessageReceived(message);
        }
    }

    public void sendQuickReply(String message, boolean isEmoji) {
        // A null result means the send could not start, so the user sees a failure toast and
        // nothing is stored. Otherwise the message is stored by time now and its state is updated
        // later by the callback.
        Message sendingMessage = ZendaNexEngine.sendTextMessage(message, (sentMessage, status) -> {
            onQuickReplySendStateChanged(isEmoji, sentMessage, status);
        });
        if (sendingMessage == null) {
            ToastUtils.showShort(R.string.tmt_send_failed);
            return;
        }

        ConferenceMemory.getInstance().insertMessageOrderByTime(sendingMessage);
    }

    public FullScreenHandler getOperateBarAnimator() {
        if (operateBarAnimator == null) {
            // The animator holds six view parts taken on first use; later layout changes do not
            // rebuild it.
            operateBarAnimator = new FullScreenHandler(view.getShareContainer(), view.getSpeakerView(), view.getPreviewView(), view.getParticipantsView(), view.getVideoView(), view.getControlBar());
        }
        return operateBarAnimator;
    }

    public void releaseVideoPauseResumeHandler() {
        FileLogger.debug(tag, "releaseVideoPauseResumeHandler");
        if (videoPauseResumeHandler != null) {
            videoPauseResumeHandler.release();
            videoPauseResumeHandler = null;
        }
    }

    /**
     * Timer action: dismisses dialogs, then does nothing while a finger is down. While sharing it
     * only shows a hidden bar; otherwise it only hides a shown bar, hiding the subtitle module and
     * emoji popup first.
     */
    private void checkShowHideBar() {
        FileLogger.debug(tag, "checkShowHideBar()");
        if (isViewAttached()) {
            view.dismissDialogs();
        }
        if (isFingerOnScreen) {
            FileLogger.warn(tag, "checkShowHideBar() isFingerOnScreen is true");
            return;
        }
        boolean isShowOperateBar = isShowOperateBar();
        if (isViewAttached()) {
            if (view.isSharing()) {
                if (isShowOperateBar) {
                    return;
                }
                getOperateBarAnimator().toggleScreen(new FullScreenHandler.ScreenToggleListener() {
                    @Override
                    public void onAnimationStart() {
                        // At animation start and end the current bar visibility is passed to
                        // view.setAudioMuted and view.setRecording.
                        view.setAudioMuted(isShowOperateBar());
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (isViewAttached()) {
                            view.setRecording(isShowOperateBar());
                        }
                    }
                });
            } else {
                if (!isShowOperateBar) {
                    return;
                }
                if (isViewAttached()) {
                    hideSelfSolmeVanIndicator();
                    view.dismissEmojiPopup();
                }
                getOperateBarAnimator().toggleScreen(new FullScreenHandler.ScreenToggleListener() {
                    @Override
                    public void onAnimationStart() {
                        if (isViewAttached()) {
                            view.setAudioMuted(isShowOperateBar());
                        }
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (isViewAttached()) {
                            view.setRecording(isShowOperateBar());
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the media engine's subtitle module.
     */
    public void hideSelfSolmeVanIndicator() {
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().setVisible(false);
    }

    /**
     * Releasing the finger clears the flag and restarts the auto-hide countdown.
     */
    public void fingerOffScreen() {
        FileLogger.debug(tag, "fingerOffScreen");
        isFingerOnScreen = false;
        if (isViewAttached()) {
            getFadeBarHandler().scheduleHide();
        }
    }

    /**
     * Restarts the countdown unless a finger is down.
     */
    public void restoreBarIfNotTouching() {
        if (!isFingerOnScreen) {
            getFadeBarHandler().scheduleHide();
        }
    }

    /**
     * A touch cancels the pending hide so the bar cannot vanish under the finger.
     */
    public void onFingerOnScreen() {
        FileLogger.debug(tag, "fingerOnScreen");
        isFingerOnScreen = true;
        getFadeBarHandler().cancelHide();
    }

    public void clickScreen() {
        FileLogger.debug(tag, "clickScreen()");
        // Toggles the bar without checks; the start callback calls the view without an attach
        // guard.
        getOperateBarAnimator().toggleScreen(new FullScreenHandler.ScreenToggleListener() {
            @Override
            public void onAnimationStart() {
                view.setAudioMuted(isShowOperateBar());
            }

            @Override
            public void onAnimationEnd() {
                if (isViewAttached()) {
                    view.setRecording(isShowOperateBar());
                }
            }
        });
    }

    protected void analyticsCurrentEffectSet() {
        FileLogger.debug(tag, "analyticsCurrentEffectSet");
        // Logs the background, beauty and fun effect settings in use; onRelease calls it first.
        EffectSettings settings = PreviewSharedDataProvider.getInstance().getEffect().getSettings();
        EffectAnalytics.logObdeFen(InMeetingAS.class, "InMeeting_Set_BG", settings.getObdeFenEffectSettings().getObdeFenItem());
        EffectAnalytics.logBeauty(InMeetingAS.class, "InMeeting_Set_Beauty",
                settings.getBeautyEffectSettings().getBeautyItemWrapperMap());
        EffectAnalytics.logFun(InMeetingAS.class, "InMeeting_Set_Fun", settings.getBeautyEffectSettings().getFunType());
    }

    private void onSelfInfoUpdate(Me me) {
        if (isViewAttached()) {
            view.updateSelfInfo(me);
        }
    }

    /**
     * Maps a level to ten icons in 0.1 steps. Example: 0.35 falls in [0.3, 0.4) and gives
     * decibel_3; values under 0.1 (negatives included) give the base icon, and 0.9 or more gives
     * decibel_9.
     */
    private void updateMicLevel(double i) {
        int resId = R.drawable.tmt_ic_enable_mic;
        if (i < 0.1) {
            resId = R.drawable.tmt_ic_enable_mic;
        } else if (i < 0.2) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_1;
        } else if (i < 0.3) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_2;
        } else if (i < 0.4) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_3;
        } else if (i < 0.5) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_4;
        } else if (i < 0.6) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_5;
        } else if (i < 0.7) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_6;
        } else if (i < 0.8) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_7;
        } else if (i < 0.9) {
            resId = R.drawable.tmt_ic_enable_mic_decibel_8;
        } else {
            resId = R.drawable.tmt_ic_enable_mic_decibel_9;
        }
        if (isViewAttached()) {
            view.setConfStatus(resId);
        }
    }

    private void onConnectionStateChanged(ConnectionStateListener.ConnectionState state) {
        if (isViewAttached()) {
            view.onConnectionStateChanged(state);
        }
    }

    /**
     * Camera progress changes reach the view through setHandUp.
     */
    private void onCameraInProgressChanged(boolean inProgress) {
        if (isViewAttached()) {
            view.setHandUp(inProgress);
        }
    }

    /**
     * Screen share progress reaches the view through setLockedState.
     */
    private void onScreenShareInProgressChanged(boolean enableShare) {
        if (isViewAttached()) {
            view.setLockedState(enableShare);
        }
    }

    /**
     * Only stops the checker, so startCheckVoice can resume it; onRelease destroys it.
     */
    public void stopVoiceCheck() {
        FileLogger.debug(tag, "stopCheckVoice");
        VoiceCheckHandler handler = voiceCheckHandler;
        if (handler != null) {
            handler.stop();
        }
    }

}
