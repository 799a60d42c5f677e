/*
 * Shows the in-meeting participant list, a bottom operate bar with mute-everyone, unmute-everyone
 * and raise-hand buttons, and a meeting control panel for locking the meeting and the waiting
 * room. Two presenters drive the screen. A ParticipantListPresenter works through an anonymous
 * ParticipantCallback and supplies the list items plus the mute, unmute and prompt dialogs. A
 * MeetingControlViewModel works through an anonymous PlaybackControl; it toggles bar visibility
 * and check states, opens the panel, and supplies the waiting-room confirm sheet. Each dialog
 * stream carries data whose isShow flag decides between show and dismiss. The parent sheet calls
 * onPanelSlide and onPanelStateChanged so the operate bar's position and opacity track it, using
 * heights that are computed once and cached.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.callback2.TextDialogData;
import app.conference.ConferenceMemory;
import app.event.IntHolder;
import app.event.StringPair;
import app.events.EBRecordNameChanged;
import app.inmeeting.control.MeetingControlViewModel;
import app.inmeeting.control.PlaybackControl;
import app.ui.sheet.ActionSheetDialog;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import buttonaction.BtnAction;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.core.view.SwitchView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.ViewSlideController;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.ParticipantChatFragment;
import com.telnevio.weldefen.main.widget.SwitchButton;
import dialog.CommonAlertDialog;
import confirmdialog.ConfirmDialogData;
import waitingroom.WaitingRoomDialogData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParticipantFragment extends BaseFragment {

    /**
     * Host of the ViewGroup the control panel is added to; while null, getControlPanelView returns
     * null and every panel slide is skipped.
     */
    private ContainerProvider container;

    /**
     * Moved and faded only by applyPanelTransform so that it follows the parent sheet's position.
     */
    private FrameLayout operateBar;
    private ViewGroup ordinaryOperateBar;
    private ViewGroup hostOperateBar;
    private SwitchButton muteEveryoneBtn;
    private SwitchButton unmuteEveryoneBtn;
    private SwitchButton handUpBtn;
    private ViewGroup meetingControlLayout;
    private View redDotView;
    private View lockIcon;

    private RecyclerView recyclerView;
    private ParticipantAdapter adapter;
    private ParticipantListPresenter chatPresenter;

    //Control Panel
    private ViewSlideController controlPanel;
    private View controlPanelView;
    private SwitchView lockSwitch;
    private SwitchView waitingRoomSwitch;

    private CommonAlertDialog promptDialog;
    private ActionSheetDialog confirmDialog;
    private CommonAlertDialog muteDialog;
    private CommonAlertDialog unmuteDialog;

    /**
     * Created lazily by getPresenter and also handed to the base class through getReleasables.
     */
    private MeetingControlViewModel presenter;

    /**
     * The height fields below are pixel values cached on first use; 0 means not yet computed, so a
     * computed 0 is simply asked for again on the next call.
     */
    private int headerHeight;
    private int footerHeight;
    private int parentHeight;
    /**
     * 80% of the parent sheet height; see getExpandedHeight.
     */
    private int expandedHeight;

    /**
     * Content of the waiting-room confirm sheet, inflated once and reused; the three text views
     * below exist only after getConfirmDialogView has run.
     */
    private View confirmDialogView;
    private TextView titleView;
    private TextView desc1View;
    private TextView desc2View;


    public static ParticipantFragment newInstance() {
        return new ParticipantFragment();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        autoRegisterBack = false;
        // Must run first: the observers and click bindings that follow all touch views found here.
        initLayout();
        observeViewModels();
        bindClickListeners();
    }

    private void initLayout() {
        setTitleBarVisibility(View.GONE);
        addContentView(R.layout.page_participant);
        initRecyclerView();
        initViews();
    }

    private void initRecyclerView() {
        recyclerView = findViewByIdInRoot(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    private void initViews() {
        operateBar = findViewByIdInRoot(R.id.layout_operate_bar);

        hostOperateBar = findViewByIdInRoot(R.id.layout_host_operate_bar);
        ordinaryOperateBar = findViewByIdInRoot(R.id.layout_ordinary_participant_operate_bar);

        muteEveryoneBtn = findViewByIdInRoot(R.id.btn_mute_everyone);
        unmuteEveryoneBtn = findViewByIdInRoot(R.id.btn_unmute_everyone);
        // Starts checked, and nothing in this class changes its check state afterwards, unlike the
        // mute button, which setForceMuted drives.
        unmuteEveryoneBtn.setCheckedState();
        handUpBtn = findViewByIdInRoot(R.id.btn_hand_up_to_speak);

        meetingControlLayout = findViewByIdInRoot(R.id.meetingControlLayout);

        redDotView = findViewByIdInRoot(R.id.redDotView);
        lockIcon = findViewByIdInRoot(R.id.lockIv);

        // Posted so it runs after the bar is attached and laid out, placing it at the expanded
        // position at full opacity; e.g. a 1000px parent gives 800px expanded, and with a 200px
        // header and 300px footer the bar sits at 800 - 300 - 200 = 300px.
        operateBar.post(new Runnable() {
            @Override
            public void run() {
                applyPanelTransform(getExpandedHeight(), 0, 1f);
            }
        });
    }


    private void observeViewModels() {
        // Both presenters are bound to the view lifecycle owner, so their observers stop when the
        // view is destroyed, not the fragment.
        getChatPresenter().onStart(getViewLifecycleOwner());
        getPresenter().observeData(getViewLifecycleOwner());

        //事件监听
        getChatPresenter().getItems().observe(getViewLifecycleOwner(), this::onParticipantsChanged);

        //弹框
        getChatPresenter().getRemoveAllDialog().observe(getViewLifecycleOwner(), this::handleMuteEveryone);
        // This stream drives the unmute-everyone dialog, while the remove-all stream above drives
        // the mute-everyone dialog; each handler reads isShow to show or dismiss.
        getChatPresenter().getRemoveOneDialog().observe(getViewLifecycleOwner(), this::handleUnmuteEveryone);
        getChatPresenter().getAdmitDialog().observe(getViewLifecycleOwner(), this::handlePromptDialog);
        getPresenter().getConfirmDisableWaitingRoomData().observe(getViewLifecycleOwner(), this::handleConfirmDialog);

        // These Integers go straight into setVisibility, so they must be View visibility
        // constants.
        getPresenter().getMeetingControlVisibility().observe(getViewLifecycleOwner(), this::setMeetingControlVisible);
        getPresenter().getRedDotVisibility().observe(getViewLifecycleOwner(), this::setRedDotVisible);
        getPresenter().getWaitingRoomVisibility().observe(getViewLifecycleOwner(), this::setLockIconVisible);
    }


    private void bindClickListeners() {
        muteEveryoneBtn.setOnClickListener(this::onMuteEveryoneClick);
        unmuteEveryoneBtn.setOnClickListener(this::onUnmuteEveryoneClick);
        handUpBtn.setOnClickListener(this::onHandUpClick);
        meetingControlLayout.setOnClickListener(this::onMeetingControlClick);
    }

    private void onMuteEveryoneClick(View v) {
        // A tap inside the global debounce window is dropped; the other click handlers below use
        // the same guard.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        getPresenter().clickMuteEveryone(getActivity());
    }

    private void onUnmuteEveryoneClick(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        getPresenter().clickUnMuteEveryone(getActivity());
    }


    private void onHandUpClick(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        getPresenter().clickHandUpToSpeak(getActivity());
    }

    private void onMeetingControlClick(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Builds the panel on first use and slides it with slideEnter; with no container set, the
        // slide is skipped but the click is still marked and logged.
        hideControlPanel();
        getPresenter().markControlClicked();

        AnalyticsManager.getTypedService(InMeetingAS.class).clickHostControl();
    }

    /**
     * 处理控制面板
     */
    private ViewSlideController getControlPanel() {
        // Built once; while the panel view cannot be made, this returns null and tries again on
        // the next call.
        if (controlPanel == null) {
            View control = getControlPanelView();
            if (control == null) {
                return null;
            }
            // The enter and leave callbacks are empty; only the slides themselves are used.
            controlPanel = new ViewSlideController(control, new ViewSlideController.SlideListener() {
                @Override
                public void onEntered() {

                }

                @Override
                public void onLeft() {

                }
            });
        }
        return controlPanel;
    }

    @Nullable
    private View getControlPanelView() {
        // The panel is inflated only once; later calls return the same view.
        if (controlPanelView != null) {
            return controlPanelView;
        }

        // Without a container there is nowhere to attach the panel, so callers get null and must
        // check for it.
        if (container == null) {
            return null;
        }

        ViewGroup panelParent = container.getContainerView();

        // Inflated against the parent so its layout params resolve, but not attached; it is added
        // below at full size, since -1 is MATCH_PARENT for width and height.
        controlPanelView = LayoutInflater.from(getActivity()).inflate(R.layout.tmt_layout_meeting_control_panel, panelParent, false);

        //防止事件穿透
        controlPanelView.setOnClickListener(ParticipantFragment::ignoreClick);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        panelParent.addView(controlPanelView, params);

        //返回按钮点击事件
        controlPanelView.findViewById(R.id.backLayout).setOnClickListener(this::onBackClick);

        //锁定会议开关
        lockSwitch = controlPanelView.findViewById(R.id.lockMeetingSwitchView);
        // Both directions call the same clickLockRoom, so the presenter decides whether to lock or
        // unlock; the switch position is then set by the meeting-locked observer below.
        lockSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                getPresenter().clickLockRoom(getActivity());
            }

            @Override
            public void toggleToOff(View v) {
                getPresenter().clickLockRoom(getActivity());
            }
        });

        //等候室开关
        waitingRoomSwitch = controlPanelView.findViewById(R.id.waitingRoomSwitchView);
        // Click callbacks are used here rather than state changes, and both directions call
        // clickEnableWaitingRoom; the observed waiting-room state sets the switch position.
        waitingRoomSwitch.setViewClickListener(new SwitchView.ViewClickListener() {
            @Override
            public void onClickOn(View v) {
                getPresenter().clickEnableWaitingRoom();
            }

            @Override
            public void onClickOff(View v) {
                getPresenter().clickEnableWaitingRoom();
            }
        });

        // These observers are attached only once, when the panel is first built, so the switches
        // follow the media engine's room state from then on.
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getMeetingLocked().observe(getViewLifecycleOwner(), this::setLockSwitchOpened);
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getWaitingRoomEnabled().observe(getViewLifecycleOwner(), this::setWaitingRoomSwitchOpened);

        return controlPanelView;
    }

    /**
     * Slides the panel with slideEnter; only the meeting control tap calls this.
     */
    private void hideControlPanel() {
        FileLogger.debug(logTag, "showMeetingControlPanel");
        ViewSlideController panel = getControlPanel();
        if (panel != null) {
            panel.slideEnter();
        }
    }

    /**
     * Slides the panel with slideLeft, as the back button does; the presenter reaches this through
     * onMeetingControlDisabled and openWaitingRoom.
     */
    private void showControlPanel() {
        FileLogger.debug(logTag, "showMeetingControlPanel");
        ViewSlideController panel = getControlPanel();
        if (panel != null) {
            panel.slideLeft();
        }
    }


    private void onBackClick(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        ViewSlideController panel = getControlPanel();
        if (panel != null) {
            panel.slideLeft();
        }
    }

    private static void ignoreClick(View v) {
    }


    /**
     * getDimensionPixelSize rounds to the nearest pixel and gives at least 1 for a non-zero size,
     * whereas the footer below uses getDimensionPixelOffset, which truncates.
     */
    private int getHeaderHeight() {
        if (headerHeight == 0) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.dimen_104_dip);
        }
        return headerHeight;
    }

    private int getFooterHeight() {
        if (footerHeight == 0) {
            footerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_144_dip);
        }
        return footerHeight;
    }

    /**
     * Only a ParticipantChatFragment parent supplies the height; any other parent, or a sheet
     * height of 0, leaves this at 0 so it is asked again next time.
     */
    private int getParentHeight() {
        if (parentHeight == 0) {
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof ParticipantChatFragment) {
                parentHeight = ((ParticipantChatFragment) fragment).getSheetHeight();
            }
        }
        return parentHeight;
    }

    /**
     * Truncated to an int, e.g. 1001px gives 800px; once non-zero the value is kept even if the
     * parent height changes later.
     */
    private int getExpandedHeight() {
        if (expandedHeight == 0) {
            expandedHeight = (int) (getParentHeight() * 0.8);
        }
        return expandedHeight;
    }

    /**
     * Must be set before the panel is first needed; once the panel is added, a new container has
     * no effect on it.
     */
    public void setContainer(@Nullable ContainerProvider container) {
        this.container = container;
    }

    //region 弹窗
    private void showPromptDialog(@NonNull TextDialogData data) {
        // The left button is set from the first data only; title, message and right button are
        // reset on every call, so the right button runs the latest data's listener.
        if (promptDialog == null) {
            promptDialog = new CommonAlertDialog(getActivity())
                    .build()
                    .setLeftButtonDefault(data.getLeftBtnText(), null);
        }
        promptDialog.setTitle(data.getTitle());
        promptDialog.setMessage(data.getMsg());
        promptDialog.setRightButtonDefault(data.getRightBtnText(), (v) -> {
            TextDialogData.DialogListener listener = data.getListener();
            if (listener != null) {
                listener.onRightClick();
            }
        });

        // An already visible dialog is updated in place rather than shown a second time.
        if (!promptDialog.isShowing()) {
            promptDialog.show();
        }
    }

    private void dismissPromptDialog() {
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }


    private void showConfirmDialog(@NonNull WaitingRoomDialogData dialogData) {
        // Built once; any dismissal goes through onConfirmDialogDismiss.
        if (confirmDialog == null) {
            confirmDialog = new ActionSheetDialog(getActivity())
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnDismissListener(this::onConfirmDialogDismiss);
        }

        // Items are cleared and rebuilt on each call, so only the current data's content and
        // buttons appear, with the content view first.
        confirmDialog.clearItems();

        confirmDialog.addItem(new ActionSheetDialog.SheetItem(2, getConfirmDialogView()));
        // Must follow getConfirmDialogView on the line above, which creates the text views this
        // fills.
        bindConfirmDialog(dialogData);

        // A button is added only for a non-null action, in the order approve all, remove all, view waiting room.
        BtnAction btn1 = dialogData.getApproveAllAction();
        if (btn1 != null) {
            confirmDialog.addItem(new ActionSheetDialog.SheetItem(getString(btn1.getTextResId()), DialogTextColor.BLACK,
                    (index) -> onDialogFirstButtonClick(btn1, index)));
        }

        BtnAction btn2 = dialogData.getRemoveAllAction();
        if (btn2 != null) {
            confirmDialog.addItem(new ActionSheetDialog.SheetItem(getString(btn2.getTextResId()), DialogTextColor.BLACK,
                    (index) -> onDialogSecondButtonClick(btn2, index)));
        }

        BtnAction btn3 = dialogData.getViewWaitingRoomAction();
        if (btn3 != null) {
            confirmDialog.addItem(new ActionSheetDialog.SheetItem(getString(btn3.getTextResId()), DialogTextColor.BLACK,
                    (index) -> onDialogThirdButtonClick(btn3, index)));
        }

        confirmDialog.show();
    }

    private View getConfirmDialogView() {
        if (confirmDialogView == null) {
            // Inflated with no parent, so the XML root's layout params are not applied.
            confirmDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.tmt_dialog_confirm_disable_waiting_room, null);
            titleView = confirmDialogView.findViewById(R.id.titleTv);
            desc1View = confirmDialogView.findViewById(R.id.desc1Tv);
            desc2View = confirmDialogView.findViewById(R.id.desc2Tv);
        }
        return confirmDialogView;
    }

    /**
     * desc1 is hidden only when null, so an empty builder still shows an empty row; desc2 is
     * hidden when null or empty, since TextUtils.isEmpty covers both.
     */
    private void bindConfirmDialog(@NonNull WaitingRoomDialogData dialogData) {
        titleView.setText(dialogData.getTitle());
        SpannableStringBuilder desc1 = dialogData.getWaitingMembersText();
        desc1View.setVisibility(desc1 != null ? View.VISIBLE : View.GONE);
        if (desc1 != null) {
            desc1View.setText(desc1);
        }

        String desc2 = dialogData.getMemberLimitText();
        desc2View.setVisibility(TextUtils.isEmpty(desc2) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(desc2)) {
            desc2View.setText(desc2);
        }
    }

    /**
     * Runs on every dismissal, whether from a button, back, an outside tap or the presenter's own
     * dismiss request, so the presenter's flag is reset to false each time.
     */
    private void onConfirmDialogDismiss(DialogInterface dialog) {
        getPresenter().updateConfirmDisableWaitingRoomDialog(false);
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Each button handler runs its action block with null; the sheet index is ignored.
     */
    private static void onDialogFirstButtonClick(BtnAction btn1, int index) {
        btn1.getActionBlock().invoke(null);
    }

    private static void onDialogSecondButtonClick(BtnAction btn2, int index) {
        btn2.getActionBlock().invoke(null);
    }

    private static void onDialogThirdButtonClick(BtnAction btn3, int index) {
        btn3.getActionBlock().invoke(null);
    }

    /**
     * The checkbox and the right button follow each new data, so the confirm acts on the data the
     * dialog is shown for; each showing starts unticked. The title and message keep the first
     * build's text.
     */
    private void showMuteDialog(@NonNull ConfirmDialogData dialogData) {
        CommonAlertDialog.CheckBoxOption checkBoxOption = new CommonAlertDialog.CheckBoxOption(true, dialogData.getCheckBoxText());

        if (muteDialog == null) {
            muteDialog = new CommonAlertDialog(getActivity())
                    .build()
                    .setTitle(dialogData.getTitle())
                    .setMessage(dialogData.getMsg())
                    .setLeftButtonDefault(dialogData.getLeftBtnText(), null);
        }

        muteDialog.setRightButtonDefault(dialogData.getRightBtnText(), (v) -> onMuteEveryoneToggled(dialogData, v));
        muteDialog.setCheckbox(checkBoxOption);
        muteDialog.setCheckboxChecked(false);

        if (!muteDialog.isShowing()) {
            muteDialog.show();
        }
    }

    private void dismissMuteDialog() {
        if (muteDialog != null) {
            muteDialog.dismiss();
        }
    }

    /**
     * Passes the inverse of the checkbox: ticked gives onToggle(false), unticked gives
     * onToggle(true).
     */
    private void onMuteEveryoneToggled(ConfirmDialogData dialogData, View v) {
        ConfirmDialogData.ToggleListener listener = dialogData.getToggleListener();
        if (listener != null) {
            listener.onToggle(!muteDialog.isCheckboxChecked());
        }
    }

    /**
     * Same reuse rule as the mute dialog: the checkbox and the right button follow new data.
     */
    private void showUnmuteDialog(@NonNull ConfirmDialogData dialogData) {
        CommonAlertDialog.CheckBoxOption checkBoxOption = new CommonAlertDialog.CheckBoxOption(true, dialogData.getCheckBoxText());

        if (unmuteDialog == null) {
            unmuteDialog = new CommonAlertDialog(getActivity())
                    .build()
                    .setTitle(dialogData.getTitle())
                    .setMessage(dialogData.getMsg())
                    .setLeftButtonDefault(dialogData.getLeftBtnText(), null);
        }
        unmuteDialog.setRightButtonDefault(dialogData.getRightBtnText(), (v) -> onUnmuteEveryoneToggled(dialogData, v));
        unmuteDialog.setCheckbox(checkBoxOption);
        unmuteDialog.setCheckboxChecked(false);

        if (!unmuteDialog.isShowing()) {
            unmuteDialog.show();
        }
    }

    private void dismissUnmuteDialog() {
        if (unmuteDialog != null) {
            unmuteDialog.dismiss();
        }
    }

    /**
     * Same inversion as the mute dialog, read from the unmute dialog's checkbox.
     */
    private void onUnmuteEveryoneToggled(ConfirmDialogData dialogData, View v) {
        ConfirmDialogData.ToggleListener listener = dialogData.getToggleListener();
        if (listener != null) {
            listener.onToggle(!unmuteDialog.isCheckboxChecked());
        }
    }


    //endregion

    //region handler
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordNameChanged ev) {
        // Any row may show the renamed name, so the whole list is rebound instead of single items.
        FileLogger.debug(logTag, "onEventMainThread EBModifyNicknameInConf");
        getAdapter().notifyDataSetChanged();
    }


    /**
     * Every StringPair posted on the bus lands here whatever its contents, since the value is not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair changeView) {
        FileLogger.debug(logTag, "onEventMainThread EBChangeHost");
        getPresenter().updateMeetingControls();
    }

    /**
     * Every IntHolder posted on the bus lands here; its value is passed on unchecked as the mute
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder intHolder) {
        int mute = intHolder.getValue();
        FileLogger.debug(logTag, "onEventMainThread EBScropAllChangeMuteState muteState=" + mute);

        getPresenter().updateMuteState(mute, false);
    }

    //endregion

    @Override
    public void onPause() {
        super.onPause();
        // Speaker state follows the fragment: on while resumed, off once paused.
        ConferenceMemory.getInstance().setSpeakerState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConferenceMemory.getInstance().setSpeakerState(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getChatPresenter().onRelease();
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        // The fields are read directly, not through the lazy getters, so an entry is null if its
        // presenter was never created.
        List<BasePresenter> releasables = new ArrayList<>();
        releasables.add(chatPresenter);
        releasables.add(presenter);
        return releasables;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.debug(logTag, "onConfigurationChanged orientation=" + newConfig.orientation);
        // Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined both pass false.
        getPresenter().onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * State 3 places the bar against the full parent height and state 4 against the expanded
     * height; any other state returns early and leaves the bar where the last slide put it.
     */
    public void onPanelStateChanged(@NonNull View parent, int newState) {

        int translationY;

        switch (newState) {
            case 3:
                translationY = getParentHeight();
                break;
            case 4:
                translationY = getExpandedHeight();
                break;
            default:
                return;
        }

        applyPanelTransform(translationY, 0, 1f);
    }

    /**
     * onParticipantsChanged also sets the selection mode, from isControlAllowed, so whichever runs
     * last decides it.
     */
    private void setOperateMoreVisible(boolean ifShowOperateMore) {
        getAdapter().setSelectionMode(ifShowOperateMore);
    }

    /**
     * The base is always the expanded height, shifted by the slide offset and faded only when
     * sliding below it.
     */
    public void onPanelSlide(@NonNull View parent, float slideOffset) {
        int offset = calculateOffset(slideOffset);
        float alpha = calculateAlpha(slideOffset);
        applyPanelTransform(getExpandedHeight(), offset, alpha);
    }

    /**
     * Only a negative offset fades the bar, by the distance moved as a share of the content
     * between header and footer. E.g. with expanded 800, header 200 and footer 300, content is
     * 300; -0.25 moves 200, so alpha is about 0.33, while -0.5 moves 400 and is clamped to 0.
     */
    private float calculateAlpha(float slideOffset) {
        float alpha = 1.0f;

        if (slideOffset < 0) {
            int contentHeight = getExpandedHeight() - getHeaderHeight() - getFooterHeight();
            float movedHeight = Math.abs(slideOffset * getExpandedHeight());
            alpha = 1.0f - movedHeight / contentHeight;
            alpha = alpha < 0 ? 0 : alpha;
        }

        return alpha;
    }

    /**
     * A positive offset scales the gap above the expanded height and a negative one scales the
     * expanded height itself; with parent 1000 and expanded 800, 0.5 gives 100 and -0.25 gives
     * -200, and each cast truncates toward zero.
     */
    private int calculateOffset(float slideOffset) {
        return slideOffset > 0 ? (int) ((getParentHeight() - getExpandedHeight()) * slideOffset) : (int) (slideOffset * getExpandedHeight());
    }

    /**
     * The bar's top is the total height minus footer and header plus the offset; e.g. 800 - 300 -
     * 200 + 100 = 400px.
     */
    private void applyPanelTransform(int totalHeight, int offset, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        int translationY = totalHeight - getFooterHeight() - getHeaderHeight() + offset;
        operateBar.setTranslationY(translationY);
        operateBar.setAlpha(alpha);
    }


    /**
     * The Integer is unboxed for setVisibility, so a null from the stream would throw; the two
     * setters below unbox the same way.
     */
    private void setRedDotVisible(Integer visible) {
        redDotView.setVisibility(visible);
    }

    private void setLockIconVisible(Integer visible) {
        lockIcon.setVisibility(visible);
    }

    private void setMeetingControlVisible(Integer visible) {
        meetingControlLayout.setVisibility(visible);
    }

    /**
     * Built on first call; the PlaybackControl callbacks write straight to views, so the presenter
     * may use them only after initViews has found those views.
     */
    private MeetingControlViewModel getPresenter() {
        if (presenter == null) {

            presenter = new MeetingControlViewModel(new PlaybackControl() {
                @Override
                public void setOperateMoreVisible(boolean ifShowOperateMore) {
                    FileLogger.debug(logTag, "setIfShowOperateMore ifShowOperateMore=" + ifShowOperateMore);

                    ParticipantFragment.this.setOperateMoreVisible(ifShowOperateMore);
                }


                @Override
                public void setNormalMuteVisibility(int visible) {
                    FileLogger.debug(logTag, "setMuteEveryoneVisible : visible="+visible);
                    muteEveryoneBtn.setVisibility(visible);
                }

                // Maps the presenter's boolean onto the mute button's checked or unchecked look.
                @Override
                public void setForceMuted(boolean isChecked) {
                    FileLogger.debug(logTag, "setMuteEveryoneChecked isChecked="+isChecked);
                    if (isChecked) {
                        muteEveryoneBtn.setCheckedState();
                    } else {
                        muteEveryoneBtn.setUnCheckedState();
                    }
                }

                // Hides or shows the whole ordinary bar together with the raise-hand button, so
                // this can undo what showMemberControls made visible.
                @Override
                public void setMemberForceMutedVisibility(int visible) {
                    FileLogger.debug(logTag, "setHandUpToSpeakVisible visible="+visible);
                    ordinaryOperateBar.setVisibility(visible);
                    handUpBtn.setVisibility(visible);
                }

                @Override
                public void setForceMutedVisibility(int visible) {
                    FileLogger.debug(logTag, "setUnMuteEveryoneVisible visible="+visible);

                    unmuteEveryoneBtn.setVisibility(visible);
                }

                // The host and ordinary bars are exclusive: this method and showHostControls each
                // show one bar and hide the other.
                @Override
                public void showMemberControls() {
                    FileLogger.debug(logTag, "showOrdinaryParticipantBar");
                    hostOperateBar.setVisibility(View.GONE);
                    ordinaryOperateBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void showHostControls() {
                    FileLogger.debug(logTag, "showHostOperateBar");
                    hostOperateBar.setVisibility(View.VISIBLE);
                    ordinaryOperateBar.setVisibility(View.GONE);
                }

                // Both this and openWaitingRoom bring up the control panel the same way.
                @Override
                public void onMeetingControlDisabled() {
                    showControlPanel();
                }

                @Override
                public void openWaitingRoom() {
                    FileLogger.debug(logTag, "clickViewWaitingRoom");
                    showControlPanel();
                }

                @Override
                public void showLoading(String message) {
                    ParticipantFragment.this.showLoading(message);
                }

                @Override
                public void hideLoading() {
                    ParticipantFragment.this.hideLoading();
                }
            });
        }
        return presenter;
    }


    /**
     * Implemented by the host so setContainer can supply the non-null parent that the control
     * panel is added to.
     */
    public interface ContainerProvider {

        @NonNull
        ViewGroup getContainerView();
    }

    private void setLockSwitchOpened(Boolean isOpened) {
        lockSwitch.setOpened(isOpened);
    }

    private void setWaitingRoomSwitchOpened(Boolean isOpened) {
        waitingRoomSwitch.setOpened(isOpened);
    }

    //region item处理

    private void onParticipantsChanged(List list) {
        // Selection mode is set before the items, so the new items arrive with the mode already in
        // place; each list change then has the presenter recheck the waiting-room confirm sheet.
        boolean isHost = getPresenter().isControlAllowed();

        getAdapter().setSelectionMode(isHost);
        getAdapter().setItems(list);

        getPresenter().checkConfirmDialogOnMembersChanged();
    }

    /**
     * isShow() decides show or dismiss.
     */
    private void handleMuteEveryone(ConfirmDialogData data) {
        if (data.isShow()) {
            showMuteDialog(data);
        } else {
            dismissMuteDialog();
        }
    }

    private void handleUnmuteEveryone(ConfirmDialogData data) {
        if (data.isShow()) {
            showUnmuteDialog(data);
        } else {
            dismissUnmuteDialog();
        }
    }

    private void handlePromptDialog(TextDialogData data) {
        if (data.isShow()) {
            showPromptDialog(data);
        } else {
            dismissPromptDialog();
        }
    }

    private void handleConfirmDialog(WaitingRoomDialogData data) {
        if (data.isShow()) {
            showConfirmDialog(data);
        } else {
            dismissConfirmDialog();
        }
    }

    @NonNull
    private ParticipantAdapter getAdapter() {
        // Created and attached on first use, so recyclerView must already have been found by
        // initRecyclerView.
        if (adapter == null) {
            adapter = new ParticipantAdapter(getActivity(), recyclerView);
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private ParticipantListPresenter getChatPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new ParticipantListPresenter(new ParticipantCallback() {

                @Override
                public Map<String, String> getSelectedParticipants() {
                    // The selection is read from the adapter at call time rather than stored here.
                    return getAdapter().getVisibleMemberCodes(false);
                }

                @Override
                public void applyItemState(@NonNull List<Integer> indexList, @NonNull ParticipantAdapter.ParticipantPayload payload) {
                    // Refreshes only the given positions with a payload instead of rebinding the
                    // whole list.
                    getAdapter().notifyJoinedMeetingMemberItems(indexList, payload);
                }

                @Override
                public void onParticipantOperate(@NonNull ParticipantPojo memberPojo, boolean checked) {                  //点击会议中参会人item

                    // Opens the view model's operate-more dialog for this participant, passing the
                    // checked flag through unchanged.
                    getPresenter().showOperateMoreDialog(getActivity(), memberPojo, checked);

                }

                @Override
                public void hideLoading() {
                    ParticipantFragment.this.hideLoading();
                }

                @Override
                public void showLoading(String text) {
                    ParticipantFragment.this.showLoading(text);
                }
            });
        }
        return chatPresenter;
    }

    //endregion


}
