/*
 * Screen that shows one request to view a recording and lets the user approve or deny it. Launch
 * parameters arrive as a serialized ApplyAuditParams in the intent extras; they are read lazily,
 * cached and passed to ApplyAuditViewModel. That view model's LiveData fields then drive the
 * content visibility, finishing, the progress dialog, the request details and the action or state
 * area. Button and card taps only forward to the view model, whose results come back through those
 * same observers. The same params also build the landing page key required by the Dispatcher
 * contract.
 */
package com.telnevio.weldefen.main.vp.record.applyaudit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;

import app.error.LoadingUiState;

import java.io.Serializable;

import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;

import app.audit.ApplyAuditLandingPageData;
import audit.AuditUiState;

public class ApplyAuditActivity extends BaseActivity implements Dispatcher<ApplyAuditLandingPageData> {

    private ImageView iconIv;
    private TextView applyTitleTv;
    private TextView applyContentTv;
    private TextView recordNameTv;
    private TextView durationTv;
    private TextView recordStartTimeTv;
    private ImageView previewImgIv;
    private View denyTv;
    private View approveTv;
    private ViewGroup applyAuditActionBtnContainer;
    private TextView applyAuditStateTv;
    private ViewGroup applyAuditContainer;
    private ConstraintLayout recordCardContainer;

    private ApplyAuditViewModel viewModel;

    /**
     * Null until the first read; a successful read is cached, but a failed read leaves it null, so
     * the next call reads the extras again.
     */
    private ApplyAuditParams params = null;
    private ApplyAuditParams getLaunchParams() {
        if (params == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing entry or any object that is not an ApplyAuditParams is ignored and
                // leaves params null.
                Serializable s = bundle.getSerializable(ApplyAuditParams.APPLY_AUDIT_PARAMS);
                if (s instanceof ApplyAuditParams) {
                    params = (ApplyAuditParams) s;
                }
            }
        }

        return params;
    }

    /**
     * Params travel as a Serializable under APPLY_AUDIT_PARAMS, where getLaunchParams reads them back.
     */
    public static void start(Context context, @NonNull ApplyAuditParams params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ApplyAuditParams.APPLY_AUDIT_PARAMS, params);
        ActivityLauncher.startActivity(context, ApplyAuditActivity.class, bundle);
    }

    @Override
    protected void init() {
        // Views are bound first because the observers registered in initViewModel write to these
        // fields.
        initViews();
        initViewModel();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ApplyAuditViewModel.class);
        // getLaunchParams() may return null here when the launch extras lack the params.
        viewModel.initialize(this, getLaunchParams());

        // Each observer is tied to this activity's lifecycle, so callbacks stop once the activity
        // is destroyed.
        viewModel.loading.observe(this, this::onLoadingChanged);
        viewModel.finished.observe(this, this::onFinishChanged);
        viewModel.actionState.observe(this, this::onPageStateChanged);
        viewModel.applyInfo.observe(this, this::bindApplyInfo);
        viewModel.uiState.observe(this, this::onUiStateChanged);
    }

    private void initTitle() {
        titleBar.setTitleText(R.string.tmt_apply);
    }

    private void initViews() {
        applyAuditContainer = findViewById(R.id.apply_audit_container);
        initTitle();
        iconIv = findViewById(R.id.icon_iv);
        applyTitleTv = findViewById(R.id.apply_title_tv);
        applyContentTv = findViewById(R.id.apply_content_tv);
        recordCardContainer = findViewById(R.id.record_card_container);
        previewImgIv = findViewById(R.id.previewImgIv);
        durationTv = findViewById(R.id.duration_tv);
        recordNameTv = findViewById(R.id.record_name_tv);
        recordStartTimeTv = findViewById(R.id.record_start_time_tv);
        applyAuditActionBtnContainer = findViewById(R.id.audit_action_btn_container);
        denyTv = findViewById(R.id.deny_tv);
        approveTv = findViewById(R.id.approve_tv);
        applyAuditStateTv = findViewById(R.id.apply_audit_state_tv);

        denyTv.setOnClickListener(this::onDenyClick);
        approveTv.setOnClickListener(this::onApproveClick);
    }

    private void onLoadingChanged(Boolean loading) {
        // The whole content area is hidden while loading and shown again when loading ends; the
        // loading dialog gets an empty message.
        applyAuditContainer.setVisibility(loading ? View.GONE : View.VISIBLE);

        if (loading) {
            showLoadingMessage("");
        } else {
            hideLoading();
        }
    }

    private void onFinishChanged(Boolean finished) {
        if (finished) {
            finish();
        }
    }

    private void onPageStateChanged(OneShotValue value) {
        // The consumed value is cast to LoadingUiState; when it is null nothing changes, otherwise
        // its loading flag chooses between showing its message and hiding the dialog.
        LoadingUiState uiState = (LoadingUiState) value.consume();

        if (uiState != null) {
            if (uiState.isLoading()) {
                showLoadingMessage(uiState.getLoadingMsg());
            } else {
                hideLoading();
            }
        }
    }

    private void onRecordCardClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.openRecordDetail(this);
    }

    private void bindApplyInfo(RecordFileViewPermissionApplyInfoVo vo) {
        int defaultMipmapResId = R.drawable.tmt_ic_default_user_avatar;
        // The default avatar serves as both fallback drawables passed to the loader.
        ImageLoaderUtil.loadImageWithFallback(iconIv, vo.getIcon(), 0, 0, getDrawable(defaultMipmapResId), getDrawable(defaultMipmapResId));

        applyTitleTv.setText("        " + vo.getTitle());
        applyContentTv.setText(vo.getReason());
        // The record card only becomes clickable once request info has been bound; opening the
        // detail is left to the view model.
        recordCardContainer.setOnClickListener(this::onRecordCardClick);

        RecordFileVo recordFileVo = vo.getRecordFileVo();
        // Without a record file, the avatar, title and reason stay shown, but name, duration,
        // start time and preview keep whatever they held before.
        if (recordFileVo == null) {
            FileLogger.error(tag, "recordFileVo is null");
            return;
        }

        recordNameTv.setText(recordFileVo.getFilename());
        durationTv.setText(recordFileVo.getDurationFromServerFormat());
        recordStartTimeTv.setText(recordFileVo.getStartTimeFormat());

        String previewImg = recordFileVo.getPreviewImg();
        int placeholderImageId = R.drawable.tmt_ic_video_record_placeholder;
        // Audio records get the audio placeholder and every other type gets the video one; the
        // same drawable is passed for both fallbacks.
        boolean isAudio = recordFileVo.getRecordType() == RecordConstant.RecordType.AUDIO.getValue();
        if (isAudio) {
            placeholderImageId = R.drawable.tmt_ic_audio_record_placeholder;
        }

        Drawable d = ResourcesCompat.getDrawable(getResources(), placeholderImageId, getTheme());
        ImageLoaderUtil.loadImageWithFallback(previewImgIv, previewImg, 0, 0, d, d);
    }

    private void onUiStateChanged(AuditUiState uiState) {
        // The buttons and the state label are toggled independently, so both, either or neither
        // can be visible.
        applyAuditActionBtnContainer.setVisibility(uiState.isActionVisible() ? View.VISIBLE : View.GONE);

        boolean stateVisible = uiState.isStateVisible();
        applyAuditStateTv.setVisibility(stateVisible ? View.VISIBLE : View.GONE);

        if (stateVisible) {
            // The text is only updated when the label is visible, so a hidden label keeps its
            // earlier text.
            applyAuditStateTv.setText(uiState.getStateText());
        }
    }

    private void onDenyClick(View view) {
        // The shared fast-click guard drops rapid repeat taps, so a double tap sends a single
        // decision.
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.deny(this);
    }

    private void onApproveClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.approve(this);
    }

    @Override
    public LandingPageKey getLandingPageKey() {
        ApplyAuditParams params = getLaunchParams();
        if (params != null) {
            // The key combines the conference URI, the record id and the permission request id.
            return new LandingPageKey(params.getConferenceUri(), params.getRecordId(), params.getPermissionRequestId());
        }

        // No key is available when the params could not be read.
        return null;
    }

    @Override
    public void dispatch(ApplyAuditLandingPageData data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_record_apply_audit;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected void onRelease() {

    }

    public static class ApplyAuditParams implements Serializable {

        /**
         * Bundle key shared by start() and getLaunchParams().
         */
        public static final String APPLY_AUDIT_PARAMS = "ApplyAuditParams";

        /**
         * A fixed serialVersionUID keeps the serialized bundle value readable while the fields
         * stay compatible.
         */
        private static final long serialVersionUID = -7103550037384236628L;

        private String channel;
        private String conferenceUri;
        private String recordId;
        private String permissionRequestId;
        private String icon;
        private String title;

        /**
         * All six values are stored as given; none is checked for null.
         */
        public ApplyAuditParams(String channel, String conferenceUri, String recordId, String permissionRequestId, String icon, String title) {
            this.channel = channel;
            this.conferenceUri = conferenceUri;
            this.recordId = recordId;
            this.permissionRequestId = permissionRequestId;
            this.icon = icon;
            this.title = title;
        }

        public String getChannel() {
            return channel;
        }

        public String getConferenceUri() {
            return conferenceUri;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getPermissionRequestId() {
            return permissionRequestId;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
