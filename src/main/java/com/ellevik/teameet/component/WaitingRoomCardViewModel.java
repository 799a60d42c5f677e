/*
 * Shows a host-only card for a waiting-room newcomer and exposes the card state, an
 * approve-loading flag and a one-shot view-waiting-room event as LiveData. onInit starts a
 * WaitingRoomPresenter whose join and leave events update the conference's waiting-room member
 * manager and record each member's reconnect flag. It then listens to that manager and observes
 * the host flag and the speaker LiveData, which is read as participant-view resume. On joins, the
 * card shows the last-listed member not marked as reconnecting. Null state dismisses the card, and
 * approving calls the server before updating the local manager.
 */
package com.ellevik.teameet.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.InMeetingCardActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.JoinWaitingRoomDialogUiState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import conference.api.ConferenceApi;
import app.base.LifecycleComponent;
import app.conference.ConferenceMemory;
import app.component2.ComponentHost;
import session.SessionExpiredBase;
import app.callback2.LabeledFlag;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;
import app.waitingroom.WaitingRoomMemberApi;
import waitingroom.WaitingRoomListener;
import waitingroom.WaitingRoomPresenter;

public class WaitingRoomCardViewModel extends LifecycleComponent {
    private final MutableLiveData<JoinWaitingRoomDialogUiState> uiStateMutable = new MutableLiveData<>();
    //查看等候室结果
    private final MutableLiveData<OneShotValue<Boolean>> viewWaitingRoomEventMutable = new MutableLiveData<>();
    /**
     * Set to a LabeledFlag built with true when an approve request starts, and back to one built
     * with false on success or failure.
     */
    private final MutableLiveData<LabeledFlag> approveLoadingMutable = new MutableLiveData<>();
    /**
     * Stays null until onInit; the presenter callbacks and onStop check it before use.
     */
    private ConferenceMemory meetingManager;
    private WaitingRoomMemberApi waitingRoomManager;
    /**
     * Created lazily in getWaitingRoomListener and started in onInit; onStop stops it only if it
     * was created.
     */
    private WaitingRoomListener waitingRoomListener;

    public LiveData<JoinWaitingRoomDialogUiState> getUiState() {
        return uiStateMutable;
    }


    public LiveData<LabeledFlag> getApproveLoading() {
        return approveLoadingMutable;
    }



    public LiveData<OneShotValue<Boolean>> getViewWaitingRoomEvent() {
        return viewWaitingRoomEventMutable;
    }


    /**
     * Kept as fields so onStop removes the exact instances that onInit registered.
     */
    private final Observer<Boolean> selfHostObserver = isSelfHost -> onSelfHostChanged(isSelfHost);
    private final Observer<Boolean> participantResumeObserver = this::onParticipantResumeChanged;
    /**
     * Maps a member code to the reconnect flag recorded when the presenter reports a join. Entries
     * are never removed in this class, and a later join for the same code overwrites its entry.
     */
    private final Map<String, Boolean> notReconnectMap = new HashMap<>();

    public WaitingRoomCardViewModel(Context context, ComponentHost owner) {
        super(context, owner);
    }



    private WaitingRoomListener getWaitingRoomListener() {
        if (waitingRoomListener == null) {
            WaitingRoomListener.WaitingRoomEvents events = new WaitingRoomListener.WaitingRoomEvents() {
                //某人退出等候室
                @Override
                public void onMemberLeft(@NonNull String memberCode) {
                    FileLogger.debug(tag, "leaveWaitingRoom : userId=" + memberCode);
                    if (meetingManager != null) {
                        meetingManager.getWaitingRoomMemberManager().leaveWaitingRoom(memberCode);
                    }
                }

                //某人进入等候室
                @Override
                public void onMemberJoined(@NonNull WaitingRoomMember waitingRoomMember) {
                    FileLogger.debug(tag, "joinWaitingRoom : waitingRoomMember=" + waitingRoomMember);
                    if (meetingManager != null) {

                        String memberCode = waitingRoomMember.getCode();
                        // A getIsReconnect value of 1 is stored as true; any other value is stored
                        // as false, which makes the member eligible for the card.
                        boolean isReconnect = waitingRoomMember.getIsReconnect() == 1;
                        notReconnectMap.put(memberCode, isReconnect);
                        // The flag is stored before the manager is told about the join, so it is
                        // already present for anything reacting to that update.
                        meetingManager.getWaitingRoomMemberManager().joinWaitingRoom(memberCode);
                    }
                }
            };

            waitingRoomListener = new WaitingRoomPresenter(events);
        }

        return waitingRoomListener;
    }


    //是否是 host
    private void onSelfHostChanged(Boolean isSelfHost) {
        // Only false dismisses the card; becoming host shows nothing until the next join.
        if (!isSelfHost) {
            FileLogger.debug(tag, "isSelfHost is false, dismiss waiting room card");
            uiStateMutable.setValue(null);
        }
    }

    private void onParticipantResumeChanged(Boolean isParticipantFragmentResume) {
        // The card is hidden while the participant view is resumed; false leaves the current state
        // untouched.
        if (isParticipantFragmentResume) {
            FileLogger.debug(tag, "isParticipantFragmentResume is true, dismiss waiting room card");
            uiStateMutable.setValue(null);
        }
    }


    private final WaitingRoomMemberApi.WaitingRoomListener memberListener = new WaitingRoomMemberApi.WaitingRoomListener() {
        @Override
        public void onMembersJoined(List<WaitingRoomMember> list) {
            if (CollectionUtils.isListNotEmpty(list)) {
                //是否是 host
                boolean isSelfHost = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().getValue());

                //ui 状态
                boolean isInConfMainActivityTop = ActivityStack.getInstance().isTopActivity(InConfMainActivity.class);
                // Host status is read from the singleton's media engine rather than the
                // meetingManager field, and null counts as not host. The meeting screen counts as
                // visible if it is the top activity or if isTopPair matches it with the in-meeting
                // card screen.
                boolean isInConfMainActivityTopWithoutInMeetingCard = ActivityStack.getInstance().isTopPair(InConfMainActivity.class, InMeetingCardActivity.class);

                //当前participantFragment
                boolean isParticipantFragmentResume = Boolean.TRUE.equals(ConferenceMemory.getInstance().getSpeakerLiveData().getValue());

                //判断重复进入等候室
                WaitingRoomMember waitingRoomMember = null;
                // Scans from the end and takes the last entry with a non-empty code whose recorded
                // flag is not TRUE; a code with no entry counts as new. For example, [A(new),
                // B(reconnect)] yields A. If every entry is a reconnect, no member is chosen.
                for (int index = list.size() - 1; index >= 0; index--) {
                    WaitingRoomMember temp = list.get(index);
                    if (temp != null) {
                        String memberCode = temp.getCode();
                        if (!TextUtils.isEmpty(memberCode)) {
                            Boolean isReconnect = notReconnectMap.get(memberCode);
                            if (!Boolean.TRUE.equals(isReconnect)) {
                                waitingRoomMember = temp;
                                break;
                            }
                        }
                    }
                }

                // All four conditions must hold. Otherwise the current card state is left as it is
                // rather than cleared.
                boolean need = isSelfHost && (isInConfMainActivityTop || isInConfMainActivityTopWithoutInMeetingCard) && !isParticipantFragmentResume && waitingRoomMember != null;
                FileLogger.debug(tag, "onMemberListAdded : isSelfHost=" + isSelfHost +
                        ",isInConfMainActivityTop=" + isInConfMainActivityTop +
                        ",isInConfMainActivityTopWithoutInMeetingCard=" + isInConfMainActivityTopWithoutInMeetingCard +
                        ",isParticipantFragmentResume=" + isParticipantFragmentResume +
                        ",notReconnectMember=" + waitingRoomMember + ",needShow=" + need);
                if (need) {
                    JoinWaitingRoomDialogUiState data = buildDialogUiState(waitingRoomMember);
                    uiStateMutable.setValue(data);
                }
            }
        }


        @Override
        public void onMemberListUpdated(List<WaitingRoomMember> list) {
            // Only an empty list dismisses the card; other updates keep the current card.
            if (CollectionUtils.listSize(list) == 0) {
                FileLogger.debug(tag, "onMemberListChanged : no member in waiting room, dismiss waiting room card");
                uiStateMutable.setValue(null);
            }
        }
    };

    private final JoinWaitingRoomDialogUiState.Callback2 dialogCallback = new JoinWaitingRoomDialogUiState.Callback2() {
        @Override
        public void onApprove() {
            // onApprove only hides the card; the approve request itself is sent from onUserClick.
            FileLogger.debug(tag, "onClickCloseBtn");
            uiStateMutable.setValue(null);
        }

        @Override
        public void onViewWaitingRoom() {
            FileLogger.debug(tag, "onClickViewWaitingRoomBtn");
            // A new OneShotValue is posted on every click, and then the card is hidden.
            viewWaitingRoomEventMutable.setValue(new OneShotValue<>(true));
            uiStateMutable.setValue(null);
        }

        @Override
        public void onUserClick(@NonNull String conferenceNo) {
            FileLogger.debug(tag, "onClickApproveBtn");
            // The single code is wrapped in a list because approveJoin takes a list. The card is
            // hidden at once without waiting for the server, and the admit click is logged with
            // ONE, PUSH and true.
            List<String> conferenceNoList = new ArrayList<>();
            conferenceNoList.add(conferenceNo);
            approveJoin(conferenceNoList);
            uiStateMutable.setValue(null);
            AnalyticsManager.getTypedService(InMeetingAS.class).clickAdmitWaiting(InMeetingConstants.ClickAdmitWaitingType.ONE, InMeetingConstants.ClickAdmitWaitingChannel.PUSH, true);
        }
    };

    private void unregisterMemberListener() {
        if (waitingRoomManager != null) {
            waitingRoomManager.removeListener(memberListener);
        }
    }

    private void registerMemberListener(ConferenceMemory meetingManager) {
        // The manager is cached so that unregisterMemberListener can later remove the same
        // listener from it.
        waitingRoomManager = meetingManager.getWaitingRoomMemberManager();
        waitingRoomManager.init();
        waitingRoomManager.addListener(memberListener);
    }


    private void approveJoin(List<String> codeList) {
        FileLogger.debug(tag, "approveJoin : codeList=" + codeList);
        // The conference URI is sent as the conference number, and the codes are joined with
        // commas, so [a, b] becomes "a,b".
        String conferenceNo = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        approveLoadingMutable.setValue(new LabeledFlag(true, ""));
        ConferenceApi.approveJoin(conferenceNo, StringUtil.join(codeList, ","), new SessionExpiredBase<BaseEntity<List<Object>>>(BaseApplication.getInstance(), false, false) {
            @Override
            public void onFail(BaseEntity<List<Object>> t) {
                super.onFail(t);
                approveLoadingMutable.setValue(new LabeledFlag(false));
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<List<Object>> listEntity) {
                super.onSuccess(listEntity);
                approveLoadingMutable.setValue(new LabeledFlag(false));

                // Local member state changes only after the server reports success; on failure,
                // only the loading flag is reset.
                ConferenceMemory.getInstance().getWaitingRoomMemberManager().approveJoin(codeList);
            }
        });
    }

    //设置等候室 UI 数据
    private JoinWaitingRoomDialogUiState buildDialogUiState(@NonNull WaitingRoomMember waitingRoomMember) {
        Context context = BaseApplication.getInstance();

        SpannableStringBuilder content;
        String rawText;


        String userName = waitingRoomMember.getName();

        // 限制长度到25个字符，超过长度用省略号替代
        if (userName.length() > 25) {
            // Names longer than 25 characters are cut to their first 25 plus an ellipsis, so a
            // 30-character name becomes 26 characters.
            StringBuilder sb = new StringBuilder();
            userName = sb.append(userName.substring(0, 25)).append("…").toString();

        }


        //等候室列表
        List<WaitingRoomMember> memberList = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMembers();
        // The count covers the whole waiting-room list, including the member shown. Size 0 or 1
        // uses the single-person text. Size 2 uses the singular variant with no count argument.
        // Size 3 or more passes size minus one, so 5 members gives 4.
        int size = CollectionUtils.listSize(memberList);
        boolean oneMember = size <= 1;
        if (oneMember) {
            rawText = context.getString(R.string.in_meeting__someone_already_join_waiting_room, userName);
            content = new SpannableStringBuilder(rawText);
        } else {
            int otherUserSize = size - 1;

            String otherUserSizeStr = String.valueOf(otherUserSize);
            if (otherUserSize == 1) {
                rawText = context.getString(R.string.in_meeting__someone_with_others_already_join_waiting_room_singular, userName);
            } else {
                rawText = context.getString(R.string.in_meeting__someone_with_others_already_join_waiting_room, userName, otherUserSizeStr);
            }

            content = new SpannableStringBuilder(rawText);

            // Colours the last occurrence of the count string in the formatted text. If the count
            // does not appear, as can happen with the singular text, no span is added.
            int lastIndex = rawText.lastIndexOf(otherUserSizeStr);

            if (lastIndex > -1) {
                int endIndex = otherUserSizeStr.length() + lastIndex;
                int userNoteContentColor = context.getResources().getColor(R.color.tmt_color_text_main);
                // SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted directly after the
                // count.
                content.setSpan(new ForegroundColorSpan(userNoteContentColor), lastIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }

        String code = waitingRoomMember.getCode();
        // The state carries the member code, and dialogCallback lets the card's buttons call back
        // into this view model.
        return new JoinWaitingRoomDialogUiState(content, code, true, oneMember, dialogCallback);
    }

    @Override
    protected void onInit() {
        meetingManager = ConferenceMemory.getInstance();


        getWaitingRoomListener().start();


        registerMemberListener(meetingManager);

        // Both observeForever calls deliver current values immediately if set, so a non-host user
        // or a resumed participant view clears any card right away.
        meetingManager.getMediaEngine().getSubtitleModule().getHostLiveData().observeForever(selfHostObserver);

        meetingManager.getSpeakerLiveData().observeForever(participantResumeObserver);
    }

    @Override
    protected void onStop() {
        // The null check covers the case where getWaitingRoomListener never ran, since that is the
        // only place the presenter is created.
        if (waitingRoomListener != null) {

            waitingRoomListener.stop();
        }


        unregisterMemberListener();

        // Observers are removed only when onInit has set meetingManager; notReconnectMap is left
        // as it is.
        if (meetingManager != null) {
            meetingManager.getMediaEngine().getSubtitleModule().getHostLiveData().removeObserver(selfHostObserver);

            meetingManager.getSpeakerLiveData().removeObserver(participantResumeObserver);
        }

    }
}
