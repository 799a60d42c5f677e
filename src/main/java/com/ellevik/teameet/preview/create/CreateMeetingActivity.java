/*
 * Runs the create-meeting preview screen, where the user edits a meeting topic and display name,
 * can opt into a personal meeting ID, and creates the meeting. Form state lives in
 * CreateMeetingViewModel: text watchers push the trimmed text into it, and its LiveData values
 * come back through observers that update labels, the fields, the check box, the personal-ID row,
 * the create button and the loading message. When the model publishes a created conference, the
 * activity starts InConfMainActivity, keeps the preview engine from being released, and finishes
 * itself along with any LimitedRegionActivity.
 */
package com.ellevik.teameet.preview.create;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.meeting.ConfPageParamsFactory;

import com.ellevik.teameet.preview.BasePreviewActivity;
import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.R;
import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.vp.home.limitedarea.LimitedRegionActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;

import app.effect.PreviewSharedDataProvider;

import backpress.DialogHostCallback;

import app.util2.ClickUtils;
import app.util2.ActivityLauncher;

import app.meeting3.ConferenceInfo;
import app.meeting3.CreateMeetingTopicHintUiState;

import app.activity.ActivityStack;

public class CreateMeetingActivity
        extends BasePreviewActivity
        implements DialogHostCallback {

    /**
     * Obtained in bindViewModel and null until then, which is why both text watchers check it
     * before forwarding input.
     */
    private CreateMeetingViewModel createViewModel;

    private TextView topicText;

    private ClearEditText topicInput;

    private TextView nicknameLabel;

    private ClearEditText nicknameInput;

    private ViewGroup personalIdLayout;

    private CheckBox personalIdCheckBox;

    private TextView personalIdText;

    private Button createButton;

    private String getTopicText() {
        return topicInput.getText().toString().trim();
    }

    private String getNicknameText() {
        return nicknameInput.getText().toString().trim();
    }

    /**
     * Uses topicInput, nicknameInput and the other views assigned in initViews, so initViews must
     * already have run. init fills the LiveData before any observe call, so each observer gets the
     * current value as soon as the lifecycle is active.
     */
    private void bindViewModel() {
        createViewModel = new ViewModelProvider(this).get(CreateMeetingViewModel.class);
        createViewModel.init(this, viewModel);
        createViewModel.labels.observe(this, this::showFormLabels);
        createViewModel.personalIdHint.observe(this, this::showPersonalIdHint);
        createViewModel.personalIdEnabled.observe(this, this::setPersonalIdChecked);
        topicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (createViewModel != null) {
                    createViewModel.setMeetingName(getTopicText());
                }
            }
        });

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (createViewModel != null) {
                    createViewModel.setNickname(getNicknameText());
                }
            }
        });

        createViewModel.meetingName.observe(this, this::syncTopicText);
        createViewModel.nickname.observe(this, this::syncNicknameText);
        createViewModel.createEnabled.observe(this, this::setCreateButtonEnabled);
        createViewModel.loadingMessage.observe(this, this::showLoadingMessage);
        createViewModel.conference.observe(this, this::onConferenceCreated);
    }

    private void showLoadingMessage(Integer msgId) {
        // Zero is the model's not-loading value; any other value is a string resource id.
        if (msgId == 0) {
            hideLoading();
        } else {
            showLoadingMessage(getString(msgId));
        }
    }

    private void onConferenceCreated(ConferenceInfo conferenceInfo) {
        if (conferenceInfo != null) {
            InConfMainActivity.start(this, conferenceInfo.getTitle(), false, false,
                    PreviewSharedDataProvider.getInstance().videoEnabled.getValue(),
                    ConfPageParamsFactory.buildGoConfPageParams(conferenceInfo.getConference(), 1));
            // Set before finish() so the flag is already in place when this screen is torn down
            // after starting the in-meeting screen.
            if (viewModel != null) {
                viewModel.setShouldReleaseEngine(false);
            }
            finish();
            // Also finishes any LimitedRegionActivity that ActivityStack tracks.
            ActivityStack.getInstance().finishActivity(LimitedRegionActivity.class);
        }
    }

    private void showFormLabels(CreateMeetingTopicHintUiState labels) {
        topicText.setText(labels.getMeetingTopicTopic());
        topicInput.setHint(labels.getMeetingTopicInputHint());
        nicknameLabel.setText(labels.getNicknameTopic());
        nicknameInput.setHint(labels.getNicknameInputHint());
    }

    private void showPersonalIdHint(String hint) {
        // A null or empty hint hides the whole row, so it can't be tapped to toggle the personal
        // ID.
        if (TextUtils.isEmpty(hint)) {
            personalIdLayout.setVisibility(View.GONE);
        } else {
            personalIdLayout.setVisibility(View.VISIBLE);
            personalIdText.setText(hint);
        }
    }

    private void setPersonalIdChecked(Boolean checked) {
        personalIdCheckBox.setChecked(checked);
    }

    /**
     * Compares against the trimmed field text, so typing "abc " stores "abc", the echoed "abc"
     * matches, and setText is skipped, leaving the trailing space and the cursor where they are.
     */
    private void syncTopicText(String text) {
        if (!TextUtils.equals(text, getTopicText())) {
            topicInput.setText(text);
        }
    }

    private void syncNicknameText(String text) {
        if (!TextUtils.equals(text, getNicknameText())) {
            nicknameInput.setText(text);
        }
    }

    private void setCreateButtonEnabled(Boolean enabled) {
        createButton.setEnabled(enabled);
    }

    // Bottom edge of the given layout in the window, plus a fixed margin
    private void computeNicknameOffset(ViewGroup topicLayout) {
        // location[1] is the window y of the layout's top; adding the measured height gives its
        // bottom, e.g. a top of 300 px and a height of 120 px give 420 before the margin.
        int[] location = new int[2];
        topicLayout.getLocationInWindow(location);
        int bottom = location[1] + topicLayout.getMeasuredHeight();
        topBarHeight = bottom + getResources()
                .getDimensionPixelOffset(R.dimen.hil_dimen_18_dip);
    }

    private void measureBottomArea() {
        // Called through post so the container has been measured; before layout its measured
        // height would be 0.
        bottomBarHeight = bottomContainer.getMeasuredHeight();
    }

    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, CreateMeetingActivity.class, new Bundle());
    }

    private void onSwitchCamOrientationClick(View v) {
        // Taps inside the global fast-click window are dropped.
        if (ClickUtils.isGlobalFastClick()) return;
        createViewModel.togglePersonalMeetingId();
    }

    private void onMicClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // Closes the keyboard, then the model logs the click and sends the request with
        // forceCreate false.
        hideKeyboard();
        createViewModel.submitCreate(this);
    }

    @NonNull
    @Override
    protected Class<? extends PreviewViewModel> getViewModelClass() {
        return CreateMeetingPreviewViewModel.class;
    }

    @Override
    protected void initPreviewComponents() {
        super.initPreviewComponents();
        bindViewModel();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewGroup topicLayout = findViewById(R.id.meeting_topic_layout);
        topicText = topicLayout.findViewById(R.id.topic_tv);
        topicInput = topicLayout.findViewById(R.id.input_et);
        // Topic is capped at 100 characters and nickname at 50; the filters also apply to text set
        // by the sync methods.
        topicInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        ViewGroup nicknameLayout = findViewById(R.id.nickname_layout);
        nicknameLabel = nicknameLayout.findViewById(R.id.topic_tv);
        nicknameInput = nicknameLayout.findViewById(R.id.input_et);
        nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Deferred until after layout, when the window location and measured height are valid.
        nicknameLayout.post(() -> computeNicknameOffset(nicknameLayout));

        bottomContainer = findViewById(R.id.bottom_area_layout);
        bottomContainer.post(this::measureBottomArea);

        personalIdLayout = findViewById(R.id.use_personal_meeting_id_layout);
        personalIdCheckBox = findViewById(R.id.use_personal_meeting_id_cb);
        personalIdText = findViewById(R.id.use_personal_meeting_id_tv);

        // Tapping anywhere on the row toggles the flag in the model; the check box only follows
        // personalIdEnabled.
        personalIdLayout.setOnClickListener(this::onSwitchCamOrientationClick);

        createButton = findViewById(R.id.createMeetingBtn);
        createButton.setOnClickListener(this::onMicClick);
    }

    @Override
    protected boolean isSwitchCamOrientationEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_preview_activity_create_meeting;
    }
}
