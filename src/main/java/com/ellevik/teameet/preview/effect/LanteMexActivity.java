package com.ellevik.teameet.preview.effect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.group.EffectGroupAdapter;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.ellevik.teameet.preview.effect.item.EffectItemAdapter;
import com.ellevik.teameet.preview.widget.EffectSeekBar;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.telnevio.core2.base.BaseActivity;

import java.io.Serializable;

import app.service.EffectsPanelUiState;
import app.service.IntensityRangeSeekBarUiState;
import app.util2.ClickUtils;
import dialog.CommonAlertDialog;
import effect.EffectGroupInfo;

/**
 * 特效设置页：the host of LanteMexViewModel, its group tabs, effect item list and intensity bar.
 * Opened through effect.LanteMexNavigator with LanteMexParams under
 * LanteMexParams.KEY_EFFECT_SETTING_PARAMS.
 */
public class LanteMexActivity extends BaseActivity {
    private LanteMexViewModel viewModel;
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
        LanteMexParams params = new LanteMexParams(false, false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable serializable = extras.getSerializable(LanteMexParams.KEY_EFFECT_SETTING_PARAMS);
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
        itemAdapter = new EffectItemAdapter(this, new EffectItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(@NonNull View itemView, @NonNull BaseEffectItem item, int position) {
                viewModel.onEffectItemClick(LanteMexActivity.this, item, position);
            }

            @Override
            public void onItemSelected(@NonNull BaseEffectItem item, int position) {
            }
        });
        itemRecyclerView.setAdapter(itemAdapter);

        seekBar = findViewById(R.id.effect_seek_bar);
        seekBar.setOnProgressChangedListener(new EffectSeekBar.ProgressListener() {
            @Override
            public void onProgressReleased(float progress) {
                viewModel.onEffectSeekBarTouchedUp((int) progress);
            }

            @Override
            public void onProgressChanged(float progress) {
                viewModel.updateEffectIntensity((int) progress);
            }
        });

        viewModel = new ViewModelProvider(this).get(LanteMexViewModel.class);
        viewModel.groupList.observe(this, groups -> groupAdapter.setGroups(groups));
        viewModel.selectedGroup.observe(this, this::onSelectedGroupChanged);
        viewModel.effectGroupVisibility.observe(this, this::onPanelStateChanged);
        viewModel.selectedEffectList.observe(this, entity -> itemAdapter.setData(entity));
        viewModel.selectedEffectIndex.observe(this, index -> itemAdapter.setSelectedPosition(index));
        viewModel.itemChanged.observe(this, event -> {
            Integer index = event.consume();
            if (index != null) {
                itemAdapter.notifyItemChanged(index);
            }
        });
        viewModel.effectListChanged.observe(this, event -> {
            if (event.consume() != null) {
                itemAdapter.notifyDataSetChanged();
            }
        });
        viewModel.effectIntensity.observe(this, this::onIntensityChanged);
        viewModel.toastMessage.observe(this, this::onToastMessage);
        viewModel.customBgLimitReached.observe(this, event -> {
            if (event.consume() != null) {
                ToastUtils.showShort(R.string.tmt_effect_setting__custom_background_limit_reached);
            }
        });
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
        viewModel.initialize(this, params);
    }

    private void onBackClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;
        finish();
    }

    private void onGroupSelected(@NonNull EffectGroupInfo group, int position) {
        viewModel.selectEffectGroup(group, false);
    }

    private void onSelectedGroupChanged(EffectGroupInfo group) {
        if (group != null) {
            groupAdapter.selectGroup(group);
        }
    }

    private void onPanelStateChanged(EffectsPanelUiState state) {
        itemRecyclerView.setVisibility(state.getShowEffectsList() ? View.VISIBLE : View.GONE);
    }

    private void onIntensityChanged(IntensityRangeSeekBarUiState state) {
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
            showLoadingMessage("");
        } else {
            ToastUtils.showShort(message);
        }
    }

    @Override
    protected void onRelease() {
    }
}
