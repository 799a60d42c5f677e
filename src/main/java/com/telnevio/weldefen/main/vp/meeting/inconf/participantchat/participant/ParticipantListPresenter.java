/*
 * Builds and keeps current the in-meeting participant list, and turns taps on waiting-room rows
 * into admit and remove requests. refreshItems reads the waiting-room switch, the waiting members
 * and the non-sharing participants from ConferenceMemory, then publishes one flat row list through
 * a LiveData. Most other listeners do not rebuild that list. They map participant codes to
 * positions in the last published list and ask the view to redraw just those rows. Dialog requests
 * are also published as LiveData values for the view to render. onStart registers the listeners
 * and observes the waiting-room switch, and onRelease removes the same listeners, so the two calls
 * belong together.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.AnalyticsManager;
import conference.api.ConferenceApi;
import app.conference.callback.ParticipantListCallback;
import app.conference.callback.ParticipantsCallback;
import app.collection.DistinctList;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import confirmdialog.ConfirmDialogData;
import app.callback2.TextDialogData;
import meeting.listener.ConsumerListener;
import meeting.listener.ProducerListener;
import app.meeting4.MeetingCommonLogic;
import app.base2.BasePresenter;
import app.solmevan.PeerCodeCollector;
import participantlist.GroupItem;
import participantlist.MemberItem;
import participantlist.ParticipantListItem;
import participantlist.WaitingRoomGroupItem;
import participantlist.WaitingRoomMemberItem;
import app.conference.participant2.ParticipantUpdateStrategy;
import session.SessionExpiredBase;
import stats.StatsListener;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;
import app.waitingroom.WaitingRoomMemberApi;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Producers;

/**
 * Presenter state is the four LiveData fields below. Every list event either rebuilds items or
 * looks up row positions in its current value, and view calls go through the inherited view field.
 */
public class ParticipantListPresenter extends BasePresenter<ParticipantCallback> {
    /**
     * The current flattened rows. Its value also serves as the lookup table for indexesOf, so
     * positions sent to the view for partial redraws refer to the last list set here.
     */
    private final MutableLiveData<List<ParticipantListItem>> items = new MutableLiveData<>();
    /**
     * Dialog requests for the view. onWaitingEnabledChanged posts a value built with false to
     * close the open dialog.
     */
    private final MutableLiveData<ConfirmDialogData> removeAllDialog = new MutableLiveData<>();
    private final MutableLiveData<ConfirmDialogData> removeOneDialog = new MutableLiveData<>();
    private final MutableLiveData<TextDialogData> admitDialog = new MutableLiveData<>();

    public ParticipantListPresenter(ParticipantCallback participantCallback) {
        super(participantCallback);
    }

    public LiveData<List<ParticipantListItem>> getItems() {
        return items;
    }

    public LiveData<TextDialogData> getAdmitDialog() {
        return admitDialog;
    }

    public LiveData<ConfirmDialogData> getRemoveAllDialog() {
        return removeAllDialog;
    }

    public LiveData<ConfirmDialogData> getRemoveOneDialog() {
        return removeOneDialog;
    }

    /**
     * Removes each registration made by addListeners. The waiting-switch observer added in onStart
     * is not removed here; LiveData drops it when the owner is destroyed.
     */
    public void onRelease() {
        FileLogger.debug(tag, "onRelease");
        removeParticipantListener();
        removeWaitingRoomListener();
        removeHandupListener();
        removeProducersListener();
        removeConsumersListener();
        removeSolmeVanListener();
        removePeerCodeListener();
    }

    /**
     * LiveData delivers its current value to a new observer once the owner is active. If the
     * switch already has a value, the first list build therefore arrives through
     * onWaitingEnabledChanged, with no direct refreshItems call here.
     */
    public void onStart(@NonNull LifecycleOwner owner) {
        FileLogger.debug(tag, "onStart");
        addListeners();
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getWaitingRoomEnabled().observe(owner, this::onWaitingEnabledChanged);//监听等候室开启状态
    }

    /**
     * The list is rebuilt on every switch change, on or off. When the room turns off, all three
     * dialogs are closed, because their actions only concern waiting members.
     */
    private void onWaitingEnabledChanged(Boolean enabled) {

        refreshItems();

        if (!enabled) {//如果等候室被关闭了，关闭其他关联Dialog
            postRemoveAllDialog(new ConfirmDialogData(false));
            postAdmitDialog(new TextDialogData(false));
            postRemoveDialog(new ConfirmDialogData(false));
        }
    }

    private void removeWaitingRoomListener() {
        ConferenceMemory.getInstance().getWaitingRoomMemberManager().removeListener(waitingRoomListener);
    }

    /**
     * Package-private, unlike the other listener fields. onParticipantsLoaded ignores the list it
     * is given and rebuilds from ConferenceMemory, so the rows follow the stored session, not the
     * callback argument.
     */
    ParticipantListCallback participantListener = new ParticipantListCallback() {
        //成员信息发生变化
        @Override
        public void onParticipantsLoaded(List<ParticipantPojo> pojoList) {
            refreshItems();
        }

        @Override
        public void onNamesReceived(List<String> codes, int buttonId) {
            // Redraws only the member rows whose codes are listed, with a payload that carries the
            // caller's buttonId, instead of rebuilding the whole list.
            if (isViewAttached()) {
                ParticipantAdapter.ParticipantPayload tag
                        = new ParticipantAdapter.ParticipantPayload(ParticipantListItemType.JOINED_MEETING_MEMBER, buttonId);
                view.applyItemState(indexesOf(codes), tag);
            }
        }
    };

    private void addWaitingRoomListener() {
        ConferenceMemory.getInstance().getWaitingRoomMemberManager().addListener(waitingRoomListener);
    }

    /**
     * Only a full member-list update triggers a rebuild. onMembersJoined does nothing in this
     * presenter.
     */
    private final WaitingRoomMemberApi.WaitingRoomListener waitingRoomListener
            = new WaitingRoomMemberApi.WaitingRoomListener() {

        @Override
        public void onMemberListUpdated(List<WaitingRoomMember> formerMembers) {
            refreshItems();
        }

        @Override
        public void onMembersJoined(List<WaitingRoomMember> formerMembers) {

        }
    };

    /**
     * Handles the waiting-room group row's actions. onExpand opens the remove-all confirmation and
     * onCollapse runs the admit-all path.
     */
    private final WaitingRoomGroupItem.WaitingRoomGroupListener removeAllListener = new WaitingRoomGroupItem.WaitingRoomGroupListener() {
        @Override
        public void onExpand() {
            FileLogger.debug(tag, "onClickRemoveAll");

            Context context = BaseApplication.getInstance();

            // These codes are captured when the dialog is built and go to removeAllMembers as they
            // are. Members who enter the waiting room while the dialog is open are not in this
            // list. Admit-all, in contrast, reads the codes again when its button is pressed.
            List<String> codeList = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMemberCodes();

            // The lambda gets the dialog's boolean, named isChecked, and passes it unchanged as
            // allowRejoin.
            ConfirmDialogData data = new ConfirmDialogData(true, context.getString(R.string.in_meeting__remove_all_waiting_members_title),
                    context.getString(R.string.in_meeting__remove_all_waiting_members_msg), context.getString(R.string.tmt_common_cancel),
                    context.getString(R.string.in_meeting__remove_all), context.getString(R.string.in_meeting__removed_members_will_not_be_allowed_to_rejoin_this_meeting),
                    (isChecked) -> removeAllMembers(codeList, isChecked));

            postRemoveAllDialog(data);
        }

        @Override
        public void onCollapse() {
            FileLogger.debug(tag, "onClickApproveAll");

            Context context = BaseApplication.getInstance();

            // There are three outcomes, tested in this order. If the meeting is already full, a
            // toast shows the limit. If all waiting members fit, a confirmation dialog opens.
            // Otherwise, a toast shows the remaining spots. Analytics records the click in every
            // branch, and its last flag is false only when the meeting-full branch ran.
            boolean memberInMeetingReachLimit = MeetingCommonLogic.isMemberInMeetingReachLimit();//是否达到会议中的成员限制
            boolean allMembersOverAdmitLimit = MeetingCommonLogic.isAllMembersOverMeetingMemberLimit();//是否全部成员超过参会人数限制
            String msg;
            if (memberInMeetingReachLimit) {
                msg = context.getString(R.string.in_meeting__meeting_count_over_limit_no_new_members_can_join, String.valueOf(MeetingCommonLogic.getMeetingMemberLimit()));

                ToastUtils.showShort(msg);
            } else if (!allMembersOverAdmitLimit) {
                TextDialogData data = new TextDialogData(true,
                        context.getString(R.string.in_meeting__admit_all_waiting_members_title),
                        context.getString(R.string.in_meeting__admit_all_waiting_members_msg),
                        context.getString(R.string.tmt_common_cancel),
                        context.getString(R.string.in_meeting__approve_all),
                        new TextDialogData.DialogListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            // The confirm button re-reads the current waiting codes instead of
                            // using a list captured when the dialog opened.
                            @Override
                            public void onRightClick() {
                                FileLogger.debug(tag, "onClickApproveAll : onClickRightBtn");
                                List<String> codeList = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMemberCodes();
                                // An empty list, for example when the room emptied while the
                                // dialog was open, stops here without sending a request or showing
                                // loading.
                                if (!CollectionUtils.isListNotEmpty(codeList)) {
                                    FileLogger.error(tag, "onClickRemoveAll : codeList is null");
                                    return;
                                }

                                approveMembers(codeList);
                            }
                        }
                );

                postAdmitDialog(data);
            } else {
                String toast;
                // Exactly one remaining spot picks the singular string. For example, 1 gives the
                // singular text, while 3 gives the plural text formatted with "3".
                int remindAllowMemberCount = MeetingCommonLogic.getRemindAllowMemberCount();
                if (remindAllowMemberCount == 1) {
                    toast = context.getString(R.string.in_meeting__only_spots_remaining_in_the_meeting_unable_to_admit_all_singular);
                } else
                    toast = context.getString(R.string.in_meeting__only_spots_remaining_in_the_meeting_unable_to_admit_all, String.valueOf(remindAllowMemberCount));
                ToastUtils.showShort(toast);
            }
            //加入解析
            AnalyticsManager.getTypedService(InMeetingAS.class)
                    .clickAdmitWaiting(
                            InMeetingConstants.ClickAdmitWaitingType.ALL,
                            InMeetingConstants.ClickAdmitWaitingChannel.MEMBER_PANEL,
                            !memberInMeetingReachLimit
                    );
        }

    };

    /**
     * A null or empty list returns before the request and before analytics. Otherwise the
     * analytics flag is the negation of allowRejoin, which is the same forbidRejoin value that
     * denyMembers sends.
     */
    private void removeAllMembers(List<String> codeList, boolean allowRejoin) {
        if (!CollectionUtils.isListNotEmpty(codeList)) {
            FileLogger.error(tag, "onClickRemoveAll : codeList is null");
            return;
        }
        denyMembers(codeList, allowRejoin);

        //加入解析
        AnalyticsManager.getTypedService(InMeetingAS.class).clickRemoveWaiting(InMeetingConstants.ClickAdmitWaitingType.ALL, !allowRejoin);
    }

    /**
     * Per-row actions for waiting members. Admitting acts at once, while removing first asks for
     * confirmation.
     */
    private final WaitingRoomMemberItem.WaitingRoomMemberListener memberListener = new WaitingRoomMemberItem.WaitingRoomMemberListener() {
        @Override
        public void onApprove(@NonNull WaitingRoomMemberItem memberItem) {
            FileLogger.debug(tag, "onClickApprove");

            Context context = BaseApplication.getInstance();

            // A single admit checks only the meeting-full state. The all-members-over-limit check
            // used by admit-all is not consulted here.
            boolean memberInMeetingReachLimit = MeetingCommonLogic.isMemberInMeetingReachLimit();

            if (memberInMeetingReachLimit) {
                String toast = context.getString(R.string.in_meeting__meeting_count_over_limit_no_new_members_can_join, String.valueOf(MeetingCommonLogic.getMeetingMemberLimit()));
                ToastUtils.showShort(toast);
            } else {
                // The single code is wrapped in a list so the shared approve path and its
                // comma-joined request are reused.
                List<String> codeList = new ArrayList<>();
                codeList.add(memberItem.getMember().getCode());
                approveMembers(codeList);
            }


            //加入解析
            AnalyticsManager.getTypedService(InMeetingAS.class)
                    .clickAdmitWaiting(
                            InMeetingConstants.ClickAdmitWaitingType.ONE,
                            InMeetingConstants.ClickAdmitWaitingChannel.MEMBER_PANEL,
                            !memberInMeetingReachLimit
                    );
        }

        // This only opens a confirmation. The member is removed later, when the dialog's callback
        // runs removeOneMember with the dialog's boolean.
        @Override
        public void onRefuse(@NonNull WaitingRoomMemberItem memberItem) {
            FileLogger.debug(tag, "onClickRemove");

            Context context = BaseApplication.getInstance();

            ConfirmDialogData data = new ConfirmDialogData(true,
                    context.getString(R.string.in_meeting__remove_waiting_member_title),
                    context.getString(R.string.in_meeting__remove_waiting_member_msg),
                    context.getString(R.string.tmt_common_cancel),
                    context.getString(R.string.in_meeting__remove),
                    context.getString(R.string.in_meeting__removed_members_will_not_be_allowed_to_rejoin_this_meeting),
                    (isChecked) -> removeOneMember(memberItem, isChecked));

            postRemoveDialog(data);
        }
    };

    /**
     * No empty check is needed because the list always holds exactly this row's code. Analytics
     * uses the ONE type and the negated allowRejoin flag.
     */
    private void removeOneMember(WaitingRoomMemberItem memberItem, boolean allowRejoin) {
        List<String> codeList = new ArrayList<>();
        codeList.add(memberItem.getMember().getCode());
        denyMembers(codeList, allowRejoin);

        //加入解析
        AnalyticsManager.getTypedService(InMeetingAS.class).clickRemoveWaiting(InMeetingConstants.ClickAdmitWaitingType.ONE, !allowRejoin);
    }

    /**
     * A method reference that forwards raise-hand changes from participant rows to the view
     * through onHandupChanged.
     */
    private final MemberItem.MemberItemListener pojoListener = this::onHandupChanged;

    private void onHandupChanged(ParticipantPojo pojo, boolean isHandup) {
        if (isViewAttached()) {
            view.onParticipantOperate(pojo, isHandup);
        }
    }

    /**
     * The remove-all and admit-all flags share one value. Examples: 1 waiting member gives false;
     * 3 waiting with 0 unapproved gives false; 3 waiting with 2 unapproved gives true. The fourth
     * argument is true unless all waiting members together exceed the meeting member limit.
     */
    private WaitingRoomGroupItem createWaitingGroupItem(int waitingRoomMemberCount) {
        int unApprovedMemberCount = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getUnapprovedCount();
        //等候室成员多于1个且存在未审批成员时显示全部操作
        boolean isShowAllOperation = waitingRoomMemberCount > 1 && unApprovedMemberCount > 0;

        FileLogger.debug(tag, "createWaitingRoomGroupItem : waitingRoomMemberCount=" + waitingRoomMemberCount
                + ",unApprovedMemberCount=" + unApprovedMemberCount
                + ",showRemoveAll=" + isShowAllOperation
                + ",showApproveAll=" + isShowAllOperation);

        return new WaitingRoomGroupItem(waitingRoomMemberCount,
                isShowAllOperation, isShowAllOperation,
                !MeetingCommonLogic.isAllMembersOverMeetingMemberLimit(),
                removeAllListener);
    }

    /**
     * A row's admit action is enabled only while the meeting is not full. refreshItems computes
     * that flag once, so every row in one build shares it.
     */
    private WaitingRoomMemberItem createWaitingMemberItem(@NonNull WaitingRoomMember member, boolean memberInMeetingReachLimit) {
        return new WaitingRoomMemberItem(member, !memberInMeetingReachLimit, memberListener);
    }

    private GroupItem createJoinedGroupItem(int joinedMemberCount) {
        return new GroupItem(joinedMemberCount);
    }

    private MemberItem createParticipantItem(@NonNull ParticipantPojo pojo) {
        return new MemberItem(pojo, pojoListener);
    }

    /**
     * Row order when the waiting room is on: waiting header, waiting members, joined header,
     * joined members. For example, 3 waiting and 2 joined give 1+3+1+2 = 7 rows. When it is off,
     * only participant rows appear, with no headers, so 2 joined give 2 rows.
     */
    private void refreshItems() {

        Boolean enabled = ConferenceMemory.getInstance().getMediaEngine().getRoomState().getWaitingRoomEnabled().getValue();

        // Boolean.TRUE.equals treats a null switch value as disabled.
        boolean isWaitingRoomEnabled = Boolean.TRUE.equals(enabled);

        List<ParticipantListItem> dataList = new ArrayList<>();

        if (isWaitingRoomEnabled) {

            //等候室
            List<WaitingRoomMember> waitingMemberList = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMembers();
            int waitingMemberCount = CollectionUtils.listSize(waitingMemberList);

            // The header and rows are added only when the count is positive, so an empty waiting
            // room adds nothing, not even its header.
            if (waitingMemberCount > 0) {

                //等候室分组
                dataList.add(createWaitingGroupItem(waitingMemberCount));

                // Read once per rebuild, so all waiting rows in this list agree on whether
                // admitting is allowed.
                boolean memberInMeetingReachLimit = MeetingCommonLogic.isMemberInMeetingReachLimit();
                //等候室成员项
                for (WaitingRoomMember member : waitingMemberList) {
                    dataList.add(createWaitingMemberItem(member, memberInMeetingReachLimit));
                }
            }

            //参会者分组
            List<ParticipantPojo> joinedPojoList = getJoinedPojos();
            // The joined list excludes screen-share entries (see isNotShare), so the header count
            // covers real participants only.
            int joinedMemberCount = CollectionUtils.listSize(joinedPojoList);

            if (joinedMemberCount > 0) {
                dataList.add(createJoinedGroupItem(joinedMemberCount));

                //参会者项
                for (ParticipantPojo pojo : joinedPojoList) {
                    dataList.add(createParticipantItem(pojo));
                }
            }

        } else {//等候室关闭时，仅列出参会成员
            // Without the waiting room no group headers are added, and an empty participant list
            // gives an empty row list.
            List<ParticipantPojo> joinedPojoList = getJoinedPojos();

            if (CollectionUtils.isListNotEmpty(joinedPojoList)) {
                for (ParticipantPojo pojo : joinedPojoList) {
                    dataList.add(createParticipantItem(pojo));
                }
            }
        }

        // LiveData.setValue must run on the main thread, so every caller of refreshItems,
        // including the listener callbacks, has to run there.
        items.setValue(dataList);
    }

    /**
     * The participant list is filtered into a new ArrayList, so the rows never hold the session's
     * own collection.
     */
    private List<ParticipantPojo> getJoinedPojos() {

        Collection<ParticipantPojo> participantPojoCollection = com.blankj.utilcode.util.CollectionUtils.select(ConferenceMemory.getInstance().getRoomSession()
                .getParticipantList(), ParticipantListPresenter::isNotShare);
        return new ArrayList<>(participantPojoCollection);
    }

    /**
     * A value is set only when it differs under equals from the current one, so an equal repeat
     * emits nothing. Despite the name it uses setValue, not postValue, so it is bound to the main
     * thread.
     */
    private void postAdmitDialog(@NonNull TextDialogData data) {
        if (admitDialog.getValue() == null || !Objects.equals(admitDialog.getValue(), data)) {
            admitDialog.setValue(data);
        }
    }

    /**
     * Same rule as postAdmitDialog, applied to the remove-all dialog.
     */
    private void postRemoveAllDialog(@NonNull ConfirmDialogData data) {
        if (removeAllDialog.getValue() == null || !Objects.equals(removeAllDialog.getValue(), data)) {
            removeAllDialog.setValue(data);
        }
    }

    /**
     * Same rule as postAdmitDialog, applied to the single-member remove dialog.
     */
    private void postRemoveDialog(@NonNull ConfirmDialogData data) {
        if (removeOneDialog.getValue() == null || !Objects.equals(removeOneDialog.getValue(), data)) {
            removeOneDialog.setValue(data);
        }
    }

    /**
     * If the consumer notifier is null, nothing is removed.
     */
    public void removeConsumersListener() {
        FileLogger.debug(tag, "removeConsumersChangedListener");
        DistinctList<ConsumerListener> consumerListener = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListener != null) {
            consumerListener.remove(consumersListener);
        }
    }

    /**
     * All four consumer events lead to the same redraw of that peer's row. The event kind and the
     * Originator are not used.
     */
    private ConsumerListener consumersListener = new ConsumerListener() {
        @Override
        public void onConsumerAdded(String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
            onConsumersChanged(peerId);
        }

        @Override
        public void onConsumerPaused(String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper, Originator originator) {
            onConsumersChanged(peerId);
        }

        @Override
        public void onConsumerResumed(String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper, Originator originator) {
            onConsumersChanged(peerId);
        }

        @Override
        public void onConsumerRemoved(String peerId, @NonNull Consumers.ConsumerWrapper consumerWrapper) {
            onConsumersChanged(peerId);
        }
    };

    /**
     * The peerId is matched against participant codes. For example, an event for peer "p1" redraws
     * the row whose participant code is "p1" with a full-refresh payload, and no row changes if no
     * code matches.
     */
    private void onConsumersChanged(String peerId) {
        FileLogger.debug(tag, "dealConsumersChanged peerId=" + peerId);
        List<String> consumeList = new ArrayList<>();
        consumeList.add(peerId);
        ParticipantAdapter.ParticipantPayload tag = new ParticipantAdapter.ParticipantPayload(ParticipantListItemType.JOINED_MEETING_MEMBER,
                ParticipantAdapter.PAYLOAD_FULL_REFRESH);
        view.applyItemState(indexesOf(consumeList), tag);
    }

    /**
     * If the consumer notifier is null, nothing is registered.
     */
    public void addConsumersListener() {
        FileLogger.debug(tag, "addConsumersChangedListener");
        DistinctList<ConsumerListener> consumerListener = ConferenceMemory.getInstance().getConsumerNotifier();
        if (consumerListener != null) {
            consumerListener.add(consumersListener);
        }
    }

    /**
     * If the producer notifier is null, nothing is removed.
     */
    public void removeProducersListener() {
        FileLogger.debug(tag, "addProducersChangedListener");
        DistinctList<ProducerListener> producerListeners = ConferenceMemory.getInstance().getProducerNotifier();
        if (producerListeners != null) {
            producerListeners.remove(producersListener);
        }
    }

    /**
     * The four producer events are all treated alike: each one passes the producer kind to
     * onProducersChanged.
     */
    private ProducerListener producersListener = new ProducerListener() {
        @Override
        public void onProducerAdded(Producers.ProducerWrapper pw) {
            onProducersChanged(pw.getKind());
        }

        @Override
        public void onProducerPaused(Producers.ProducerWrapper pw) {
            onProducersChanged(pw.getKind());
        }

        @Override
        public void onProducerResumed(Producers.ProducerWrapper pw) {
            onProducersChanged(pw.getKind());
        }

        @Override
        public void onProducerRemoved(Producers.ProducerWrapper pw) {
            onProducersChanged(pw.getKind());
        }
    };

    // 本地推流变化时刷新自己所在的成员项
    private void onProducersChanged(String code) {
        // The row is found by the local account code. So any local producer event gives the user's
        // own row a full refresh.
        List<String> produceList = new ArrayList<>();
        produceList.add(AccountMemory.getInstance().getCode());
        ParticipantAdapter.ParticipantPayload tag = new ParticipantAdapter.ParticipantPayload(ParticipantListItemType.JOINED_MEETING_MEMBER,
                ParticipantAdapter.PAYLOAD_FULL_REFRESH);
        view.applyItemState(indexesOf(produceList), tag);
    }

    /**
     * If the producer notifier is null, nothing is registered.
     */
    public void addProducersListener() {
        FileLogger.debug(tag, "addProducersChangedListener");
        DistinctList<ProducerListener> producerListeners = ConferenceMemory.getInstance().getProducerNotifier();
        if (producerListeners != null) {
            producerListeners.add(producersListener);
        }
    }

    /**
     * Raise-hand updates redraw the listed rows in full. Null entries are skipped, and null or
     * empty data gives an empty code list, which indexesOf turns into null.
     */
    private ParticipantsCallback handupListener = new ParticipantsCallback() {
        @Override
        public void onParticipantsReceived(List<ParticipantPojo> data) {
            if (isViewAttached()) {
                List<String> updateList = new ArrayList<>();
                if (CollectionUtils.isListNotEmpty(data)) {
                    for (ParticipantPojo item : data) {
                        if (item == null) continue;
                        updateList.add(item.getCode());
                    }
                }
                ParticipantAdapter.ParticipantPayload tag = new ParticipantAdapter.ParticipantPayload(ParticipantListItemType.JOINED_MEETING_MEMBER,
                        ParticipantAdapter.PAYLOAD_FULL_REFRESH);
                view.applyItemState(indexesOf(updateList), tag);
            }
        }
    };

    /**
     * Both the room session and its hand-up notifier may be null, and in either case the listener
     * is not registered.
     */
    public void addHandupListener() {
        FileLogger.debug(tag, "addOnApplyHandupListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy = ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantsCallback> participantsCallbacks = participantUpdateStrategy.getHandupNotifier();
            if (participantsCallbacks != null) {
                participantsCallbacks.add(handupListener);
            }
        }
    }

    /**
     * Mirrors addHandupListener, removing the same field instance under the same null checks.
     */
    public void removeHandupListener() {
        FileLogger.debug(tag, "removeOnApplyHandupListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy = ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantsCallback> participantsCallbacks = participantUpdateStrategy.getHandupNotifier();
            if (participantsCallbacks != null) {
                participantsCallbacks.remove(handupListener);
            }
        }
    }

    /**
     * Stats updates cause only partial redraws, and only for peers currently in the view's
     * selected participants. For example, a map {a:1, "":2, b:3} with selection {a} updates just
     * the row for "a".
     */
    private StatsListener solmeVanListener = new StatsListener() {
        @Override
        public void onStatsChanged(Map<String, Integer> map) {
            // A null map is logged and ignored; an empty map goes on and yields an empty update
            // list.
            if (map == null) {
                FileLogger.error(tag, "OtherSolmeVanCheckCallback solmeVan() map is null>error!");
                return;
            }

            List<String> updateList = new ArrayList<>();
            if (isViewAttached()) {
                //判断该界面中是否存在该用户
                Map<String, String> selectedParticipants = view.getSelectedParticipants();

                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    String peerId = entry.getKey();
                    // Empty keys are skipped before the selection lookup.
                    if (TextUtils.isEmpty(peerId)) continue;

                    if (selectedParticipants.containsKey(peerId)) {
                        updateList.add(peerId);
                    }
                }
                ParticipantAdapter.ParticipantPayload tag = new ParticipantAdapter.ParticipantPayload(ParticipantListItemType.JOINED_MEETING_MEMBER,
                        ParticipantAdapter.PAYLOAD_PARTIAL_UPDATE);
                view.applyItemState(indexesOf(updateList), tag);
            }
        }
    };

    /**
     * If the stats notifier is null, nothing is registered.
     */
    public void addSolmeVanListener() {
        DistinctList<StatsListener> statsListeners = ConferenceMemory.getInstance().getStatsNotifier();
        if (statsListeners != null) {
            statsListeners.add(solmeVanListener);
        }
    }

    /**
     * If the stats notifier is null, nothing is removed.
     */
    public void removeSolmeVanListener() {
        DistinctList<StatsListener> statsListeners = ConferenceMemory.getInstance().getStatsNotifier();
        if (statsListeners != null) {
            statsListeners.remove(solmeVanListener);
        }
    }

    /**
     * This listener fills the caller's set instead of returning a value, so the set it receives
     * must be mutable. Keys of the view's selected participants are added; when no view is
     * attached, the set is left unchanged.
     */
    private PeerCodeCollector peerCodeListener = new PeerCodeCollector() {
        @Override
        public void collectPeerCodes(Set<String> peerIds) {
            if (peerIds == null) {
                FileLogger.error(tag, "mPeerCodeMapGenerator fill map is null>error!");
                return;
            }
            if (isViewAttached()) {
                Map<String, String> participants = view.getSelectedParticipants();
                if (CollectionUtils.isMapNotEmpty(participants)) {
                    peerIds.addAll(participants.keySet());
                }
            }
        }
    };

    /**
     * Registration goes through ZendaNexEngine's static methods rather than a ConferenceMemory
     * notifier.
     */
    public void addPeerCodeListener() {
        ZendaNexEngine.addSolmeVanListener(peerCodeListener);
    }

    public void removePeerCodeListener() {
        ZendaNexEngine.removeSolmeVanListener(peerCodeListener);
    }


    /**
     * Registers the same seven listeners that onRelease removes, each through its own add method.
     */
    public void addListeners() {
        FileLogger.debug(tag, "addListener");
        addParticipantListener();
        addWaitingRoomListener();

        addHandupListener();
        addProducersListener();
        addConsumersListener();
        addSolmeVanListener();
        addPeerCodeListener();
    }

    /**
     * The room session and its list notifier may each be null, and in either case nothing is
     * removed.
     */
    public void removeParticipantListener() {
        FileLogger.debug(tag, "removeOnParticipantListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy = ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantListCallback> participantListCallbackHashSet =
                    participantUpdateStrategy.getParticipantListNotifier();
            if (participantListCallbackHashSet != null) {
                participantListCallbackHashSet.remove(participantListener);
            }
        }
    }

    /**
     * Same null checks as the removal. The listener is registered only when the room session and
     * its list notifier both exist.
     */
    public void addParticipantListener() {
        FileLogger.debug(tag, "addOnParticipantListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy = ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantListCallback> participantListCallbackHashSet =
                    participantUpdateStrategy.getParticipantListNotifier();
            if (participantListCallbackHashSet != null) {
                participantListCallbackHashSet.add(participantListener);
            }
        }
    }

    /**
     * A predicate for getJoinedPojos that keeps participants whose isShare is false.
     */
    private static boolean isNotShare(ParticipantPojo pojo) {
        return !pojo.isShare();
    }

    /**
     * Returns row positions in the current list for member rows whose participant code is in
     * codes. For example, rows [a, b, c] with codes ["c","x"] give [2]. Null or empty codes return
     * null, and an empty row list returns an empty list.
     */
    private List<Integer> indexesOf(List<String> codes) {

        List<Integer> indexes = null;

        if (CollectionUtils.isListNotEmpty(codes)) {

            indexes = new ArrayList<>();

            List<ParticipantListItem> items = this.items.getValue();

            if (CollectionUtils.isListNotEmpty(items)) {
                // The positions count every row, group headers included, because they index the
                // same list the view shows.
                for (int startIndex = 0; startIndex < items.size(); startIndex++) {
                    ParticipantListItem item = items.get(startIndex);
                    if (item instanceof MemberItem) {
                        MemberItem memberItem = (MemberItem) item;
                        // Each matching row adds its index once, so a code listed twice still
                        // yields one index per row.
                        if (codes.contains(memberItem.getParticipant().getCode())) {
                            indexes.add(startIndex);
                        }
                    }
                }
            }
        }

        return indexes;
    }

    /**
     * 纳入指定的成员
     */
    private void approveMembers(List<String> codeList) {

        // One request covers every code in the list. The loading indicator is shown only if a view
        // is attached at that moment.
        FileLogger.debug(tag, "approveJoin : codeList=" + codeList);


        // 纳入指定成员请求
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();

        if (isViewAttached()) {
            view.showLoading("");
        }

        // Codes are sent comma-joined, e.g. ["a","b"] becomes "a,b". The loading indicator is
        // hidden in both success callbacks and in onEmpty, which a failed request reaches. The
        // local waiting list is updated only in onBusinessSuccess.
        ConferenceApi.approveJoin(conferenceId, StringUtil.join(codeList, ","), new SessionExpiredBase<BaseEntity<List<Object>>>(BaseApplication.getInstance(), false, false) {
            // Each override calls super first, so SessionExpiredBase's handling runs before the
            // view is touched.
            @Override
            public void onSuccess(BaseEntity<List<Object>> baseEntity) {
                super.onSuccess(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }
            }

            @Override
            public void onEmpty(BaseEntity<List<Object>> baseEntity) {
                super.onEmpty(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }
            }

            // The local waiting-room manager drops these members only after the server confirms,
            // never before the request.
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<Object>> baseEntity) {
                super.onBusinessSuccess(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }

                ConferenceMemory.getInstance().getWaitingRoomMemberManager().approveJoin(codeList);
            }
        });
    }

    /**
     * 拒绝指定的等候室成员
     * allowedRejoin 是否允许【重新加入会议】
     */
    private void denyMembers(List<String> codeList, boolean allowedRejoin) {

        // Mirrors approveMembers but also sends a rejoin flag. The local list changes only in
        // onBusinessSuccess.
        FileLogger.debug(tag, "denyJoin : codeList=" + codeList + ",allowedRejoin=" + allowedRejoin);

        // 拒绝指定成员请求
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        // The rejoin flag is inverted for the request: allowedRejoin true sends forbidRejoin
        // false.
        boolean forbidRejoin = !allowedRejoin;

        if (isViewAttached()) {
            view.showLoading("");
        }

        // The callbacks match those in approveMembers: loading is hidden in onSuccess, onEmpty and
        // onBusinessSuccess.
        ConferenceApi.denyJoin(conferenceId, StringUtil.join(codeList, ","), forbidRejoin, new SessionExpiredBase<BaseEntity<List<Object>>>(BaseApplication.getInstance(), false, false) {
            @Override
            public void onSuccess(BaseEntity<List<Object>> baseEntity) {
                super.onSuccess(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }
            }

            @Override
            public void onEmpty(BaseEntity<List<Object>> baseEntity) {
                super.onEmpty(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<Object>> baseEntity) {
                // After the server confirms, the manager's denyJoin drops these codes from the
                // waiting list.
                super.onBusinessSuccess(baseEntity);
                if (isViewAttached()) {
                    view.hideLoading();
                }

                //更新数据
                ConferenceMemory.getInstance().getWaitingRoomMemberManager().denyJoin(codeList);
            }
        });
    }
}
