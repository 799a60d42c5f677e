/*
 * Runs the join-meeting screen, which has two mutually exclusive layouts: meeting-id and nickname
 * entry with a join button, and a waiting-room view with the meeting name and a leave action. The
 * text fields and JoinMeetingViewModel are bound both ways: text watchers push the trimmed text
 * into the view model, and observers write view-model values back only when they differ from the
 * field. LiveData from the view model drives navigation to the conference page, the meeting result
 * page, the home screen, or closing this page. It also drives the waiting-room guide dialog.
 * observeViewModel dereferences the input views, so initViews must have run before
 * initPreviewComponents.
 */
package com.ellevik.teameet.preview.join;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.ellevik.teameet.preview.BasePreviewActivity;
import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.join.waitingroom.JoinMeetingPageMode;
import com.ellevik.teameet.preview.join.waitingroom.analytics.WaitingRoomAS;
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.core.view.ClearEditText;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.vp.home.HomeActivity;
import com.telnevio.weldefen.main.vp.home.limitedarea.LimitedRegionActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResultActivity;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import backpress.DialogHostCallback;
import app.callback2.LabeledFlag;
import app.effect.PreviewSharedDataProvider;
import app.meeting.ConfPageParamsFactory;
import app.meeting5.ConferenceState;
import app.meeting5.JoinMeetingGuideDialogUiState;
import app.meeting5.JoinMeetingTopicHintUiState;
import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.KeyboardUtils2;

import dialog.BaseDialog;
import dialog.CommonAlertDialog;

/**
 * Join meeting screen.
 */
public class JoinMeetingActivity extends BasePreviewActivity implements DialogHostCallback {

  /**
   * Stays null until observeViewModel runs, which is why the watchers and the back handlers check
   * it before use.
   */
  private JoinMeetingViewModel joinMeetingViewModel;

  private View leaveView;
  private ViewGroup meetingIdLayout;
  private TextView meetingIdTitle;
  private ClearEditText meetingIdInput;
  private View meetingIdLine;
  private TextView meetingIdWarning;

  private ViewGroup nicknameLayout;
  private TextView nicknameTitle;
  private ClearEditText nicknameInput;
  private View nicknameLine;
  private TextView nicknameWarning;
  private View pleaseWaitView;
  private TextView meetingNameView;

  private Button joinButton;

  /**
   * Both dialogs are built on first use, reused afterwards, and dismissed in onRelease.
   */
  private CommonAlertDialog leaveDialog;
  private CommonAlertDialog waitingRoomDialog;

  private ViewGroup guideTipView;
  private TextView guideMsgView1, guideMsgView2, guideMsgView3;

  /**
   * The params travel as a Serializable in the start bundle; observeViewModel later passes the
   * whole extras bundle to initJoinPage.
   */
  public static void gotoThisPage(Context context, @NonNull NavJoinMeetingPageParams params) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("NavJoinMeetingPageParams", params);
    ActivityLauncher.startActivity(context, JoinMeetingActivity.class, bundle);
  }

  @Override
  protected void initPreviewComponents() {
    // Observation starts after the base setup, because it reads the inherited viewModel and the
    // input views.
    super.initPreviewComponents();
    observeViewModel();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void initViews() {
    super.initViews();

    leaveView = findViewById(R.id.leaveTv);
    leaveView.setOnClickListener(this::onRootClick);

    meetingIdLayout = findViewById(R.id.meeting_id_layout);
    meetingIdTitle = meetingIdLayout.findViewById(R.id.topic_tv);
    meetingIdInput = meetingIdLayout.findViewById(R.id.input_et);
    // The number input class makes the soft keyboard offer digits for the meeting id.
    meetingIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    meetingIdInput.setClearOnFocusChangeListener(this::onMeetingIdFocusChanged);
    meetingIdLine = meetingIdLayout.findViewById(R.id.lineBelowInputEditText);
    meetingIdWarning = meetingIdLayout.findViewById(R.id.warningTipTv);
    // The warning text is set once here; updateMeetingIdUI only toggles its visibility.
    meetingIdWarning.setText(R.string.tmt_join_meeting__meeting_id_provided_by_the_host_is_required);

    nicknameLayout = findViewById(R.id.nickname_layout);
    nicknameTitle = nicknameLayout.findViewById(R.id.topic_tv);
    nicknameInput = nicknameLayout.findViewById(R.id.input_et);
    // Caps the display name at 50 characters.
    nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    nicknameInput.setClearOnFocusChangeListener(this::onNicknameFocusChanged);
    nicknameLine = nicknameLayout.findViewById(R.id.lineBelowInputEditText);
    nicknameWarning = nicknameLayout.findViewById(R.id.warningTipTv);
    nicknameWarning.setText(R.string.tmt_join_meeting__please_enter_your_display_name_for_the_meeting);
    // Posted so the measurement runs after layout, when the window position and measured height
    // are known.
    nicknameLayout.post(this::measureNicknameLayout);

    pleaseWaitView = findViewById(R.id.pleaseWaitHostWillAdmitYouJoinMeetingTv);
    meetingNameView = findViewById(R.id.meetingNameTv);

    // bottomContainer belongs to the base class; it is measured after layout for the same reason
    // as the nickname layout.
    bottomContainer = findViewById(R.id.bottom_area_layout);
    bottomContainer.post(this::measureBottomArea);

    joinButton = findViewById(R.id.joinMeetingBtn);
    joinButton.setOnClickListener(this::onEffectClick);
  }

  private void measureNicknameLayout() {

    // 定位昵称
    int[] locationInWindow = new int[2];
    nicknameLayout.getLocationInWindow(locationInWindow);
    // topBarHeight becomes the bottom edge of the nickname block plus an 18 dip margin; for
    // example, y 400 plus height 120 plus a 54 px margin gives 574.
    this.topBarHeight = locationInWindow[1] + nicknameLayout.getMeasuredHeight()
            + getResources().getDimensionPixelOffset(R.dimen.hil_dimen_18_dip);
  }


  private void measureBottomArea() {
    bottomBarHeight = bottomContainer.getMeasuredHeight();
  }

  @NonNull
  @Override
  protected Class<? extends PreviewViewModel> getViewModelClass() {
    return JoinMeetingPreviewViewModel.class;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.tmt_preview_activity_join_meeting;
  }

  private void observeViewModel() {
    // ViewModelProvider scopes the view model to this activity; it receives the launch extras and
    // the base preview view model.
    this.joinMeetingViewModel = new ViewModelProvider(this).get(JoinMeetingViewModel.class);
    this.joinMeetingViewModel.initJoinPage(this, getIntent().getExtras(), this.viewModel);

    this.joinMeetingViewModel.pageMode.observe(this, this::updatePageMode);
    this.joinMeetingViewModel.hints.observe(this, this::updateLabels);

    // consume() hands over the event payload; a null payload is skipped.
    this.joinMeetingViewModel.getMeetingResultEvent().observe(this, event -> {
      // 收到被移出等待室的通知时跳转到会议结果页
      MeetingResult meetingResult = event.consume();
      if (meetingResult != null) {
        FileLogger.debug(tag, "goto MeetingResultActivity and show RemoveFromWaitingRoomDialog");
        MeetingResultActivity.start(this, meetingResult);
      }
    });

    // 收到通知时回退到首页
    this.joinMeetingViewModel.getRemovedFromWaitingRoomEvent().observe(this, event -> {
      Boolean shouldPopToHome = event.consume();
      if (shouldPopToHome != null && shouldPopToHome) {
        // Pops the activity stack back toward HomeActivity only when the payload is true; a null
        // or false payload does nothing.
        ActivityStack.getInstance().finishUntil(HomeActivity.class, false);
      }
    });


    // Every edit pushes the trimmed text into the view model, and the matching observer below
    // writes it back only if it differs.
    this.meetingIdInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (joinMeetingViewModel != null) {
           // Typing "123 " sends "123"; the echoed "123" equals the trimmed field, so the trailing
           // space and the cursor are left alone.
           joinMeetingViewModel.setMeetingId(getMeetingIdText());
        }
      }
    });

    this.nicknameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (joinMeetingViewModel != null) {
           joinMeetingViewModel.setNickname(getNicknameText());
        }
      }
    });

    // Because of the equality guards in the setters, a write-back triggers the watcher once, the
    // view model gets the same value again, and the cycle ends there.
    this.joinMeetingViewModel.meetingId.observe(this, this::setMeetingIdText);
    this.joinMeetingViewModel.meetingIdFocus.observe(this, this::clearMeetingIdIfRequested);
    this.joinMeetingViewModel.nickname.observe(this, this::setNicknameText);
    this.joinMeetingViewModel.joinEnabled.observe(this, this::updateJoinButtonEnabled);
    // The loading flag controls the loading overlay, as handled by handleToastEvent.
    this.joinMeetingViewModel.loading.observe(this, this::handleToastEvent);
    // Only a non-null conference state leads to navigation.
    this.joinMeetingViewModel.conferenceState.observe(this, this::navigateToInConfMain);
    this.joinMeetingViewModel.guideDialog.observe(this, this::handleWaitingRoomInfo);
    this.joinMeetingViewModel.guideCompleted.observe(this, this::finishIfRequested);
    this.joinMeetingViewModel.meetingName.observe(this, this::setMeetingNameText);
  }


  /**
   * Updates only the meeting id when its value is synchronized from ViewModel.
   *
   * <p>Guard by comparing old and new values so that when the user is actively typing,
   * ViewModel sync will not overwrite the text
   * </p>
   *
   * @param meetingId meeting id.
   */
  private void setMeetingIdText(@Nullable String meetingId) {
    // The comparison uses the trimmed field text, so a value that differs only by outer whitespace
    // does not replace what the user typed.
    if (!TextUtils.equals(meetingId, getMeetingIdText())) {
      meetingIdInput.setText(meetingId);
    }
  }

  /**
   * Shows the soft keyboard for the meeting id input when requested.
   *
   * @param shouldReset whether the keyboard should be shown.
   */
  private void clearMeetingIdIfRequested(@NonNull Boolean shouldReset) {
    // Despite the method name, nothing is cleared; a true value only brings up the keyboard for
    // the meeting id, after a delay.
    if (shouldReset && meetingIdInput != null) {
      KeyboardUtils2.showKeyboardDelayed(meetingIdInput, this);
    }
  }

  /**
   * Updates only the nickname when its value is synchronized from ViewModel.
   *
   * <p>Guard by comparing old and new values so that when the user is actively typing,
   * ViewModel sync will not overwrite the text
   * </p>
   *
   * @param nickname nickname value.
   */
  private void setNicknameText(@Nullable String nickname) {
    if (!TextUtils.equals(nickname, getNicknameText())) {
      nicknameInput.setText(nickname);
    }
  }

  /**
   * Updates join button background based on whether joining is enabled.
   *
   * @param enabled whether join action is currently enabled.
   */
  private void updateJoinButtonEnabled(@NonNull Boolean enabled) {
    // Only the background changes; the button stays clickable, and onEffectClick leaves the
    // decision to joinMeeting.
    joinButton.setBackgroundResource(enabled
            ? R.drawable.tmt_selector_main_btn
            : R.drawable.tmt_shape_main_btn_disabled);
  }

  /**
   * Shows or hides the loading indicator as requested by ViewModel.
   *
   * @param toastCommand command with message and show/hide flag.
   */
  private void handleToastEvent(@NonNull LabeledFlag toastCommand) {
    if (toastCommand.getFlag()) {
      // The label is the message shown with the loading indicator.
      showLoadingMessage(toastCommand.getLabel());
    } else {
      hideLoading();
    }
  }

  /**
   * Navigates to in-conference main page and keeps the preview engine from being released.
   *
   * @param conference conference data required for in-conference entry.
   */
  private void navigateToInConfMain(@Nullable ConferenceState conference) {
    if (conference != null) {
      // Boolean.TRUE.equals treats an unset video flag as off.
      InConfMainActivity.start(
              this,
              conference.getNickname(),
              false,
              false,
              Boolean.TRUE.equals(PreviewSharedDataProvider.getInstance().videoEnabled.getValue()),
              ConfPageParamsFactory.buildGoConfPageParams(conference.getConference(), 0)
      );

      if (viewModel != null) {
        // The flag is set before finish(), so it is already in place when this page tears down.
        viewModel.setShouldReleaseEngine(false);
      }
      finish();
      // LimitedRegionActivity is also closed if it is on the stack, so neither screen stays behind
      // the conference.
      ActivityStack.getInstance().finishActivity(LimitedRegionActivity.class);
    }
  }

  /**
   * Shows or dismisses waiting-room prompt dialog from ViewModel state.
   *
   * @param waitingRoomInfo waiting-room guide content and visibility flag.
   */
  private void handleWaitingRoomInfo(@NonNull JoinMeetingGuideDialogUiState waitingRoomInfo) {
    // The dialog's visibility follows each emitted state.
    if (waitingRoomInfo.shouldShow()) {
      showWaitingRoomDialog(waitingRoomInfo);
    } else {
      dismissWaitingRoomDialog();
    }
  }

  /**
   * Finishes this page when requested by ViewModel.
   *
   * @param shouldFinish whether activity should be closed.
   */
  private void finishIfRequested(@NonNull Boolean shouldFinish) {
    if (shouldFinish) {
      finish();
    }
  }

  /**
   * Updates displayed meeting title for waiting-room page.
   *
   * @param meetingName meeting name text.
   */
  private void setMeetingNameText(@Nullable String meetingName) {
    // A null or empty name keeps whatever text was already shown.
    if (!TextUtils.isEmpty(meetingName)) {
      meetingNameView.setText(meetingName);
    }
  }

  /**
   * Applies full mutually-exclusive page layout for join and waiting modes.
   *
   * @param mode join page mode.
   */
  private void updatePageMode(@NonNull JoinMeetingPageMode mode) {
    // Every view depends on the same comparison, so any mode other than JOIN_MEETING gets the
    // waiting-room layout.
    backLayout.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);
    switchCamOrientationLayout.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);
    leaveView.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.GONE : View.VISIBLE);

    meetingIdLayout.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);
    nicknameLayout.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);

    pleaseWaitView.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.GONE : View.VISIBLE);
    meetingNameView.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.GONE : View.VISIBLE);
    switchEffectLayout.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);

    joinButton.setVisibility(mode == JoinMeetingPageMode.JOIN_MEETING ? View.VISIBLE : View.GONE);
  }

  /**
   * Handles leave button click by going back.
   */
  private void onRootClick(View v) {
    // Rapid repeat clicks are dropped.
    if (ClickUtils.isGlobalFastClick()) {
      return;
    }
    // Routing through onBackPressed gives the leave button the same mode-dependent handling as the
    // back key.
    onBackPressed();
  }

  /**
   * Updates input field labels and hints.
   */
  private void updateLabels(JoinMeetingTopicHintUiState topicHintUiState) {
    meetingIdTitle.setText(topicHintUiState.getMeetingIdTopic());
    meetingIdInput.setHint(topicHintUiState.getMeetingIdInputHint());

    nicknameTitle.setText(topicHintUiState.getNicknameTopic());
    nicknameInput.setHint(topicHintUiState.getNicknameInputHint());
  }

  private void onMeetingIdFocusChanged(View v, boolean hasFocus) {
    // Both fields are refreshed because moving focus from one field to the other changes the
    // warning state of each.
    updateMeetingIdUI();
    updateNicknameUI();
  }

  private void onNicknameFocusChanged(View v, boolean hasFocus) {
    updateMeetingIdUI();
    updateNicknameUI();
  }

  /**
   * Returns trimmed meeting id text.
   *
   * @return meeting id in current input field.
   */
  @NonNull
  private String getMeetingIdText() {
    // After trimming, input made only of spaces counts as empty for the warning checks.
    return meetingIdInput.getText().toString().trim();
  }

  /**
   * Returns trimmed nickname text.
   *
   * @return nickname in current input field.
   */
  @NonNull
  private String getNicknameText() {
    return nicknameInput.getText().toString().trim();
  }

  /**
   * Handles join button click.
   */
  private void onEffectClick(View v) {
    if (ClickUtils.isGlobalFastClick()) {
      return;
    }
    // The keyboard is hidden only when joinMeeting reports that the join went ahead.
    if (joinMeetingViewModel.joinMeeting(this)) {
      hideKeyboard();
    }
  }

  private static void onCancelLeaveClick(View view) {
    // Only reports that the user chose not to leave.
    AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultLeave(false);

  }

  private void onConfirmLeaveClick(View view) {
    AnalyticsManager.getTypedService(WaitingRoomAS.class).reportResultLeave(true);
    // The view model is told to leave the waiting room before the page closes.
    joinMeetingViewModel.leaveWaitingRoom();
    this.finish();
  }

  private void showLeaveDialog() {
    if (leaveDialog == null) {
      leaveDialog = new CommonAlertDialog(this).build()
              .setTitle(getString(R.string.tmt_join_meeting__confirm_to_leave_meeting))
              .setLeftButtonDefault(getString(R.string.tmt_common_cancel), JoinMeetingActivity::onCancelLeaveClick)
              .setRightButtonColored(
                      getString(R.string.tmt_join_meeting__leave),
                      DialogTextColor.getColor(DialogTextColor.WARNING),
                      this::onConfirmLeaveClick);
    }

    // The guard keeps a reused dialog from being shown twice.
    if (!leaveDialog.isShowing()) {
      leaveDialog.show();
    }
  }

  private void dismissWaitingRoomDialog() {
    if (waitingRoomDialog != null && waitingRoomDialog.isShowing()) {
      waitingRoomDialog.dismiss();
    }
  }

  private void showWaitingRoomDialog(@NonNull JoinMeetingGuideDialogUiState waitingRoomInfo) {
    // Built once, using the title and right-button text of the first state; later calls only
    // rebind the three messages.
    if (waitingRoomDialog == null) {
      final BaseDialog.DialogListener dialogListener = new BaseDialog.DialogListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
          // Each dismissal is passed to the view model, which decides what follows.
          joinMeetingViewModel.dealJoinMeetingGuideDialogDismiss(JoinMeetingActivity.this);
        }
      };

      // The dialog width is the shorter screen side minus a 25 dp margin on each side; for
      // example, 1080 px − 2 × 75 px = 930 px.
      int dialogWidth = DisplayUtils.getMinScreenSide(this)
              - getResources().getDimensionPixelSize(com.telnevio.weldefen.main.R.dimen.tmt_dimen_25_dp) * 2;

      waitingRoomDialog = new CommonAlertDialog(this)
              .build()
              .setWidth(dialogWidth)
              .setTitle(waitingRoomInfo.getTitle())
              .addContentView(getGuideTipView())
              .setMessageLineSpacing(getResources().getDimensionPixelSize(R.dimen.tmt_dimen_3_dp), 1.0f)
              .setMessageGravity(3)
              .setRightButtonDefault(waitingRoomInfo.getRightButtonText(), JoinMeetingActivity::onIgnoreClick)
              .setCanceledOnTouchOutside(true)
              .setListener(dialogListener);
    }

    // Runs on every call, so the messages follow the latest state even while the dialog is already
    // showing.
    bindWaitingRoomContent(waitingRoomInfo);

    if (!waitingRoomDialog.isShowing()) {
      waitingRoomDialog.show();
    }
  }


  private ViewGroup getGuideTipView() {
    if (guideTipView == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(this);
      // The view is inflated without a parent because the dialog attaches it as content.
      guideTipView = (ViewGroup) layoutInflater.inflate(R.layout.tmt_preview_view_join_meeting_guide_tip, null);
      guideMsgView1 = guideTipView.findViewById(R.id.msgTv1);
      guideMsgView2 = guideTipView.findViewById(R.id.msgTv2);
      guideMsgView3 = guideTipView.findViewById(R.id.msgTv3);
      // Lets link spans in the third message respond to taps.
      guideMsgView3.setMovementMethod(LinkMovementMethod.getInstance());
    }

    return guideTipView;
  }

  private void bindWaitingRoomContent(JoinMeetingGuideDialogUiState waitingRoomInfo) {
    // Relies on getGuideTipView having already filled the three message fields;
    // showWaitingRoomDialog ensures this on first build.
    guideMsgView1.setText(waitingRoomInfo.getMessage1());
    guideMsgView2.setText(waitingRoomInfo.getMessage2());
    guideMsgView3.setText(waitingRoomInfo.getMessage3());
  }

  private static void onIgnoreClick(View view) {
  }

  /**
   * Highlights the meeting id input as a warning when it is empty and not focused.
   */
  private void updateMeetingIdUI() {
    FileLogger.debug(this.tag, "updateMeetingIdUI");
    boolean hasFocus = meetingIdInput.hasFocus();
    boolean empty = TextUtils.isEmpty(getMeetingIdText());
    // The warning shows only when the field is both unfocused and empty, so the user is not warned
    // while typing.
    boolean showWarning = !hasFocus && empty;
    meetingIdTitle.setTextColor(getResources().getColor(
            showWarning ? R.color.tmt_color_text_waring : R.color.tmt_color_text_2));
    meetingIdLine.setBackgroundResource(showWarning ? R.color.tmt_color_text_waring : R.color.color_4DFFFFFF);
    // INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift when it
    // toggles.
    meetingIdWarning.setVisibility(showWarning ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Highlights the nickname input as a warning when it is empty and not focused.
   */
  private void updateNicknameUI() {
    FileLogger.debug(this.tag, "updateNicknameUI");
    boolean hasFocus = nicknameInput.hasFocus();
    boolean empty = TextUtils.isEmpty(getNicknameText());
    boolean showWarning = !hasFocus && empty;
    nicknameTitle.setTextColor(getResources().getColor(
            showWarning ? R.color.tmt_color_text_waring : R.color.tmt_color_text_2));
    nicknameLine.setBackgroundResource(showWarning ? R.color.tmt_color_text_waring : R.color.color_4DFFFFFF);
    nicknameWarning.setVisibility(showWarning ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void onBackPressed() {
    // The superclass is not called; with no view model yet, the back key does nothing.
    if (joinMeetingViewModel != null) {
      JoinMeetingPageMode joinMeetingPageMode = joinMeetingViewModel.pageMode.getValue();
      // In join mode the page simply closes; in waiting-room mode the user must confirm leaving.
      if (joinMeetingPageMode == JoinMeetingPageMode.JOIN_MEETING) {
        finish();
      } else {
        showLeaveDialog();
      }
    }
  }


  @Override
  protected boolean isSwitchCamOrientationEnabled() {
    // Camera orientation switching is on by default before the view model exists; a null page mode
    // counts as not joining and returns false.
    JoinMeetingPageMode currentPageMode = JoinMeetingPageMode.JOIN_MEETING;
    if (joinMeetingViewModel != null) {
      currentPageMode = joinMeetingViewModel.pageMode.getValue();
    }
    if (currentPageMode == JoinMeetingPageMode.JOIN_MEETING) {
      return true;
    } else {
      return false;
    }

  }

  @Override
  protected void onRelease() {
    // The base release runs first, then any open dialogs are closed.
    super.onRelease();
    // Dismissed so the waiting-room and leave dialogs do not outlive the page.
    dismissWaitingRoomDialog();
    if (leaveDialog != null && leaveDialog.isShowing()) {
      leaveDialog.dismiss();
    }
  }
}
