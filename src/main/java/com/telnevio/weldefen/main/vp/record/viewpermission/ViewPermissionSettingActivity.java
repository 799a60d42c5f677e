/*
 * Screen where the user picks who may view a recording. Launch params (record id and current
 * permission) come in through the intent extras. init builds the list view first and then binds
 * the ViewModel. The ViewModel publishes the list state, the loading state and a finish signal,
 * and this activity renders them. A row tap goes back to the ViewModel, which marks the new choice
 * and saves it for that record.
 */
package com.telnevio.weldefen.main.vp.record.viewpermission;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error.LoadingUiState;

import app.util2.ActivityLauncher;

import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

import java.io.Serializable;

import permission2.ViewPermissionSettingUiState;
import permission2.ViewPermissionVo;

/**
 * 录制文件查看权限设置界面
 *
 */
public class ViewPermissionSettingActivity extends BaseActivity {
    private ViewPermissionSettingViewModel viewModel;
    /**
     * Cached after the first read from the intent, so the extras are parsed at most once.
     */
    ViewPermissionSettingParams params = null;

    private RecyclerView recyclerView;

    private ViewPermissionAdapter adapter = null;

    /**
     * The adapter is created lazily on the first settings emission and attached to recyclerView,
     * so initRecyclerView must already have run.
     */
    private ViewPermissionAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ViewPermissionAdapter(this, item -> onPermissionSelected(item));
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    /**
     * Returns null when there are no extras, or when the value under the key is missing or not of
     * this type.
     */
    private ViewPermissionSettingParams getLaunchParams() {
        if (params == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable(ViewPermissionSettingParams.VIEW_PERMISSION_SETTING_PARAMS);
                if (serializable instanceof ViewPermissionSettingParams) {
                    params = (ViewPermissionSettingParams) serializable;
                }
            }
        }
        return params;
    }

    /**
     * Stored under the same key that getLaunchParams reads back.
     */
    public static void start(Context context, @NonNull ViewPermissionSettingParams params) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ViewPermissionSettingParams.VIEW_PERMISSION_SETTING_PARAMS, params);

        ActivityLauncher.start(context, ViewPermissionSettingActivity.class, bundle);
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(ViewPermissionSettingViewModel.class);

        // getLaunchParams can return null here. loadSettings then selects BY_APPLY, and later saves are
        // skipped because there is no recordId.
        viewModel.loadSettings(this, getLaunchParams());

        // Observers are registered after loadSettings has already set a value. LiveData still
        // delivers that latest value to a new observer once the activity is active, so the list is
        // not lost.
        viewModel.finished.observe(this, this::onSaveFinished);
        viewModel.settings.observe(this, this::onSettingsLoaded);
        viewModel.loadingState.observe(this, this::onLoadingChanged);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerViewDivider divider = new RecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL,
                getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_divider_width),
                getResources().getColor(R.color.tmt_color_divider));
        divider.setLeftOffset(getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_13_dp));
        divider.setRightOffset(getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_13_dp));
        recyclerView.addItemDecoration(divider);
    }

    private void onPermissionSelected(ViewPermissionVo item) {
        viewModel.selectPermission(this, item);
    }

    /**
     * Any value closes the screen. Only the restricted-status branch of the save callback posts
     * it, with true.
     */
    private void onSaveFinished(Boolean isFinished) {
        // 录制不可用，关闭界面
        finish();
    }

    /**
     * Called on the first load and again after each selection change, which re-posts the same
     * state object with new flags.
     */
    private void onSettingsLoaded(ViewPermissionSettingUiState uiState) {
        titleBar.setTitleText(uiState.getTitleTextResId());
        getAdapter().setItems(uiState.getViewPermissionVoList());
    }

    /**
     * A null from consume is ignored, so the loading UI is left as it was.
     */
    private void onLoadingChanged(OneShotValue<LoadingUiState> uiState) {
        LoadingUiState loadingUiState = uiState.consume();
        if (loadingUiState != null) {
            if (loadingUiState.isLoading()) {
                showLoadingMessage(loadingUiState.getLoadingMsg());
            } else {
                hideLoading();
            }
        }
    }

    @Override
    protected void init() {
        initRecyclerView();
        observeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_record_file_view_permission_setting;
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

    /**
     * 权限设置参数定义
     *
     */
    public static class ViewPermissionSettingParams implements Serializable {
        /**
         * Fixed id so that a serialized instance passed in the Bundle reads back as this class.
         */
        private static final long serialVersionUID = 1620579658276993422L;

        /**
         * 参数定义key
         */
        public static final String VIEW_PERMISSION_SETTING_PARAMS = "ViewPermissionSettingParams";

        /**
         * 录制ID
         */
        private String recordId;
        /**
         * 当前选中的权限
         */
        private RecordFileViewPermission recordFileViewPermission;

        /**
         * recordId may be empty, in which case the ViewModel logs a warning and skips saving.
         */
        public ViewPermissionSettingParams(String recordId, RecordFileViewPermission recordFileViewPermission) {
            this.recordId = recordId;
            this.recordFileViewPermission = recordFileViewPermission;
        }

        public RecordFileViewPermission getRecordFileViewPermission() {
            return recordFileViewPermission;
        }

        public String getRecordId() {
            return recordId;
        }
    }
}
