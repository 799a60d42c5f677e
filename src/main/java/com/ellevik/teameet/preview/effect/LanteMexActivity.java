/*
 * Hosts the effect settings screen. init reads LanteMexParams from the intent, falling back to
 * defaults, and wires the group list, effect item list and intensity bar so that user input flows
 * to LanteMexViewModel. It then binds that view model's LiveData back onto those same views. After
 * initializing the view model, it builds the magic cam panel and the credit button component, then
 * applies the panel state once by hand. Standalone mode adds the camera renderer,
 * CreateMeetingPreviewViewModel and StandaloneViewModel, whose live data drives recording,
 * loading, dialogs, exit and meeting entry. onRelease detaches the video track and releases the
 * renderer and the preview.
 */
package com.ellevik.teameet.preview.effect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.group.EffectGroupAdapter;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.ellevik.teameet.preview.effect.item.EffectItemAdapter;
import com.ellevik.teameet.preview.effect.standalone.StandaloneViewModel;
import com.ellevik.teameet.preview.effect.standalone.widget.RecordSwitchView;
import com.ellevik.teameet.preview.create.CreateMeetingPreviewViewModel;
import com.ellevik.teameet.preview.widget.EffectSeekBar;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.telnevio.core.view.CustomDraggableBottomSheetBehaviour;
import com.telnevio.core2.base.component.BaseComponentActivity;
import com.telnevio.weldefen.main.component.garvenix.BaseGarveNixBtnComponent;
import com.telnevio.weldefen.main.component.garvenix.LanteMexGarveNixBtnComponent;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

import java.io.Serializable;

import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;
import app.effect.PreviewSharedDataProvider;
import app.meeting3.ConferenceInfo;
import app.service.EffectsPanelUiState;
import app.service.IntensityRangeSeekBarUiState;
import app.util2.ClickUtils;
import dialog.CommonAlertDialog;
import effect.EffectGroupInfo;

import org.webrtc.VideoTrack;
import org.zendanex.droid.lib.PeerConnectionUtils;

import app.meeting.ConfPageParamsFactory;

/**
 * 特效设置页：the host of LanteMexViewModel, its group tabs, effect item list and intensity bar, and
 * of the magic cam panel shown for the magic cam group. Opened through effect.LanteMexNavigator
 * with LanteMexParams under LanteMexParams.KEY_EFFECT_SETTING_PARAMS. In standalone mode (the
 * home banner) it also runs the camera preview itself and hosts StandaloneViewModel: recording to
 * the album and creating a meeting from the page.
 */
public class LanteMexActivity extends BaseComponentActivity {
    /**
     * Assigned in init after the adapter and seek bar listeners are created. The listeners read
     * this field when they run, not when they are created.
     */
    private LanteMexViewModel viewModel;
    private PelriRiaPanelComponent pelriRiaPanel;
    /**
     * Set only in initStandalone; onBackPressed tests it for null to tell standalone mode from the
     * embedded one.
     */
    private StandaloneViewModel standaloneViewModel;
    /**
     * Set only in initStandalone together with standaloneViewModel, so onRelease may use
     * standaloneViewModel whenever this is non-null.
     */
    private CreateMeetingPreviewViewModel previewViewModel;
    /**
     * Null outside standalone mode; attachVideoTrack and onRelease check it before touching the
     * renderer.
     */
    private SurfaceViewRendererWrapper renderer;
    /**
     * The track the renderer is currently a sink of. It is kept so the renderer can be removed
     * from that track before another is attached, or when the page is released.
     */
    private VideoTrack attachedVideoTrack;
    private RecordSwitchView recordSwitchView;
    private TextView recordDurationTv;
    /**
     * The last confirm dialog built, kept so that a later hidden state can dismiss it.
     */
    private CommonAlertDialog confirmDialog;
    private EffectGroupAdapter groupAdapter;
    private EffectItemAdapter itemAdapter;
    private RecyclerView itemRecyclerView;
    private EffectSeekBar seekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_preview_activity_lante_mex;
    }

    @Override
    protected void init() {
        // Used when there are no extras or when the extra under the key is missing or not a
        // LanteMexParams.
        LanteMexParams params = new LanteMexParams(false, false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable serializable = extras.getSerializable(LanteMexParams.KEY_EFFECT_SETTING_PARAMS);
            // instanceof also rejects null, so a missing key keeps the defaults.
            if (serializable instanceof LanteMexParams) {
                params = (LanteMexParams) serializable;
            }
        }

        findViewById(R.id.back_layout).setOnClickListener(this::onBackClick);

        RecyclerView groupRecyclerView = findViewById(R.id.effect_group_rv);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        groupAdapter = new EffectGroupAdapter(this, this::onGroupSelected);
        groupRecyclerView.setAdapter(groupAdapter);

        itemRecyclerView = findViewById(R.id.effect_item_rv);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Both callbacks read viewModel when they fire; a selection goes to onEffectItemClick with
        // this activity as the context.
        itemAdapter = new EffectItemAdapter(this, new EffectItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(@NonNull View itemView, @NonNull BaseEffectItem item, int position) {
                // The adapter reports a long press here (with the row, for the delete prompt).
                viewModel.onEffectItemLongClick(itemView, item, position);
            }

            @Override
            public void onItemSelected(@NonNull BaseEffectItem item, int position) {
                viewModel.onEffectItemClick(LanteMexActivity.this, item, position);
            }
        });
        itemRecyclerView.setAdapter(itemAdapter);

        seekBar = findViewById(R.id.effect_seek_bar);
        // The float progress is truncated by the int cast, so 37.8 reaches the view model as 37.
        seekBar.setOnProgressChangedListener(new EffectSeekBar.ProgressListener() {
            @Override
            public void onProgressReleased(float progress) {
                // Released on touch up with the final value, while onProgressChanged below fires
                // continuously during the drag.
                viewModel.onEffectSeekBarTouchedUp((int) progress);
            }

            @Override
            public void onProgressChanged(float progress) {
                viewModel.updateEffectIntensity((int) progress);
            }
        });

        // ViewModelProvider scoped to this activity returns the same instance after recreation, so
        // its state outlives a configuration change.
        viewModel = new ViewModelProvider(this).get(LanteMexViewModel.class);
        // Observers are tied to this activity's lifecycle, so LiveData delivers values only while
        // the activity is at least started and removes the observers when it is destroyed.
        viewModel.groupList.observe(this, groups -> groupAdapter.setGroups(groups));
        viewModel.selectedGroup.observe(this, this::onSelectedGroupChanged);
        viewModel.effectGroupVisibility.observe(this, this::onPanelStateChanged);
        viewModel.selectedEffectList.observe(this, entity -> itemAdapter.setData(entity));
        viewModel.selectedEffectIndex.observe(this, index -> itemAdapter.setSelectedPosition(index));
        // Events are read through consume(); a null result is skipped, and only the reported row
        // is rebound.
        viewModel.itemChanged.observe(this, event -> {
            Integer index = event.consume();
            if (index != null) {
                itemAdapter.notifyItemChanged(index);
            }
        });
        // Only a non-null result matters here; the whole item list is rebound.
        viewModel.effectListChanged.observe(this, event -> {
            if (event.consume() != null) {
                itemAdapter.notifyDataSetChanged();
            }
        });
        viewModel.effectIntensity.observe(this, this::onIntensityChanged);
        viewModel.toastMessage.observe(this, this::onToastMessage);
        // The payload is not used; a non-null consume() result alone triggers the toast.
        viewModel.customBgLimitReached.observe(this, event -> {
            if (event.consume() != null) {
                ToastUtils.showShort(R.string.tmt_effect_setting__custom_background_limit_reached);
            }
        });
        // Both buttons pass the same data back, so the view model can tell which custom background
        // the answer is about.
        viewModel.confirmDelete.observe(this, event -> {
            LanteMexViewModel.ConfirmToDeleteCustomBgData data = event.consume();
            if (data != null) {
                new CommonAlertDialog(this).build()
                        .setTitle(getString(R.string.tmt_effect_setting__confirm_to_delete_custom_background))
                        .setLeftButtonDefault(getString(R.string.tmt_common_cancel), v -> viewModel.cancelDeleteCustomBg(data))
                        .setRightButtonDefault(getString(R.string.tmt_common_ok), v -> viewModel.confirmDeleteCustomBg(data))
                        .show();
            }
        });
        // Receives this activity and the parsed params after every observer above is registered.
        viewModel.initialize(this, params);

        ViewStub panelStub = findViewById(R.id.magic_cam_panel_stub);
        // The panel is inflated through its ViewStub, and its config takes the in-meeting flag
        // from params.
        pelriRiaPanel = new PelriRiaPanelComponent(this, panelStub,
                new PelriRiaPanelComponent.PanelConfig(params.isInMeeting(), false, new CustomDraggableBottomSheetBehaviour<>()));
        registerComponent(pelriRiaPanel);
        registerComponent(new LanteMexGarveNixBtnComponent(this,
                new BaseGarveNixBtnComponent.ComponentFlags(params.isInMeeting(), true, false, false), findViewById(R.id.ai_credit_btn_stub)));
        // getValue is null until the view model has posted a panel state; in that case nothing is
        // applied here and the observer does it later.
        EffectsPanelUiState panelState = viewModel.effectGroupVisibility.getValue();
        if (panelState != null) {
            onPanelStateChanged(panelState);
        }

        // Standalone setup runs last, after the shared views and view model are ready.
        if (params.isStandalone()) {
            initStandalone(params);
        }
    }

    /**
     * Standalone mode: the page starts the camera preview (released on exit unless a meeting was
     * created from it) and shows the record switch, the record duration and "meet now".
     */
    private void initStandalone(@NonNull LanteMexParams params) {
        findViewById(R.id.standalone_layout).setVisibility(View.VISIBLE);
        renderer = findViewById(R.id.renderer);
        // The renderer is initialized with the shared EGL context before the videoTrack observer
        // is registered, so it is ready before any track can be added to it.
        renderer.init(PeerConnectionUtils.getEglContext(), null);
        PreviewSharedDataProvider.getInstance().videoTrack.observe(this, this::attachVideoTrack);

        previewViewModel = new ViewModelProvider(this).get(CreateMeetingPreviewViewModel.class);
        // Initialized with the application context rather than the activity.
        previewViewModel.initialize(getApplicationContext());
        previewViewModel.initAudioVideo(this, null);

        recordSwitchView = findViewById(R.id.record_switch_view);
        recordSwitchView.setOnClickListener(this::onRecordClick);
        recordDurationTv = findViewById(R.id.record_duration_tv);
        findViewById(R.id.meet_now_btn).setOnClickListener(this::onMeetNowClick);

        standaloneViewModel = new ViewModelProvider(this).get(StandaloneViewModel.class);
        // The params are set before any observer is registered.
        standaloneViewModel.setParams(params);
        standaloneViewModel.getRecordingLive().observe(this, this::onRecordingChanged);
        standaloneViewModel.getRecordDurationLive().observe(this, this::onRecordDurationChanged);
        standaloneViewModel.getLoadingLive().observe(this, this::onLoadingChanged);
        standaloneViewModel.getConfirmDialogLive().observe(this, this::showConfirmDialog);
        standaloneViewModel.getExitRequestedLive().observe(this, this::onExitRequested);
        standaloneViewModel.getMeetingResultLive().observe(this, this::onMeetingCreated);
    }

    /**
     * The old track is detached first, so the renderer is never a sink of two tracks. A null track
     * only detaches, and with no renderer nothing happens.
     */
    private void attachVideoTrack(VideoTrack videoTrack) {
        if (renderer != null && attachedVideoTrack != null) {
            attachedVideoTrack.removeSink(renderer);
            attachedVideoTrack = null;
        }
        if (renderer != null && videoTrack != null) {
            videoTrack.addSink(renderer);
            attachedVideoTrack = videoTrack;
        }
    }

    private void onRecordClick(View view) {
        // Repeated fast taps anywhere in the app are dropped, so one burst of taps cannot toggle
        // recording twice.
        if (ClickUtils.isGlobalFastClick()) return;
        standaloneViewModel.switchRecord(this);
    }

    private void onMeetNowClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;
        standaloneViewModel.createAndEnterMeetingClick(this);
    }

    private void onRecordingChanged(Boolean recording) {
        // Boolean.TRUE.equals treats a null value as not recording.
        boolean isRecording = Boolean.TRUE.equals(recording);
        recordSwitchView.switchToRecording(isRecording);
        recordDurationTv.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    private void onRecordDurationChanged(String duration) {
        recordDurationTv.setText(duration);
    }

    private void onLoadingChanged(LabeledFlag loading) {
        // A null value or a false flag hides the loading indicator.
        if (loading != null && loading.getFlag()) {
            showLoadingMessage(loading.getLabel());
        } else {
            hideLoading();
        }
    }

    private void showConfirmDialog(TextDialogData data) {
        // A null data object or one with isShow false only dismisses the previous dialog, if there
        // is one.
        if (data == null || !data.isShow()) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            return;
        }
        // Each shown state builds a new dialog; an empty title or message is not set on it.
        confirmDialog = new CommonAlertDialog(this).build();
        if (!TextUtils.isEmpty(data.getTitle())) {
            confirmDialog.setTitle(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getMsg())) {
            confirmDialog.setMessage(data.getMsg());
        }
        // As in the other hosts of TextDialogData, the listener's onLeftClick is the confirming
        // (right) button and onRightClick the cancelling (left) one.
        confirmDialog.setLeftButtonDefault(data.getLeftBtnText(), v -> {
            if (data.getListener() != null) {
                data.getListener().onRightClick();
            }
        });
        confirmDialog.setRightButtonDefault(data.getRightBtnText(), v -> {
            if (data.getListener() != null) {
                data.getListener().onLeftClick();
            }
        });
        confirmDialog.show();
    }

    private void onExitRequested(Boolean exit) {
        // Only true finishes the page; null and false are ignored.
        if (Boolean.TRUE.equals(exit)) {
            finish();
        }
    }

    /**
     * The created meeting is entered with the page's camera state; creating it cleared the
     * view model's clear-preview flag, so onRelease keeps the engine for the meeting.
     */
    private void onMeetingCreated(ConferenceInfo conferenceInfo) {
        if (conferenceInfo != null) {
            // Starts the meeting page with the conference title and the current videoEnabled
            // value, then finishes this page so that back does not return to it.
            InConfMainActivity.start(this, conferenceInfo.getTitle(), false, false,
                    PreviewSharedDataProvider.getInstance().videoEnabled.getValue(),
                    ConfPageParamsFactory.buildGoConfPageParams(conferenceInfo.getConference(), 1));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In standalone mode the view model decides what back does; an exit comes back through
        // onExitRequested. Otherwise the default back behavior finishes the page.
        if (standaloneViewModel != null) {
            standaloneViewModel.dealClickBack();
        } else {
            super.onBackPressed();
        }
    }

    private void onBackClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;
        // The on-screen back button takes the same path as the system back press.
        onBackPressed();
    }

    private void onGroupSelected(@NonNull EffectGroupInfo group, int position) {
        // The tapped position is not used; the group itself identifies the selection.
        viewModel.selectEffectGroup(group, false);
    }

    private void onSelectedGroupChanged(EffectGroupInfo group) {
        if (group != null) {
            groupAdapter.selectGroup(group);
        }
    }

    private void onPanelStateChanged(EffectsPanelUiState state) {
        // The item list is hidden when the state does not ask for the effects list.
        itemRecyclerView.setVisibility(state.getShowEffectsList() ? View.VISIBLE : View.GONE);
        // The panel is created after the view model's first state; init applies that state then.
        if (pelriRiaPanel != null) {
            pelriRiaPanel.setVisible(state.getShowPelriRiaPanel() ? View.VISIBLE : View.GONE);
        }
    }

    private void onIntensityChanged(IntensityRangeSeekBarUiState state) {
        // The range is set before the mask value and progress, then touch and alpha come from the
        // same state.
        seekBar.setVisibility(state.getVisibility());
        seekBar.setRange(state.getMinValue(), state.getMaxValue());
        seekBar.setMaskValue(state.getDefaultValue());
        seekBar.setProgress(state.getCurrentValue());
        seekBar.setConsumeTouch(state.getEnable());
        seekBar.setAlpha(state.getAlpha());
    }

    /**
     * An empty message means the picture is being processed, null that processing has ended.
     */
    private void onToastMessage(String message) {
        if (message == null) {
            hideLoading();
        } else if (TextUtils.isEmpty(message)) {
            // Shows the loading indicator with an empty label.
            showLoadingMessage("");
        } else {
            ToastUtils.showShort(message);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The track's sink is removed before renderer.release, so no frames are delivered to a
        // released renderer.
        if (renderer != null) {
            if (attachedVideoTrack != null) {
                attachedVideoTrack.removeSink(renderer);
                attachedVideoTrack = null;
            }
            renderer.release();
        }
        // In standalone mode the page owns the preview; its engine is kept when a meeting was
        // created from the page.
        if (previewViewModel != null) {
            // standaloneViewModel is non-null here, because it is set in initStandalone together
            // with previewViewModel.
            previewViewModel.setShouldReleaseEngine(standaloneViewModel.isClearPreview());
            previewViewModel.release();
        }
    }
}
