/*
 * Drives the in-meeting control panel: mute-all, room lock, hand raising, per-participant actions
 * and the waiting-room switch. It reads and writes the shared ConferenceMemory state and sends
 * room commands through CmdMsgSenderManager. Panel state reaches the UI through LiveData fields
 * for control visibility, the red dot, waiting-room visibility and the confirm-disable dialog,
 * while direct calls to the PlaybackControl view happen only when isViewAttached() holds.
 * observeData must run first: it syncs the view and wires the engine live data into the handlers,
 * and a change in control visibility then recomputes the red dot. Dialogs are built on first use
 * and reused, and waiting-room and nickname changes go through ConferenceApi.
 */
package app.inmeeting.control;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.cmdmsg.CmdMsgSenderManager;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import app.config.UserConfig;
import app.meeting4.MeetingCommonLogic;
import app.ui.sheet.ActionSheetDialog;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;

import buttonaction.BtnAction;
import conference.api.ConferenceApi;
import dialog.CommonAlertDialog;
import session.SessionExpiredBase;
import waitingroom.WaitingRoomDialogData;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.zendanex.droid.lib.enumeration.MediaType;

public class MeetingControlViewModel extends BasePresenter<PlaybackControl> {

    /**
     * Each dialog field stays null until its first use and then keeps the Context it was first
     * built with.
     */
    private CommonAlertDialog unmuteEveryoneDialog;

    private ActionSheetDialog muteEveryoneDialog;

    /**
     * Three states: null means the stored UserConfig flag has not been read yet, after which it
     * caches true or false.
     */
    private Boolean controlClicked = null;

    private CommonAlertDialog nicknameDialog;

    private ActionSheetDialog operateMoreDialog;

    private ActionSheetDialog kickOutDialog;

    private CommonAlertDialog handUpDialog;

    /**
     * Published to the UI; its isShow() flag decides whether the confirm-disable-waiting-room
     * dialog is visible.
     */
    private final MutableLiveData<WaitingRoomDialogData>
            confirmDisableWaitingRoomData = new MutableLiveData<>();

    /**
     * Offered only while members are under the meeting limit; it disables the waiting room and
     * admits everyone waiting.
     */
    private final BtnAction<Void> approveAllAction = new BtnAction<>(R.string.in_meeting__approve_all, this::approveAll);

    /**
     * Always offered in the dialog; it disables the waiting room without admitting the waiting
     * members.
     */
    private final BtnAction<Void> removeAllAction = new BtnAction<>(R.string.in_meeting__remove_all, this::removeAll);

    /**
     * Offered only when admitting everyone would exceed the member limit, so exactly one of this
     * and approveAllAction is used.
     */
    private final BtnAction<Void> viewWaitingRoomAction = new BtnAction<>(R.string.in_meeting__view_waiting_room, this::viewWaitingRoom);

    /**
     * Starts as GONE so the red dot stays hidden until host state arrives; written only by
     * updateMeetingControlVisibility.
     */
    private final MutableLiveData<Integer> meetingControlVisibility = new MutableLiveData<>(View.GONE);

    private final MutableLiveData<Integer> redDotVisibility = new MutableLiveData<>(View.GONE);

    /**
     * Has no initial value; the first meeting-locked emission after observeData sets it.
     */
    private final MutableLiveData<Integer> waitingRoomVisibility = new MutableLiveData<>();

    public MeetingControlViewModel(PlaybackControl view) {
        super(view);
    }

    public LiveData<WaitingRoomDialogData> getConfirmDisableWaitingRoomData() {
        return confirmDisableWaitingRoomData;
    }

    public LiveData<Integer> getWaitingRoomVisibility() {
        return waitingRoomVisibility;
    }

    public LiveData<Integer> getRedDotVisibility() {
        return redDotVisibility;
    }

    public LiveData<Integer> getMeetingControlVisibility() {
        return meetingControlVisibility;
    }

    public boolean isMeetingControlVisible() {
        // Only an explicit TRUE counts, so a null or not-yet-emitted value hides the controls.
        return Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
    }

    public boolean isControlAllowed() {
        return isMeetingControlVisible();
    }

    /**
     * Toggles the waiting room. Turning it off while members still wait opens the confirm dialog
     * instead of sending the request.
     */
    public void clickEnableWaitingRoom() {
        FileLogger.debug(tag, "clickEnableWaitingRoom");
        // The target is the opposite of the current state, and a null current value counts as
        // disabled. Example: current TRUE gives enable=false, and null gives enable=true.
        boolean enable = !Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getRoomState().getWaitingRoomEnabled().getValue());
        boolean enableNow = true;
        if(!enable) {
            // Example: waiting room on with 3 members waiting leads to the dialog and no request.
            // Waiting room on with an empty list sends enable=false with approveAll=false right
            // away.
            if(canEnableWaitingRoom()) {
                enableNow = false;
                updateConfirmDisableWaitingRoomDialog(true);
            }
        }
        if(enableNow) {
            updateWaitingRoomEnabled(enable,false);
        }
    }

    /**
     * Syncs the view with the host or member role and with the stored mute state, then refreshes
     * the operate-more button.
     */
    public void updateMeetingControls() {
        if (ConferenceMemory.getInstance().getConferenceInfo().isHost()) {
            if(isViewAttached()) {
                view.showHostControls();
            }
            // Passes false so the current stored state only refreshes the view and is not written
            // back.
            updateMuteState(ConferenceMemory.getInstance().getConferenceInfo().getMuteState(), false);
        } else {
            if(isViewAttached()) {
                view.showMemberControls();
            }
            int mute =ConferenceMemory.getInstance().getConferenceInfo().getMuteState();
            if(isViewAttached()) {
                // Members see the force-muted indicator only for mute state 2, the value the
                // force-mute-everyone option sends.
                view.setMemberForceMutedVisibility(mute != 2 ? View.GONE : View.VISIBLE);
            }
        }
        checkIfShowOperateMore();
    }

    public void clickHandUpToSpeak(Context context) {
        FileLogger.debug(tag, "clickHandUpToSpeak");
        // The dialog is created once; later calls reuse it even if a different Context is passed.
        if (handUpDialog == null) {
            handUpDialog = new CommonAlertDialog(context)
                    .build()
                    .setCancelable(true)
                    .setTitle(getString(R.string.hand_up_to_speak))
                    .setMessage(getString(R.string.hand_up_to_speak_tip))
                    .setLeftButtonDefault(getString(R.string.tmt_common_cancel), view -> {
                    })
                    .setRightButtonDefault(getString(R.string.tmt_common_confirm), view -> {
                        try {
                            List<String> names = new ArrayList<>();
                            // The request lists only the local account's code; joining a
                            // one-element list yields that code alone.
                            names.add(AccountMemory.getInstance().getCode());
                            CmdMsgSenderManager.getInstance()
                                    .getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                                    .sendHandUpControl(1, 1, StringUtil.join(names, ","));
                        } catch (Exception e) {
                            FileLogger.error(tag, "clickUnMuteEveryone mute_everyone e=" + ExceptionUtils.toLogString(e));
                        }
                    });

        }
        handUpDialog.show();
    }

    public void clickLockRoom(Context context) {
        int newLockState;
        int toastResId;
        int lockState = ConferenceMemory.getInstance().getConferenceInfo().getLockState();
        // Lock state 1 means locked, so any other value, including 0, is treated as unlocked and
        // leads to locking.
        if (lockState == 1) {
            newLockState = 0;
            // The unlock toast differs by waiting-room state: with it on, new members go to the
            // waiting room; otherwise they join directly.
            toastResId = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getRoomState().getWaitingRoomEnabled().getValue()) ? R.string.in_meeting__meeting_un_locked_new_member_will_enter_waiting_room
                    : R.string.in_meeting__meeting_un_locked_new_member_can_join_meeting;
        } else {
            newLockState = 1;
            toastResId = R.string.in_meeting__meeting_locked_new_member_can_not_join_meeting;
        }
        FileLogger.debug(tag, "clickLockRoom : newLockState=" + newLockState);
        // The local lock state and analytics are updated before sending, so a send failure leaves
        // the new local state in place and shows no toast.
        updateLockRoomState(newLockState);
        try {
            CmdMsgSenderManager.getInstance().getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri()).sendLockRoom(newLockState);
            ToastUtils.showShort(toastResId);
        } catch (Exception e) {
            FileLogger.error(tag, "clickLockRoom : e=" + ExceptionUtils.toLogString(e));
        }
    }

    /**
     * Only the first click acts: it persists the clicked flag and recomputes the red dot, and
     * later calls do nothing.
     */
    public void markControlClicked() {
        if (controlClicked == null || !controlClicked) {
            controlClicked = true;
            UserConfig.setMeetingControlBtnClicked(true);
            updateRedDotVisibility();
        }
    }

    public void clickMuteEveryone(Context context) {
        FileLogger.debug(tag, "clickMuteEveryone");
        if (muteEveryoneDialog == null) {
            // The two-item sheet is built once; option one sends mute state 2 and option two sends
            // mute state 1, both as room-wide controls with no target list.
            muteEveryoneDialog = new ActionSheetDialog(context).build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addItem(new ActionSheetDialog.SheetItem(
                            getString(R.string.force_mute_everyone),
                            DialogTextColor.BLACK,
                            getString(R.string.force_mute_everyone_description),
                            DialogTextColor.SECONDARY,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    FileLogger.debug(tag, "clickMuteEveryone force_mute_everyone");
                                    AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_ForceMuteAll");
                                    // Stores state 2 locally and refreshes the view before the
                                    // command goes out, so the host UI changes even if sending
                                    // throws.
                                    updateMuteState(2, true);
                                    try {
                                        CmdMsgSenderManager.getInstance()
                                                .getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                                                .sendMuteControl(2, 0,
                                                        null);
                                        ToastUtils.showShort(R.string.force_mute_everyone_enable);
                                    } catch (Exception e) {
                                        FileLogger.error(tag, "clickMuteEveryone force_mute_everyone e=" + ExceptionUtils.toLogString(e));
                                    }
                                }
                            }))
                    .addItem(new ActionSheetDialog.SheetItem(
                            getString(R.string.mute_everyone),
                            DialogTextColor.BLACK,
                            getString(R.string.mute_everyone_description),
                            DialogTextColor.SECONDARY,
                            new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    FileLogger.debug(tag, "clickMuteEveryone mute_everyone");
                                    AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_MuteAll");
                                    // Stores state 1 locally, which keeps normal mute visible and
                                    // hides the force-muted indicator in updateMuteState.
                                    updateMuteState(1, true);
                                    try {
                                        CmdMsgSenderManager.getInstance()
                                                .getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                                                .sendMuteControl(1, 0,
                                                        null);
                                        ToastUtils.showShort(R.string.mute_mute_everyone_enable);
                                    } catch (Exception e) {
                                        FileLogger.error(tag, "clickMuteEveryone mute_everyone e=" + ExceptionUtils.toLogString(e));
                                    }
                                }
                            }));
        }
        muteEveryoneDialog.show();
    }

    public void clickUnMuteEveryone(Context context) {
        FileLogger.debug(tag, "clickUnMuteEveryone");
        // Confirm-only dialog whose right button sends mute state 3 to everyone; cancel does
        // nothing.
        if (unmuteEveryoneDialog == null) {
            unmuteEveryoneDialog = new CommonAlertDialog(context).build();
            unmuteEveryoneDialog.setRightButtonDefault(getString(R.string.remove), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State 3 is stored locally first; in updateMuteState any value other than 2
                    // clears the force-muted indicators.
                    updateMuteState(3, true);
                    try {
                        CmdMsgSenderManager.getInstance()
                                .getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                                .sendMuteControl(3, 0,
                                        null);
                    } catch (Exception e) {
                        FileLogger.error(tag, "clickUnMuteEveryone mute_everyone e=" + ExceptionUtils.toLogString(e));
                    }
                }
            });
            unmuteEveryoneDialog.setLeftButtonDefault(getString(R.string.tmt_common_cancel), view -> {
            });
            unmuteEveryoneDialog.setTitle(getString(R.string.unmute));
            unmuteEveryoneDialog.setMessage(getString(R.string.unmute_everyone_tip));
        }
        unmuteEveryoneDialog.show();
    }

    /**
     * Fills a reusable action sheet with the actions that apply to this participant and shows it.
     */
    public void showOperateMoreDialog(Context context, ParticipantPojo participantPojo, boolean isSelf) {
        FileLogger.debug(tag, "clickConfOperateMore");
        // A null participant only logs and returns, and no dialog is shown.
        if (participantPojo == null) {
            FileLogger.error(tag, "clickConfOperateMore participantPojo is null>error!");
            return;
        }
        if (operateMoreDialog == null) {
            operateMoreDialog = new ActionSheetDialog(context).build().disableAnimation().setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        // Items are cleared on every call because each listener captures the participant it was
        // built for.
        operateMoreDialog.clearItems();

        // add mute option for participant which not muted
        if (!ZendaNexEngine.isConsumerRemote(ZendaNexEngine.getConsumerWrapper(participantPojo.getCode(), MediaType.AUDIO))) {
            operateMoreDialog.addItem(new ActionSheetDialog.SheetItem(getString(R.string.mute),
                    position -> muteParticipant(participantPojo, position)));
        }

        // for host agree to talk or put down when member is raising hands
        if (ConferenceMemory.getInstance().getConferenceInfo().isHost() && participantPojo.getHandUp() == 1) {
            operateMoreDialog
                    .addItem(new ActionSheetDialog.SheetItem(getString(R.string.agree_to_speak), position -> agreeToSpeak(participantPojo, position)));
            operateMoreDialog
                    .addItem(new ActionSheetDialog.SheetItem(getString(R.string.put_down), position -> putDownHand(participantPojo, position)));
        }

        // add other operators, different when participant is self or not
        if (isSelf) {
            operateMoreDialog.addItem(
                    new ActionSheetDialog.SheetItem(getString(R.string.change_nickname), position -> changeParticipantNickname(context, participantPojo, position)));
        } else {
            operateMoreDialog.addItem(new ActionSheetDialog.SheetItem(getString(R.string.kick_out_of_conf), DialogTextColor.WARNING,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_KickMember");
                            showKickOutDialog(context, participantPojo.getCode());
                        }
                    }));
        }
        operateMoreDialog.show();
    }

    /**
     * Must run once the view is ready. It syncs the view first, then binds the host and
     * meeting-locked live data to lifecycleOwner.
     */
    public void observeData(@NonNull LifecycleOwner lifecycleOwner) {
        updateMeetingControls();
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().observe(lifecycleOwner, this::onWaitingRoomChanged);
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getMeetingLocked().observe(lifecycleOwner, this::updateWaitingRoomVisibility);
        // Registered with observeForever, so it stays attached whatever lifecycleOwner's state is;
        // each visibility change recomputes the red dot.
        meetingControlVisibility.observeForever(this::onMeetingControlChanged);
    }

    /**
     * The dialog is hidden on rotation rather than rebuilt, by publishing a show=false value.
     */
    public void onOrientationChanged(boolean isPortrait) {
        FileLogger.debug(tag, "setOrientationChanged : isPortrait=" + isPortrait);
        updateConfirmDisableWaitingRoomDialog(false);
    }

    /**
     * Builds the confirm-disable dialog data, or a hidden variant, and publishes it only if it
     * differs from the current value.
     */
    public void updateConfirmDisableWaitingRoomDialog(boolean show) {
        FileLogger.debug(tag, "updateConfirmDisableWaitingRoomDialogData : show=" + show);
        WaitingRoomDialogData dialogData;
        if (show) {
            // Strings come from the application context, so the data does not hold onto an
            // Activity.
            Context application = BaseApplication.getInstance();
            // The limit text is null when under the limit. Exactly one of approve-all or
            // view-waiting-room is non-null, and remove-all is always present.
            dialogData = new WaitingRoomDialogData(true, application.getString(R.string.in_meeting__close_waiting_room),
                    buildWaitingMembersText(application), buildMemberLimitText(application),
                    getApproveAllAction(), removeAllAction, getViewWaitingRoomAction());

        } else {
            dialogData = new WaitingRoomDialogData(false);
        }

        // Skipping equal values avoids redundant observer callbacks; equality is whatever
        // WaitingRoomDialogData.equals defines.
        if (confirmDisableWaitingRoomData.getValue() == null
                || !Objects.equals(confirmDisableWaitingRoomData.getValue(), dialogData)) {
            confirmDisableWaitingRoomData.setValue(dialogData);
        }
    }

    /**
     * Writes the lock state to conference info and reports it to analytics as locked for any
     * non-zero value; nothing is sent to the room here.
     */
    public void updateLockRoomState(int lockRoom) {
        FileLogger.debug(tag, "updateLockRoomState : lockRoom=" + lockRoom);
        ConferenceMemory.getInstance().getConferenceInfo().setLockState(lockRoom);
        AnalyticsManager.getTypedService(InMeetingAS.class).switchLock(lockRoom != 0);
    }

    /**
     * Despite its name, updateRemoteData only decides whether the state is stored in conference
     * info; the attached view is refreshed either way.
     */
    public void updateMuteState(int muteState, boolean updateRemoteData) {
        if (updateRemoteData) {
            ConferenceMemory.getInstance().getConferenceInfo().setMuteState(muteState);
        }
        if (isViewAttached()) {
            // Example for a host: state 2 hides normal mute, marks force-muted and shows its
            // indicator; state 1 or 3 shows normal mute and hides the indicator.
            if (ConferenceMemory.getInstance().getConferenceInfo().isHost()) {
                view.setNormalMuteVisibility(muteState == 2 ? View.GONE : View.VISIBLE);
                view.setForceMuted(muteState == 2);
                view.setForceMutedVisibility(muteState == 2 ? View.VISIBLE : View.GONE);
            } else {
                view.setMemberForceMutedVisibility(muteState == 2 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Runs when the member list changes and acts only while the confirm dialog is showing.
     */
    public void checkConfirmDialogOnMembersChanged() {
        FileLogger.debug(tag, "checkAndUpdateConfirmDisableWaitingRoomDialogDataWhenMembersChanged");
        WaitingRoomDialogData dialogData = confirmDisableWaitingRoomData.getValue();
        if (dialogData == null) {
            FileLogger.debug(tag, "checkAndUpdateConfirmDisableWaitingRoomDialogDataWhenMembersChanged : confirmDisableWaitingRoomDialogData is null");
            return;
        }

        if (!dialogData.isShow()) {
            FileLogger.debug(tag, "checkAndUpdateConfirmDisableWaitingRoomDialogDataWhenMembersChanged : not show, no need to deal");
            return;
        }

        // If the waiting list has just emptied this hides the dialog; otherwise it rebuilds the
        // dialog with the current counts and limit text.
        updateConfirmDisableWaitingRoomDialog(canEnableWaitingRoom());
    }

    public void checkIfShowOperateMore() {
        FileLogger.debug(tag, "checkIfShowOperateMore");
        if(isViewAttached()) {
            view.setOperateMoreVisible(isMeetingControlVisible());
        }
    }

    /**
     * Builds the waiting-count message and colours the count digits. A count of 1 uses the
     * singular string, while any other count, including 0, uses the plural string formatted with
     * the count.
     */
    private SpannableStringBuilder buildWaitingMembersText(@NonNull Context context) {
        int count = ConferenceMemory.getInstance().getWaitingRoomMemberManager().getUnapprovedCount();
        String countStr = String.valueOf(count);
        String message;
        if (count != 1) {
            message = context.getString(R.string.in_meeting__members_are_still_waiting_to_join, countStr);
        } else {
            message = context.getString(R.string.in_meeting__members_are_still_waiting_to_join_singular);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // Only the first occurrence of the count's digits is coloured. Example: count 3 gives a
        // message containing "3", and that one character gets the span. If the digits are not
        // found, no span is applied.
        int index = message.indexOf(countStr);
        if (index > -1) {
            int countLength = countStr.length();
            int color = context.getResources().getColor(R.color.tmt_color_text_main);
            // EXCLUSIVE_INCLUSIVE means text inserted right after the count would also take the
            // colour.
            builder.setSpan(new ForegroundColorSpan(color), index,
                    index + countLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns null unless admitting everyone would exceed the meeting member limit; otherwise it
     * states the limit and how many may still be admitted.
     */
    private String buildMemberLimitText(@NonNull Context context) {
        String text;
        if (MeetingCommonLogic.isAllMembersOverMeetingMemberLimit()) {
            String limitStr = String.valueOf(MeetingCommonLogic.getMeetingMemberLimit());
            int remindCount = MeetingCommonLogic.getRemindAllowMemberCount();
            String remindCountStr = String.valueOf(remindCount);
            // When only one more member may be admitted, the singular string is used and formatted
            // with the limit alone.
            if (remindCount != 1) {
                text = context.getString(R.string.in_meeting__meeting_member_count_limit_is_remind_member_count, limitStr, remindCountStr);
            } else {
                text = context.getString(R.string.in_meeting__meeting_member_count_limit_is_remind_member_count_singular, limitStr);
            }
            return text;
        } else {
            return null;
        }
    }
    /**
     * True when the waiting room member list is non-empty; that is the condition for asking before
     * disabling.
     */
    private boolean canEnableWaitingRoom() {
        return CollectionUtils.isListNotEmpty(ConferenceMemory.getInstance().getWaitingRoomMemberManager().getMembers());
    }

    /**
     * Reads the persisted flag once and caches it, so later checks avoid UserConfig.
     */
    private boolean isControlClicked() {
        if (controlClicked == null) {
            controlClicked = UserConfig.isMeetingControlBtnClicked();
        }
        return controlClicked;
    }

    private void muteParticipant(ParticipantPojo participantPojo, int position) {
        try {
            List<String> codes = new ArrayList<>();
            codes.add(participantPojo.getCode());
            // Sends mute control 1 with a target flag of 1 and this participant's code as the
            // target list.
            CmdMsgSenderManager.getInstance().getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                    .sendMuteControl(1, 1, StringUtil.join(codes, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "clickConfOperateMore mute e=" + ExceptionUtils.toLogString(e));
        }
    }

    private void agreeToSpeak(ParticipantPojo participantPojo, int position) {
        try {
            // The hand-up flag is cleared locally before the command is sent, so the menu no
            // longer offers agree or put down for this participant even if sending fails.
            participantPojo.setHandUp(0);
            String roomId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
            List<String> workIds = new ArrayList<>();
            workIds.add(participantPojo.getCode());
            CmdMsgSenderManager.getInstance().getRoomMsgSender(roomId).sendHandUpControl(2, 1, StringUtil.join(workIds, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "clickConfOperateMore put down e=" + ExceptionUtils.toLogString(e));
        }
    }

    private void putDownHand(ParticipantPojo participantPojo, int position) {
        try {
            List<String> codes = new ArrayList<>();
            codes.add(participantPojo.getCode());
            // Unlike agreeToSpeak, this leaves the local hand-up value unchanged and only sends
            // control 3.
            CmdMsgSenderManager.getInstance().getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                    .sendHandUpControl(3, 1, StringUtil.join(codes, ","));
        } catch (Exception e) {
            FileLogger.error(tag, "clickConfOperateMore put down e=" + ExceptionUtils.toLogString(e));
        }
    }

    private void changeParticipantNickname(Context context, ParticipantPojo participantPojo, int position) {
        showNicknameDialog(context, participantPojo.getName());
    }

    /**
     * These three return Void to fit the BtnAction callback signature, and each returns null.
     */
    private Void viewWaitingRoom(Void param) {
        if(isViewAttached()) {
            view.openWaitingRoom();
        }
        return null;
    }

    private Void approveAll(Void param) {
        // The approveAll argument is true here, so disabling the waiting room admits everyone who
        // is waiting.
        updateWaitingRoomEnabled(false, true);
        return null;
    }

    private Void removeAll(Void param) {
        updateWaitingRoomEnabled(false, false);
        return null;
    }

    /**
     * Fed by the host live data. Control visibility is always recomputed, and a false value also
     * notifies the view and hides the confirm dialog.
     */
    private void onWaitingRoomChanged(Boolean enable) {
        updateMeetingControlVisibility();
        if (!enable) {
            if (isViewAttached()) {
                view.onMeetingControlDisabled();
            }
            updateConfirmDisableWaitingRoomDialog(false);
        }
    }

    /**
     * Fed by the meeting-locked live data: locked shows the waiting-room element and unlocked
     * hides it.
     */
    private void updateWaitingRoomVisibility(Boolean pending) {
        waitingRoomVisibility.setValue(pending ? View.VISIBLE : View.GONE);
    }

    private void onMeetingControlChanged(Integer visibility) {
        updateRedDotVisibility();
    }

    /**
     * An empty trimmed name leaves the dialog open with a toast. The dialog is dismissed by hand
     * only after a valid name, because its OK button does not auto-dismiss.
     */
    private void onNicknameConfirmed(Context context, View v) {
        String newName = nicknameDialog.getInputTextTrim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showShort(R.string.nickname_cannot_empty);
            return;
        }
        nicknameDialog.dismiss();
        modifyNickname(context, newName);
    }

    /**
     * The sheet is reused and refilled on each call so its single confirm item targets the current
     * workId.
     */
    private void showKickOutDialog(Context context, String workId) {
        if (kickOutDialog == null) {
            kickOutDialog = new ActionSheetDialog(context).build().setCancelable(true).setCanceledOnTouchOutside(true);
        }
        kickOutDialog.clearItems();
        kickOutDialog.addItem(new ActionSheetDialog.SheetItem(getString(R.string.confirm_kick_out),
                DialogTextColor.WARNING, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    List<String> names = new ArrayList<>();
                    names.add(workId);
                    CmdMsgSenderManager.getInstance().getRoomMsgSender(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri())
                            .sendKickOut(1, StringUtil.join(names, ","));
                } catch (Exception e) {
                    FileLogger.error(tag, "showConfirmKickOutDialog kick out e=" + ExceptionUtils.toLogString(e));
                }
            }
        }));
        kickOutDialog.show();
    }

    /**
     * Approve-all is offered only when admitting everyone stays within the member limit.
     */
    private BtnAction<Void> getApproveAllAction() {
        if (!MeetingCommonLogic.isAllMembersOverMeetingMemberLimit()) {
            return approveAllAction;
        } else {
            return null;
        }
    }

    private BtnAction<Void> getViewWaitingRoomAction() {
        if (MeetingCommonLogic.isAllMembersOverMeetingMemberLimit()) {
            return viewWaitingRoomAction;
        } else {
            return null;
        }
    }

    /**
     * Writes only on change, so the red-dot observer fires only on a real visibility flip.
     */
    private void updateMeetingControlVisibility() {
        int visibility = isMeetingControlVisible() ? View.VISIBLE : View.GONE;
        if (meetingControlVisibility.getValue() == null
                || visibility != meetingControlVisibility.getValue()) {
            meetingControlVisibility.setValue(visibility);
        }
    }

    /**
     * Example: controls VISIBLE and never clicked gives a VISIBLE dot. Once clicked, or with
     * controls GONE or unset, the dot is GONE.
     */
    private void updateRedDotVisibility() {
        boolean isControlClicked = isControlClicked();
        boolean isControlVisible = meetingControlVisibility.getValue() != null
                && meetingControlVisibility.getValue() == View.VISIBLE;
        int newVisibility = isControlVisible && !isControlClicked ? View.VISIBLE : View.GONE;
        FileLogger.debug(tag, "checkAndUpdateMeetingControlRedDotVisibility : isClicked=" + isControlClicked
                + ",meetingControlBtnVisible=" + isControlVisible + ",newVisibility=" + newVisibility);
        if (redDotVisibility.getValue() == null || redDotVisibility.getValue() != newVisibility) {
            redDotVisibility.setValue(newVisibility);
        }
    }

    /**
     * Picks one of four toasts from the new waiting-room state and the meeting-locked state. When
     * the meeting is locked, the toast says the lock still governs who can join.
     */
    private void showWaitingRoomToast(boolean enabled) {
        int resId;
        boolean waitingRoomSwitchEnabled = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getRoomState().getMeetingLocked().getValue());
        if (enabled) {
            if (waitingRoomSwitchEnabled) {
                resId = R.string.in_meeting__meeting_locked_waiting_room_no_effect;
            } else {
                resId = R.string.in_meeting__new_member_will_in_waiting_room_wait_host_approve;
            }
        } else {
            if (waitingRoomSwitchEnabled) {
                resId = R.string.in_meeting__meeting_locked_new_member_still_can_not_join_meeting;
            } else {
                resId = R.string.in_meeting__waiting_room_closed_new_members_can_join_meeting;
            }
        }
        if (resId > 0) {
            ToastUtils.showShort(resId);
        }
    }

    private void showNicknameDialog(Context context, String nickname) {
        // Built once with a 50-character input limit and a non-cancelable window; each call only
        // pre-fills the current name.
        if (nicknameDialog == null) {
            nicknameDialog = new CommonAlertDialog(context).build()
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.change_nickname))
                    .setLeftButtonDefault("", null)
                    .setInputHint(context.getString(R.string.tmt_common_please_enter_a_nickname))
                    .setInputFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(50)
                    })
                    .setRightButtonDismissible(context.getString(R.string.tmt_common_ok), view -> onNicknameConfirmed(context, view), false);
        }
        // The input is reset to the given name on every show, replacing any text left from an
        // earlier edit.
        nicknameDialog.showKeyboardDelayed().setInputText(nickname);
        nicknameDialog.show();
    }

    /**
     * Sends the waiting-room switch to the server behind a loading indicator. Local state, the
     * toast and analytics are updated only after a successful response.
     */
    private void updateWaitingRoomEnabled(boolean enable, boolean approveAllWhenDisable) {
        FileLogger.debug(tag, "updateEnableWaitingRoomAndToast : enable=" + enable + ",approveAllWhenDisable=" + approveAllWhenDisable);
        String roomId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        if(isViewAttached()) {
            view.showLoading("");
        }
        ConferenceApi.updateWaitingRoomStatus(roomId, enable, approveAllWhenDisable,
                new SessionExpiredBase<BaseEntity<List<Object>>>(BaseApplication.getInstance(), false, false) {
                    @Override
                    public void onEmpty(BaseEntity<List<Object>> baseEntity) {
                        // An empty response only hides the loading indicator and leaves local
                        // waiting-room state unchanged.
                        super.onEmpty(baseEntity);
                        if(isViewAttached()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull BaseEntity<List<Object>> baseEntity) {
                        super.onSuccess(baseEntity);
                        if(isViewAttached()) {
                            view.hideLoading();
                        }
                        // Local state is set only here, so the UI follows the server-confirmed
                        // value.
                        ConferenceMemory.getInstance().getMediaEngine().getRoomState().setWaitingRoomEnabled(enable);
                        showWaitingRoomToast(enable);
                        InMeetingConstants.DisableWaitingRoomMemberDisposalPlan plan;
                        // The analytics plan records how waiting members were handled: ADMIT_ALL
                        // or REMOVE_ALL when disabling, and null when enabling.
                        if (!enable) {
                            plan = approveAllWhenDisable
                                    ? InMeetingConstants.DisableWaitingRoomMemberDisposalPlan.ADMIT_ALL
                                    : InMeetingConstants.DisableWaitingRoomMemberDisposalPlan.REMOVE_ALL;
                        } else {
                            plan = null;
                        }
                        AnalyticsManager.getTypedService(InMeetingAS.class).switchWaiting(enable, plan);
                    }
                });
    }

    /**
     * Renames the local account in this conference; the local name is not updated here, and a
     * success only logs an analytics event.
     */
    public void modifyNickname(Context context, String newName) {
        ConferenceApi.updateNickname(
                ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(),
                AccountMemory.getInstance().getCode(),
                newName,
                new SessionExpiredBase<BaseEntity<Object>>(context, false, true) {

                    @Override
                    public void onSuccess(BaseEntity<Object> baseEntity) {
                        super.onSuccess(baseEntity);
                        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Result_ModifyNickname");
                    }
                });
    }

}
