/*
 * Holds the state of the view-permission screen. loadSettings builds the choice rows from the
 * fixed permission order and marks the one passed in the params. selectPermission flips the
 * selected flags in place, re-posts the same state, saves the new value for the record through
 * RecordApi and logs an analytics event. Three LiveData streams carry the results to the activity:
 * the list state, one-shot loading changes, and a finish signal sent when the server reports a
 * restricted status.
 */
package com.telnevio.weldefen.main.vp.record.viewpermission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.analytics2.AnalyticsManager;
import app.error.LoadingUiState;
import app.events.EBRecordFileViewPermissionChanged;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.sharesetting.ShareSettingAS;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import record.RecordPermissionLabels;

import permission2.ViewPermissionSettingUiState;
import permission2.ViewPermissionVo;

import playback.StatusAwareCallback;

import recordapi.RecordApi;

/**
 * 录制文件查看权限设置ViewModel
 *
 */
public class ViewPermissionSettingViewModel extends ViewModel {
    /**
     * Set by loadSettings and read by updatePermission for the record id.
     */
    private ViewPermissionSettingActivity.ViewPermissionSettingParams params;

    /**
     * Each stream pairs a private mutable holder with a public read-only view, so only this
     * ViewModel posts values.
     */
    private MutableLiveData<Boolean> finishedData = new MutableLiveData<>();
    public LiveData<Boolean> finished = finishedData;

    private MutableLiveData<ViewPermissionSettingUiState> settingsData = new MutableLiveData<>();
    public LiveData<ViewPermissionSettingUiState> settings = settingsData;

    private MutableLiveData<OneShotValue<LoadingUiState>> loadingStateData = new MutableLiveData<>();
    public LiveData<OneShotValue<LoadingUiState>> loadingState = loadingStateData;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * 修改某一录制的权限设置
     *
     * @param permission 录制文件查看权限
     */
    private void updatePermission(Context context, @NonNull final RecordFileViewPermission permission) {
        if (params == null) {
            FileLogger.warn("ViewPermissionSettingViewModel", "updateRecordFileViewPermission() | mViewPermissionSettingParams is null");
            return;
        }

        final String recordId = params.getRecordId();
        if (TextUtils.isEmpty(recordId)) {
            FileLogger.warn("ViewPermissionSettingViewModel", "updateRecordFileViewPermission() | recordId is null");
            return;
        }

        loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(true)));

        RecordApi.setPermission(recordId, permission.getValue(), new StatusAwareCallback<BaseEntity<Object>>(context, false, false, true) {
            @Override
            public void onFailure(BaseEntity<Object> baseEntity) {
                super.onFailure(baseEntity);
                loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));
            }

            @Override
            public void onSuccess(BaseEntity<Object> baseEntity) {
                super.onSuccess(baseEntity);

                loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));

                // Other subscribers on the default EventBus learn the new permission only when the
                // save succeeds.
                EventBus.getDefault().post(new EBRecordFileViewPermissionChanged(permission));
                ToastUtils.showShort(R.string.tmt_access_permissions_have_been_updated);
            }

            @Override
            protected void onRestrictedStatus(BaseEntity<Object> baseEntity) {
                FileLogger.debug("ViewPermissionSettingViewModel", "updateRecordFileViewPermission() | dealMeetingRecordDeleted()");

                loadingStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));
                finishedData.setValue(true);
            }
        });
    }

    /**
     * 选择权限设置项
     *
     * @param item 点选的权限项
     */
    public void selectPermission(Context context, ViewPermissionVo item) {
        if (item == null) {
            return;
        }

        boolean isChanged = true;
        RecordFileViewPermission selected = item.getViewPermission();
        // Before loadSettings there is no state, and the tap is ignored.
        ViewPermissionSettingUiState uiState = settingsData.getValue();

        if (uiState != null) {
            ViewPermissionVo from = null;

            List<ViewPermissionVo> items = uiState.getViewPermissionVoList();
            if (CollectionUtils.isListNotEmpty(items)) {
                for (ViewPermissionVo vo : items) {
                    if (vo.isSelected()) {
                        if (selected == vo.getViewPermission()) {
                            isChanged = false;
                        }

                        from = vo;
                    }

                    // Runs for every row, so exactly the rows matching the tapped permission end
                    // up selected.
                    vo.setSelected(selected == vo.getViewPermission());
                }
            }

            if (isChanged) {
                // The same state object is posted again, so observers rebind with the flags
                // changed above.
                settingsData.setValue(uiState);
                updatePermission(context, item.getViewPermission());

                Map<String, Object> props = new HashMap<>();
                if (from != null) {
                    props.put("from", RecordPermissionLabels.getLabel(from.getViewPermission()));
                }
                props.put("to", RecordPermissionLabels.getLabel(item.getViewPermission()));

                AnalyticsManager.getService(ShareSettingAS.class).logEvent("ShareSetting_Click_Item", props);
            }
        }
    }

    /**
     * 加载权限列表数据
     *
     * @param activityParams Activity参数
     */
    public void loadSettings(Context context, @NonNull final ViewPermissionSettingActivity.ViewPermissionSettingParams activityParams) {
        this.params = activityParams;

        RecordFileViewPermission selectedPermission = RecordFileViewPermission.BY_APPLY;
        if (this.params != null) {
            // 默认选中传递过来的值
            selectedPermission = this.params.getRecordFileViewPermission();
        }

        List<RecordFileViewPermission> permissions = RecordConstant.getPermissionOrder();
        List<ViewPermissionVo> viewPermissionVoList = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(permissions)) {
            for (RecordFileViewPermission permission : permissions) {
                ViewPermissionVo vo;
                boolean selected = (selectedPermission == permission);
                vo = new ViewPermissionVo(permission, RecordConstant.getPermissionStringRes(permission), selected);
                viewPermissionVoList.add(vo);
            }
        }

        ViewPermissionSettingUiState uiState = new ViewPermissionSettingUiState(R.string.tmt_share_setting, viewPermissionVoList);
        settingsData.setValue(uiState);
    }
}
