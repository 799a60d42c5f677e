/*
 * Backs the effects settings panel. It builds one item list per effect group: background, beauty,
 * fun, and a magic-cam group that has no items. It restores each list's selection from the saved
 * effect settings and exposes the groups, the visible list, the selected index, the intensity
 * state and one-shot redraw events as LiveData. initialize must run first: it publishes the
 * groups, builds the lists, picks a starting group and registers forever-observers that onCleared
 * removes. Item clicks pass the effects-relation gate, are applied to the matching effect, saved
 * to the settings cache and mirrored into the list index. Custom backgrounds are picked as images
 * and processed off the UI thread, while long-press plus confirm removes them again.
 */
package com.ellevik.teameet.preview.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItem;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.BaseEffectItem;
import com.ellevik.teameet.preview.effect.item.beauty.BeautyItemVo;
import com.ellevik.teameet.preview.effect.item.bg.ObdeFenItemVo;
import com.ellevik.teameet.preview.effect.item.bg.ObdeFenItemVoProvider;
import com.ellevik.teameet.preview.effect.item.fun.FunItemVo;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.telnevio.core.utils.PictureSelectUtil;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.analytics.effects.NormalLanteMexAS;
import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;
import com.telnevio.weldefen.main.permission.logic.biz.StoragePermissionRequestLogic;
import com.telnevio.weldefen.main.utils.AppStorageDirs;

import app.effect.analytics.EffectAnalytics;
import beauty2.BeautyEffect;
import beautyitems.BeautyItemVoProvider;
import bolts.Task;
import app.effect2.SdkVersionUtils;
import app.config.GlobalConfig;
import effect.EffectGroupInfo;
import funitems.FunItemVoProvider;
import app.belvavan.PelriRiaChecks;
import app.belvavan.PelriRiaModel;
import app.permission2.PermissionRequester;
import effect.relation.EffectAvailableState;
import effect.relation.EffectsRelation;
import app.service.EffectsPanelUiState;
import app.service.IntensityRangeSeekBarUiState;
import app.analytics2.AnalyticsManager;
import app.analytics2.BaseAnalyticsTracker;
import app.util2.BitmapLoader;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.obdefen.ObdeFenEffect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 特效设置ViewModel
 */
public class LanteMexViewModel extends BaseEffectViewModel {
    private static final String TAG = "LanteMexViewModel";

    /**
     * Cap on custom backgrounds. Once customObdeFenCount reaches it, for example 20 of 20, tapping
     * the add item raises customBgLimitReached instead of opening the picker.
     */
    private static final int MAX_CUSTOM_VIRTUAL_BG_COUNT = 20;

    /**
     * Tab order is this LinkedHashMap's insertion order: background, beauty, fun, magic cam. It is
     * static and filled once, so every instance shares it.
     */
    private static Map<EffectGroupEnum, Integer> groupTitleResIds = new LinkedHashMap<>();

    static {
        // The background group only gets a tab on Android Pie or later. On older systems the group
        // list starts at beauty, and selectInitialGroup's index 0 points there.
        if (SdkVersionUtils.isAndroidPieOrLater()) {
            groupTitleResIds.put(EffectGroupEnum.BACKGROUND, R.string.virtual_background_setting_title);
        }
        groupTitleResIds.put(EffectGroupEnum.BEAUTY, R.string.tmt_preview_beauty);
        groupTitleResIds.put(EffectGroupEnum.FUN, R.string.tmt_preview_fun);
        groupTitleResIds.put(EffectGroupEnum.MAGIC_CAM, R.string.tmt_effect_setting__magic_cam);
    }

    /**
     * One list entity per group, filled by initEffectListEntities. The background entity's item
     * list is changed in place when custom backgrounds are added or removed.
     */
    private Map<EffectGroupEnum, EffectListEntity> effectListEntities = new HashMap<>();

    // region 特效设置状态相关
    private MutableLiveData<List<EffectGroupInfo>> groupListData = new MutableLiveData<>();
    /**
     * Published once by publishEffectGroups and read back by selectInitialGroup to pick the
     * starting tab.
     */
    public LiveData<List<EffectGroupInfo>> groupList = groupListData;

    /**
     * Compared by reference in selectEffectGroup, so setting the same instance again does nothing
     * to this value.
     */
    private final MutableLiveData<EffectGroupInfo> selectedGroupData = new MutableLiveData<>();
    public LiveData<EffectGroupInfo> selectedGroup = selectedGroupData;

    /**
     * Tells the UI whether the item list or the magic-cam panel is shown. The flags are swapped
     * for magic cam.
     */
    private final MutableLiveData<EffectsPanelUiState> effectGroupVisibilityData = new MutableLiveData<>();
    public LiveData<EffectsPanelUiState> effectGroupVisibility = effectGroupVisibilityData;

    /**
     * Holds the entity object stored in effectListEntities, not a copy. setIndex through either
     * path changes the same state.
     */
    private MutableLiveData<EffectListEntity> selectedEffectListData = new MutableLiveData<>();
    public LiveData<EffectListEntity> selectedEffectList = selectedEffectListData;

    /**
     * Rebuilt by refreshIntensityState whenever a group is selected or the selected index changes.
     */
    private MutableLiveData<IntensityRangeSeekBarUiState> effectIntensityData = new MutableLiveData<>();
    public LiveData<IntensityRangeSeekBarUiState> effectIntensity = effectIntensityData;

    /**
     * One-shot index of a single item to redraw. effectListChanged asks for the whole list
     * instead.
     */
    private MutableLiveData<OneShotValue<Integer>> itemChangedData = new MutableLiveData<>();
    public LiveData<OneShotValue<Integer>> itemChanged = itemChangedData;

    /**
     * One-shot signal to redraw the whole visible list, raised after a custom background is
     * inserted or removed or after several beauty values change at once.
     */
    private MutableLiveData<OneShotValue<Object>> effectListChangedData = new MutableLiveData<>();
    public LiveData<OneShotValue<Object>> effectListChanged = effectListChangedData;

    /**
     * Follows the visible entity's index and is only written when the value differs from the last
     * one.
     */
    private MutableLiveData<Integer> selectedEffectIndexData = new MutableLiveData<>();
    public LiveData<Integer> selectedEffectIndex = selectedEffectIndexData;

    // endregion

    // region 虚拟背景相关数据
    private MutableLiveData<String> toastMessageData = new MutableLiveData<>();
    public LiveData<String> toastMessage = toastMessageData; // 空字符串表示开始处理图片，null表示处理结束

    /**
     * Fired when the add item is tapped while the custom background cap is reached.
     */
    private MutableLiveData<OneShotValue<Object>> customBgLimitReachedData = new MutableLiveData<>();
    public LiveData<OneShotValue<Object>> customBgLimitReached = customBgLimitReachedData;

    /**
     * Fired when a long press targets the custom background that is currently selected.
     */
    private MutableLiveData<OneShotValue<Object>> deleteBlockedData = new MutableLiveData<>();
    public LiveData<OneShotValue<Object>> deleteBlocked = deleteBlockedData;

    /**
     * Carries the pending delete to the UI, which answers with confirmDeleteCustomBg or
     * cancelDeleteCustomBg.
     */
    private MutableLiveData<OneShotValue<ConfirmToDeleteCustomBgData>> confirmDeleteData = new MutableLiveData<>();
    public LiveData<OneShotValue<ConfirmToDeleteCustomBgData>> confirmDelete = confirmDeleteData;

    // endregion

    @NonNull
    private LanteMexParams lanteMexParams = new LanteMexParams(false, false);

    /**
     * One observer instance is registered on every group's availability LiveData. onCleared can
     * therefore remove it with the same reference per group.
     */
    private final Observer<EffectAvailableState> effectAvailabilityObserver = this::onAvailabilityChanged;

    /**
     * Kept in a field so onCleared removes the exact reference that initialize registered.
     */
    private final Observer<ConcurrentHashMap> beautyItemsObserver = this::onBeautyWrappersChanged;

    @Override
    @NonNull
    public String getObdeFenEventName() {
        return "Effects_Set_BG";
    }

    @Override
    @NonNull
    public String getFunEventName() {
        return "Effects_Set_Fun";
    }

    @Override
    @NonNull
    public String getBeautyEventName() {
        return "Effects_Set_Beauty";
    }

    @Override
    @NonNull
    public Class<? extends BaseAnalyticsTracker> getServiceClass() {
        return NormalLanteMexAS.class;
    }

    /**
     * Must run before the other public methods. selectInitialGroup reads the group list published
     * just above and needs the entities built by initEffectListEntities. The observers use
     * observeForever, so they fire without a lifecycle owner until onCleared removes them.
     */
    public void initialize(@NonNull Context context, @NonNull LanteMexParams lanteMexParams) {
        this.lanteMexParams = lanteMexParams;
        publishEffectGroups(context);
        initEffectListEntities();
        selectInitialGroup();

        BeautyEffect beautyEffect = effectService.getBeautyEffect();
        if (beautyEffect != null) {
            beautyEffect.beautyItems.observeForever(beautyItemsObserver);
        }

        // Every group's availability is observed, not just the selected one; onAvailabilityChanged
        // filters by the selected group.
        EffectsRelation effectsRelation = effectService.getEffectsRelation();
        for (EffectGroupEnum groupEnum : EffectGroupEnum.values()) {
            effectsRelation.getEffectState(groupEnum)
                    .observeForever(effectAvailabilityObserver);
        }
    }

    @Override
    protected void onCleared() {
        // Undoes initialize by removing the same observer fields from the beauty items and from
        // each group's availability state. The current effect is reported first.
        super.onCleared();
        reportCurrentEffect();
        BeautyEffect beautyEffect = effectService.getBeautyEffect();
        if (beautyEffect != null) {
            beautyEffect.beautyItems.removeObserver(beautyItemsObserver);
        }
        EffectsRelation effectsRelation = effectService.getEffectsRelation();
        for (EffectGroupEnum groupEnum : EffectGroupEnum.values()) {
            effectsRelation.getEffectState(groupEnum)
                    .removeObserver(effectAvailabilityObserver);
        }
    }

    /**
     * Resolves each title with the given context and publishes the groups in the map's order.
     */
    private void publishEffectGroups(@NonNull Context context) {
        List<EffectGroupInfo> groupList = new ArrayList<>(groupTitleResIds.size());
        for (Map.Entry<EffectGroupEnum, Integer> entry : groupTitleResIds.entrySet()) {
            groupList.add(new EffectGroupInfo(entry.getKey(), context.getString(entry.getValue())));
        }
        groupListData.setValue(groupList);
    }

    /**
     * Builds every list once per initialize, taking each starting index from effectSettingsCache.
     * The magic-cam entity has null items and keeps index -1.
     */
    private void initEffectListEntities() {
        effectListEntities.put(EffectGroupEnum.BACKGROUND, buildObdeFenEffectList(effectSettingsCache));
        effectListEntities.put(EffectGroupEnum.BEAUTY, buildBeautyEffectList(effectSettingsCache));
        effectListEntities.put(EffectGroupEnum.FUN, buildFunEffectList(effectSettingsCache));
        // 魔法表情分组没有特效项列表
        effectListEntities.put(EffectGroupEnum.MAGIC_CAM, new EffectListEntity(EffectGroupEnum.MAGIC_CAM, null));
    }

    /**
     * Background lists start at the cached selection. The index stays 0 when no id is cached or
     * the id is not in the list. For example, a cached id matching the fourth item gives index 3.
     */
    private EffectListEntity buildObdeFenEffectList(@NonNull EffectSettings effectSettingsCache) {
        List<ObdeFenItemVo> obdeFenItems = buildObdeFenItemList();
        EffectListEntity vbgEffectListEntity = new EffectListEntity(EffectGroupEnum.BACKGROUND, obdeFenItems);
        int initialIndex = 0;
        String cachedObdeFenSelectedId = effectSettingsCache.getObdeFenEffectSettings()
                .getSelectObdeFenSettingId();
        if (!TextUtils.isEmpty(cachedObdeFenSelectedId)) {
            for (int i = 0; i < obdeFenItems.size(); i++) {
                if (cachedObdeFenSelectedId.equals(obdeFenItems.get(i).getId())) {
                    initialIndex = i;
                    break;
                }
            }
        }
        vbgEffectListEntity.setIndex(initialIndex);
        return vbgEffectListEntity;
    }

    /**
     * Order is the default items, then the stored custom backgrounds, then the predefined ones.
     * Renumbering the custom items also sets customObdeFenCount. With none stored, the count keeps
     * its current value, which is 0 on a new instance.
     */
    private List<ObdeFenItemVo> buildObdeFenItemList() {
        List<ObdeFenItemVo> itemList = new ArrayList<>();
        List<ObdeFenItemVo> defaultObdeFenItems = ObdeFenItemVoProvider.getDefaultObdeFenItemVoList();
        itemList.addAll(defaultObdeFenItems);
        List<ObdeFenItemVo> customObdeFenItems = loadCustomObdeFenItems();
        if (CollectionUtils.isListNotEmpty(customObdeFenItems)) {
            refreshCustomBgSerialNumbers(customObdeFenItems);
            itemList.addAll(customObdeFenItems);
        }
        List<ObdeFenItemVo> predefinedObdeFenItems = ObdeFenItemVoProvider.getPredefinedObdeFenItemVoList();
        itemList.addAll(predefinedObdeFenItems);
        return itemList;
    }

    /**
     * Returns null when the background effect is absent or nothing is stored. Null entries, and
     * entries the provider cannot turn into a view item, are skipped, so the result can be shorter
     * than the stored list.
     */
    private List<ObdeFenItemVo> loadCustomObdeFenItems() {
        ObdeFenEffect obdeFenEffect = effectService.getObdeFenEffect();
        if (obdeFenEffect != null) {
            List<ObdeFenItem> customObdeFenItems = obdeFenEffect.getCustomVirtualBgs().getObdeFenItemList();
            if (CollectionUtils.isListNotEmpty(customObdeFenItems)) {
                List<ObdeFenItemVo> customObdeFenItemVos = new ArrayList<>(customObdeFenItems.size());
                for (ObdeFenItem obdeFenItem : customObdeFenItems) {
                    if (obdeFenItem == null) {
                        continue;
                    }
                    ObdeFenItemVo customObdeFenItemVo = ObdeFenItemVoProvider.createCustomObdeFenItemVo(
                            obdeFenItem.getItemBgPath(), obdeFenItem.getId());
                    if (customObdeFenItemVo != null) {
                        customObdeFenItemVos.add(customObdeFenItemVo);
                    }
                }
                return customObdeFenItemVos;
            }
        }
        return null;
    }

    /**
     * Same lookup as the background list: the first item whose id equals the cached beauty id is
     * selected, otherwise index 0.
     */
    private EffectListEntity buildBeautyEffectList(@NonNull EffectSettings effectSettingsCache) {
        List<BeautyItemVo> beautyItems = BeautyItemVoProvider.getDefaultBeautyItemVoList();
        EffectListEntity effectListEntity = new EffectListEntity(EffectGroupEnum.BEAUTY, beautyItems);
        int initialIndex = 0;
        String cachedBeautySelectedId = effectSettingsCache.getBeautyEffectSettings().getSelectBeautySettingId();
        if (!TextUtils.isEmpty(cachedBeautySelectedId)) {
            for (int i = 0; i < beautyItems.size(); i++) {
                if (cachedBeautySelectedId.equals(beautyItems.get(i).getId())) {
                    initialIndex = i;
                    break;
                }
            }
        }
        effectListEntity.setIndex(initialIndex);
        return effectListEntity;
    }

    private EffectListEntity buildFunEffectList(@NonNull EffectSettings effectSettingsCache) {
        List<FunItemVo> funItems = FunItemVoProvider.getDefaultFunItemVoList();
        EffectListEntity effectListEntity = new EffectListEntity(EffectGroupEnum.FUN, funItems);
        int initialIndex = 0;
        // The fun selection is read from the beauty settings object, the same place
        // updateFunSelectedEffectItem writes it.
        String cachedFunSelectedId = effectSettingsCache.getBeautyEffectSettings().getSelectFunSettingId();
        if (!TextUtils.isEmpty(cachedFunSelectedId)) {
            for (int i = 0; i < funItems.size(); i++) {
                if (cachedFunSelectedId.equals(funItems.get(i).getId())) {
                    initialIndex = i;
                    break;
                }
            }
        }
        effectListEntity.setIndex(initialIndex);
        return effectListEntity;
    }

    private void selectInitialGroup() {
        boolean isStandalone = lanteMexParams.isStandalone();
        List<EffectGroupInfo> groups = groupListData.getValue();
        if (groups != null) {
            // Magic cam counts as enabled when the current material value passes
            // PelriRiaChecks.hasEffect.
            boolean pelriRiaEnable = PelriRiaChecks.hasEffect((PelriRiaModel) effectService
                    .getBeautyProcessor().getMaterialLiveData().getValue());
            // The shown flag is read before it is set, so only the first call ever sees false and
            // opens on magic cam.
            boolean pelriRiaDisplayed = GlobalConfig.isPelriRiaShown();
            if (!pelriRiaDisplayed) {
                GlobalConfig.setPelriRiaShown(true);
            }
            // 魔法表情可用、首次展示或独立模式时默认选中魔法表情分组，否则选中第一个分组
            int groupIndex = 0;
            // On Pie or later the groups are background, beauty, fun, magic cam. If any condition
            // holds, the loop finds magic cam at index 3; otherwise index 0 selects background. If
            // magic cam is missing, index 0 stays.
            if (pelriRiaEnable || !pelriRiaDisplayed || isStandalone) {
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getGroup() == EffectGroupEnum.MAGIC_CAM) {
                        groupIndex = i;
                        break;
                    }
                }
            }
            // Analytics are skipped because this selection is not a user tap.
            selectEffectGroup(groups.get(groupIndex), true);
        }
    }

    /**
     * Availability comes from the effects relation. A group with no state value yet counts as
     * available.
     */
    private boolean isEffectGroupAvailable(@NonNull EffectGroupEnum groupEnum) {
        EffectAvailableState effectAvailableState = (EffectAvailableState) effectService.getEffectsRelation()
                .getEffectState(groupEnum).getValue();
        boolean available = effectAvailableState == null || effectAvailableState.isAvailable();
        FileLogger.debug(TAG, "isEffectAvailableByPriority : effectGroupEnum=" + groupEnum +
                ",available=" + available);
        return available;
    }

    /**
     * Unavailable groups get scale 0.5 and available ones 1. A null group keeps 1. The value goes
     * into the entity and the seek bar state.
     */
    private float resolveIntensityScale(EffectGroupEnum effectGroupEnum) {
        if (effectGroupEnum == null) {
            return 1f;
        }
        return isEffectGroupAvailable(effectGroupEnum) ? 1f : 0.5f;
    }

    /**
     * Only a change for the selected group does anything. Re-selecting that group with analytics
     * skipped refreshes its scale and intensity state.
     */
    private void onAvailabilityChanged(EffectAvailableState effectAvailableState) {
        if (effectAvailableState != null) {
            EffectGroupEnum groupEnum = effectAvailableState.getEffectGroupEnum();
            EffectGroupInfo effectGroupInfo = selectedGroupData.getValue();
            if (effectGroupInfo != null && groupEnum == effectGroupInfo.getGroup()) {
                selectEffectGroup(effectGroupInfo, false);
            }
        }
    }

    /**
     * The map is keyed by beauty setting type value. Each item takes the value from its wrapper,
     * or its default when there is no wrapper, and only items whose value differs are recorded.
     */
    private void onBeautyWrappersChanged(ConcurrentHashMap beautyItemWrapperMap) {
        EffectListEntity effectListEntity = effectListEntities.get(EffectGroupEnum.BEAUTY);
        if (effectListEntity == null) {
            FileLogger.error(TAG, "observe beautyItemWrapperMapLiveData effectListEntity is null");
            return;
        }
        List<Integer> changedIndexes = new ArrayList<>();
        List<? extends BaseEffectItem> effectItems = effectListEntity.getEffectItems();
        for (int i = 0; i < effectItems.size(); i++) {
            // The beauty entity only holds BeautyItemVo items, so the cast matches what
            // buildBeautyEffectList put in.
            BeautyItemVo beautyItemVo = (BeautyItemVo) effectItems.get(i);
            if (beautyItemVo == null) {
                continue;
            }
            BeautyItem beautyItem = beautyItemVo.getBeautyItem();
            BeautyItemWrapper beautyItemWrapper =
                    (BeautyItemWrapper) beautyItemWrapperMap.get(beautyItem.getBeautySettingTypeValue());
            int currentValue;
            if (beautyItemWrapper == null) {
                currentValue = beautyItem.getDefaultValue();
            } else {
                currentValue = beautyItemWrapper.getCurrentValue();
            }
            if (beautyItemVo.getCurrentValue() != currentValue) {
                beautyItemVo.setCurrentValue(currentValue);
                changedIndexes.add(i);
            }
        }
        int changedCount = changedIndexes.size();
        // For example, if only the item at index 2 changed, itemChanged carries 2. If items 1 and
        // 4 changed, effectListChanged asks for a full redraw.
        if (changedCount > 0) {
            // 只有一项变化时单独刷新该项，否则刷新整个列表
            if (changedCount == 1) {
                itemChangedData.setValue(new OneShotValue<>(changedIndexes.get(0)));
            } else {
                effectListChangedData.setValue(new OneShotValue<>(new Object()));
            }
        } else {
            FileLogger.warn(TAG, "observe beautyItemWrapperMapLiveData not any value changed");
        }
    }

    /**
     * 选择特效分组，注意都作了相等判断，所以可以重复调用本方法
     *
     * @param effectGroupInfo 特效分组信息
     * @param skipAnalytics   是否跳过埋点上报
     */
    public void selectEffectGroup(@NonNull EffectGroupInfo effectGroupInfo, boolean skipAnalytics) {
        // Compares by reference. The same EffectGroupInfo instance is not set again, so repeated
        // calls neither re-emit the group nor log a tab click.
        if (selectedGroupData.getValue() == null || effectGroupInfo != selectedGroupData.getValue()) {
            selectedGroupData.setValue(effectGroupInfo);
            if (!skipAnalytics) {
                analyticsEffectGroupClick(effectGroupInfo);
            }
        }
        EffectGroupEnum groupEnum = effectGroupInfo.getGroup();
        EffectListEntity effectListEntity = effectListEntities.get(groupEnum);
        if (effectListEntity != null) {
            // Scale and intensity state are refreshed on every call, even for the same group. This
            // is how availability changes reach the UI.
            effectListEntity.setScale(resolveIntensityScale(groupEnum));
            refreshIntensityState(effectListEntity);
            // Magic cam has no item list, so only the panel state changes; the visible list and
            // index keep their previous values.
            if (groupEnum == EffectGroupEnum.MAGIC_CAM) {
                effectGroupVisibilityData.setValue(new EffectsPanelUiState(false, true));
            } else {
                effectGroupVisibilityData.setValue(new EffectsPanelUiState(true, false));
                selectedEffectListData.setValue(effectListEntity);
                // The index is only republished when it differs, so re-selecting a group at the
                // same position emits no index change.
                int index = effectListEntity.getIndex();
                if (selectedEffectIndexData.getValue() == null || index != selectedEffectIndexData.getValue()) {
                    selectedEffectIndexData.setValue(index);
                }
            }
        }
    }

    /**
     * Maps each group to the type sent with the tab-click event. A group outside the four known
     * values leaves type null, and nothing is logged.
     */
    private void analyticsEffectGroupClick(@NonNull EffectGroupInfo effectGroupInfo) {
        FileLogger.debug(TAG, "analyticsClickEffectGroup");
        String type = null;
        EffectGroupEnum groupEnum = effectGroupInfo.getGroup();
        if (groupEnum == EffectGroupEnum.BACKGROUND) {
            type = "background";
        } else if (groupEnum == EffectGroupEnum.BEAUTY) {
            type = "beauty";
        } else if (groupEnum == EffectGroupEnum.FUN) {
            type = "fun";
        } else if (groupEnum == EffectGroupEnum.MAGIC_CAM) {
            type = "magic";
        }
        if (!TextUtils.isEmpty(type)) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            AnalyticsManager.getService(NormalLanteMexAS.class).logEvent("Effects_Click_Tab", params);
        }
    }

    /**
     * 选择某个特效项
     *
     * @param activity     活动页面
     * @param effectItemVo 特效项
     * @param index        特效项对应的列表索引
     */
    public void onEffectItemClick(@NonNull AppCompatActivity activity, @NonNull BaseEffectItem effectItemVo,
                                  int index) {
        // Clicks on groups the effects relation does not allow are dropped before any state
        // changes. Magic-cam items match no branch below.
        EffectGroupEnum groupEnum = effectItemVo.getEffectGroupEnum();
        if (!effectService.getEffectsRelation().checkEffectAllowed(groupEnum)) {
            // 不被允许时不做任何操作
            return;
        }
        if (groupEnum == EffectGroupEnum.BACKGROUND) {
            updateObdeFenSelectedEffectItem(activity, (ObdeFenItemVo) effectItemVo, index);
        } else if (groupEnum == EffectGroupEnum.BEAUTY) {
            updateBeautySelectedEffectItem((BeautyItemVo) effectItemVo, index);
        } else if (groupEnum == EffectGroupEnum.FUN) {
            updateFunSelectedEffectItem((FunItemVo) effectItemVo, index);
        }
    }

    /**
     * activity is only used for the add item. A caller passing a non-add item may pass null, as
     * addCustomObdeFen does.
     */
    private void updateObdeFenSelectedEffectItem(AppCompatActivity activity, @NonNull ObdeFenItemVo obdeFenItemVo,
                                                   int index) {
        FileLogger.debug(TAG, "updateObdeFenSelectedEffectItem index=" + index + "," +
                "obdeFenItemVo=" + obdeFenItemVo);
        ObdeFenItemType vbgType = obdeFenItemVo.getObdeFenType();
        if (vbgType == ObdeFenItemType.ADD) {
            handleAddObdeFenClick(activity);
            return;
        }
        // Conversion returns null for types it does not map, such as the add item, which is
        // already handled above.
        ObdeFenItem obdeFenItem = toObdeFenItem(obdeFenItemVo);
        if (obdeFenItem == null) {
            FileLogger.warn(TAG, "updateSelectedEffectItem obdeFenItem is null");
            return;
        }
        // The click is reported before the background is applied, using the converted item.
        analyticsObdeFenClick(obdeFenItem);
        ObdeFenEffect obdeFenEffect = effectService.getObdeFenEffect();
        if (obdeFenEffect != null) {
            obdeFenEffect.setObdeFen(obdeFenItem);
        }
        // The id is written and synced before the index moves, so a list rebuilt later restores
        // this item.
        effectSettingsCache.getObdeFenEffectSettings()
                .setSelectObdeFenSettingId(obdeFenItemVo.getId());
        effectSettingsCache.syncSaveToCache();
        checkAndUpdateSelectedIndex(obdeFenItemVo.getEffectGroupEnum(), index);
    }

    private void analyticsObdeFenClick(@NonNull ObdeFenItem obdeFenItem) {
        EffectAnalytics.reportObdeFen(NormalLanteMexAS.class, "Effects_Click_BG", obdeFenItem);
    }

    private void updateBeautySelectedEffectItem(@NonNull BeautyItemVo beautyItemVo, int index) {
        FileLogger.debug(TAG, "updateBeautySelectedEffectItem index=" + index + "," +
                "beautyItemVo=" + beautyItemVo);
        // Items without an intensity take effect on tap with value -1. Items with an intensity are
        // only selected here and get their value from updateEffectIntensity as the seek bar moves.
        if (!beautyItemVo.getBeautyItem().hasIntensity()) {
            BeautyEffect beautyEffect = effectService.getBeautyEffect();
            if (beautyEffect != null) {
                beautyEffect.setBeautyItem(beautyItemVo.getBeautyItem(), -1);
                analyticsBeautyClick(BeautySettingType.getBeautySettingTypeByValue(
                        beautyItemVo.getBeautyItem().getBeautySettingTypeValue()), -1);
            }
        }
        effectSettingsCache.getBeautyEffectSettings()
                .setSelectBeautySettingId(beautyItemVo.getId());
        effectSettingsCache.syncSaveToCache();
        checkAndUpdateSelectedIndex(beautyItemVo.getEffectGroupEnum(), index);
    }

    private void analyticsBeautyClick(@NonNull BeautySettingType beautySettingType, int value) {
        EffectAnalytics.reportSingleBeauty(NormalLanteMexAS.class, "Effects_Click_Beauty",
                beautySettingType, value);
    }

    /**
     * Unlike beauty items, a fun type is applied on every tap, then saved and selected.
     */
    private void updateFunSelectedEffectItem(@NonNull FunItemVo funItemVo, int index) {
        FileLogger.debug(TAG, "updateFunSelectedEffectItem index=" + index + "," +
                "funItemVo=" + funItemVo);
        BeautyEffect beautyEffect = effectService.getBeautyEffect();
        if (beautyEffect != null) {
            FunType funType = funItemVo.getFunType();
            beautyEffect.setFunType(funType);
            analyticsFunClick(funType);
        }
        effectSettingsCache.getBeautyEffectSettings()
                .setSelectFunSettingId(funItemVo.getId());
        effectSettingsCache.syncSaveToCache();
        checkAndUpdateSelectedIndex(funItemVo.getEffectGroupEnum(), index);
    }

    private void analyticsFunClick(@NonNull FunType funType) {
        EffectAnalytics.reportFun(NormalLanteMexAS.class, "Effects_Click_Fun", funType);
    }

    /**
     * Applies the seek bar value to the beauty item selected in the visible list, skipping an
     * unchanged value. The item's own current value is not set here; onBeautyWrappersChanged
     * updates it when the beauty items map reports the new value.
     */
    public void updateEffectIntensity(int intensity) {
        BeautyItemVo beautyItemVo = getSelectedBeautyItem(selectedEffectListData.getValue());
        if (beautyItemVo == null) {
            FileLogger.error(TAG, "updateEffectIntensity beautyItemVo is null");
            return;
        }
        if (beautyItemVo.getCurrentValue() == intensity) {
            FileLogger.warn(TAG, "updateEffectIntensity intensity not changed when intensity=" + intensity);
            return;
        }
        BeautyEffect beautyEffect = effectService.getBeautyEffect();
        if (beautyEffect != null) {
            beautyEffect.setBeautyItem(beautyItemVo.getBeautyItem(), intensity);
        }
    }

    /**
     * Analytics are sent only when the finger lifts, carrying the final value, so dragging does
     * not log every step.
     */
    public void onEffectSeekBarTouchedUp(int intensity) {
        BeautyItemVo beautyItemVo = getSelectedBeautyItem(selectedEffectListData.getValue());
        if (beautyItemVo == null) {
            FileLogger.error(TAG, "dealOnEffectSeekBarTouchedUp beautyItemVo is null");
            return;
        }
        analyticsBeautyClick(BeautySettingType.getBeautySettingTypeByValue(
                beautyItemVo.getBeautyItem().getBeautySettingTypeValue()), intensity);
    }

    /**
     * Returns the item at the entity's index only if the index is in range and the item belongs to
     * the beauty group. The starting index -1, or a background or fun list, gives null.
     */
    private BeautyItemVo getSelectedBeautyItem(@NonNull EffectListEntity effectListEntity) {
        if (effectListEntity == null) {
            return null;
        }
        int index = effectListEntity.getIndex();
        List<? extends BaseEffectItem> effectItems = effectListEntity.getEffectItems();
        int effectHierarchy = CollectionUtils.listSize(effectItems);
        if (index >= 0 && index < effectHierarchy) {
            BaseEffectItem effectItem = effectItems.get(index);
            if (effectItem.getEffectGroupEnum() == EffectGroupEnum.BEAUTY) {
                return (BeautyItemVo) effectItem;
            }
        }
        return null;
    }

    /**
     * A range seek bar is built only when the selected beauty item has an intensity; otherwise an
     * empty default state is published. Availability and scale come from the selected group, not
     * from the entity passed in.
     */
    private void refreshIntensityState(@NonNull EffectListEntity effectListEntity) {
        boolean rangeSeekbar = false;
        BeautyItemVo beautyItemVo = getSelectedBeautyItem(effectListEntity);
        if (beautyItemVo != null) {
            rangeSeekbar = beautyItemVo.getBeautyItem().hasIntensity();
        }
        final EffectGroupEnum groupEnum;
        EffectGroupInfo effectGroupInfo = selectedGroupData.getValue();
        if (effectGroupInfo != null) {
            groupEnum = effectGroupInfo.getGroup();
        } else {
            groupEnum = null;
        }
        boolean available = groupEnum == null || isEffectGroupAvailable(groupEnum);
        float intensityScale = resolveIntensityScale(groupEnum);
        IntensityRangeSeekBarUiState intensityState;
        if (rangeSeekbar) {
            BeautyItem beautyItem = beautyItemVo.getBeautyItem();
            // The seek bar gets the item's min, max, default and current values, plus the
            // availability flag and the 1 or 0.5 scale.
            intensityState = new IntensityRangeSeekBarUiState(0, beautyItem.getMinValue(), beautyItem.getMaxValue(),
                    beautyItem.getDefaultValue(), beautyItemVo.getCurrentValue(), available, intensityScale);
        } else {
            intensityState = new IntensityRangeSeekBarUiState();
        }
        if (effectIntensityData.getValue() == null || effectIntensityData.getValue() != intensityState) {
            effectIntensityData.setValue(intensityState);
        }
    }

    /**
     * Works on the visible list entity, not on one looked up by groupEnum. The index is published
     * only when groupEnum matches that entity's group. An unchanged index is only logged.
     */
    private void checkAndUpdateSelectedIndex(@NonNull EffectGroupEnum groupEnum, int selectedIndex) {
        EffectListEntity effectListEntity = selectedEffectListData.getValue();
        if (effectListEntity == null) {
            FileLogger.error(TAG, "checkAndUpdateSelectEffectItem selected effectListEntity is null");
        } else if (selectedIndex != effectListEntity.getIndex()) {
            effectListEntity.setIndex(selectedIndex);
            EffectListEntity selectedEffectListEntity = selectedEffectListData.getValue();
            if (selectedEffectListEntity != null && groupEnum == selectedEffectListEntity.getEffectGroupEnum()) {
                selectedEffectIndexData.setValue(selectedIndex);
            }
            // Intensity follows the new index, so moving from a beauty item with intensity to one
            // without one hides the range seek bar.
            refreshIntensityState(effectListEntity);
        } else {
            FileLogger.error(TAG, "checkAndUpdateSelectEffectItem index not changed when index=" + selectedIndex);
        }
    }

    private boolean isCustomBgLimitReached() {
        return customObdeFenCount >= MAX_CUSTOM_VIRTUAL_BG_COUNT;
    }

    /**
     * The add click is tracked before the limit check, so taps refused at the cap still count.
     * Storage permission is requested on every tap, and the picker opens only once it is granted.
     */
    private void handleAddObdeFenClick(@NonNull AppCompatActivity activity) {
        FileLogger.debug(TAG, "dealClickAddObdeFenItem");
        trackObdeFenAddClick();
        if (isCustomBgLimitReached()) {
            FileLogger.debug(TAG, "dealClickAddObdeFenItem custom virtual bg count over limit");
            customBgLimitReachedData.setValue(new OneShotValue<>(new Object()));
            return;
        }
        PermissionRequester permissionRequester = getStoragePermissionLogic(activity);
        permissionRequester.request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                requestPictureSelection(activity);
            }

            @Override
            public void onDenied() {
                FileLogger.debug(TAG, "request storage permission onDenied");
            }
        });
    }

    /**
     * Created for each request with the activity passed in.
     */
    private PermissionRequester getStoragePermissionLogic(Activity activity) {
        return new StoragePermissionRequestLogic(activity);
    }

    /**
     * Logs a plain event with no parameters for each tap on the add item.
     */
    private void trackObdeFenAddClick() {
        AnalyticsManager.getService(NormalLanteMexAS.class).logSimpleEvent("Effects_Click_" +
                "BGAdd");
    }

    private void requestPictureSelection(@NonNull AppCompatActivity activity) {
        // Created for each call, bound to the activity passed in and its callback.
        PictureSelectUtil.PictureSelectFragment pictureSelectFragment =
                    PictureSelectUtil.with(activity).setCallback(new PictureSelectUtil.PictureSelectCallback() {
                        @Override
                        public void onSelected(@NonNull List<Uri> result) {
                            // Only the first returned uri is used, and an empty result does
                            // nothing.
                            if (CollectionUtils.isListNotEmpty(result)) {
                                Uri uri = result.get(0);
                                handleSelectedPicture(activity, uri);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNoPermission(List<String> permission) {
                            FileLogger.debug(TAG, "--> hasNoPermission() onCallback");
                        }
                    });
        pictureSelectFragment.start();
    }

    /**
     * Runs on the background executor. It resolves the uri to a file, reads its EXIF rotation,
     * then decodes and rotates the image and scales it within 1920 by 1920. It saves the result as
     * a PNG at quality 100 in the custom background folder, named by the current time in
     * milliseconds. Returns null if the saved file is not there afterwards.
     */
    private static ObdeFenItemVo decodeAndSaveCustomBg(Uri result, Context context) {

        File selectedFileTemp = UriUtils.uri2File(result);
        int degree = BitmapUtils.getExifRotation(selectedFileTemp.getAbsolutePath());
        Bitmap selectBitmap = ImageUtils.getBitmap(selectedFileTemp);
        Bitmap rotateBitmap = BitmapUtils.rotateBitmapArgb(degree, selectBitmap);

        // 解码图片及必要的缩小
        rotateBitmap = BitmapLoader.scaleBitmap(rotateBitmap, 1920, 1920);

        // 保存
        File dir = AppStorageDirs.getCustomObdeFenDir(context);
        String savedFilePath = new File(dir.getAbsoluteFile(), System.currentTimeMillis() + ".png").getAbsolutePath();
        FileLogger.debug(TAG, "dealSelectPicture degree=" + degree + ",path=" + savedFilePath);
        BitmapUtils.saveBitmap(savedFilePath, rotateBitmap, Bitmap.CompressFormat.PNG, 100);

        if (TextUtils.isEmpty(savedFilePath)) {
            FileLogger.error(TAG, "dealSelectPicture savedFilePath is null");
            return null;
        }

        File savedFile = new File(savedFilePath);
        // The path string is always set, so the existence check is what detects a save that wrote
        // nothing.
        if (!savedFile.exists()) {
            FileLogger.error(TAG, "dealSelectPicture file not exists with path=" + savedFilePath);
            return null;
        }

        return ObdeFenItemVoProvider.createCustomObdeFenItemVo(savedFilePath);
    }

    /**
     * Number of custom backgrounds. Only refreshCustomBgSerialNumbers writes it, and
     * isCustomBgLimitReached reads it.
     */
    private int customObdeFenCount;

    /**
     * The empty-string toast marks the start before work is queued. Decoding and saving run on the
     * background executor, and the result is handled on the UI thread, where LiveData setValue is
     * allowed.
     */
    private void handleSelectedPicture(@NonNull Context context, @NonNull Uri result) {
        FileLogger.debug(TAG, "dealSelectPicture uri=" + result);
        toastMessageData.setValue("");
        Task.call(() -> decodeAndSaveCustomBg(result, context),
                Task.BACKGROUND_EXECUTOR).continueWith(this::onPictureProcessed, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A failed task is logged. When no item comes back, progress ends with null and nothing is
     * added.
     */
    private Object onPictureProcessed(Task task) {
        if (task.isFaulted()) {
            FileLogger.error(TAG, "dealSelectPicture failed: " + task.getError());
        }
        ObdeFenItemVo vbgItemVo = (ObdeFenItemVo) task.getResult();
        if (vbgItemVo == null) {
            toastMessageData.setValue(null);
            FileLogger.error(TAG, "dealSelectPicture customObdeFenItemVo is null");
            return null;
        }
        // The item is inserted and selected before it is written to storage, and progress ends
        // last.
        addCustomObdeFen(vbgItemVo);
        saveCustomObdeFenToCache(vbgItemVo);
        toastMessageData.setValue(null);
        return null;
    }

    /**
     * Works only if the list contains an add item. Custom items are collected before the insert,
     * then the new one is put first so it is numbered 1. For example, with the add item at 1 and
     * custom items at 2 and 3, the new item goes to 2, the old ones move to 3 and 4 and become
     * numbers 2 and 3.
     */
    private void addCustomObdeFen(@NonNull ObdeFenItemVo customObdeFenItemVo) {
        EffectListEntity effectListEntity = effectListEntities.get(EffectGroupEnum.BACKGROUND);
        if (effectListEntity != null) {
            List<ObdeFenItemVo> obdeFenItemVos =
                    (List<ObdeFenItemVo>) effectListEntity.getEffectItems();
            List<ObdeFenItemVo> customObdeFenItemVos = new ArrayList<>();
            int addIndex = -1;
            for (int i = 0; i < obdeFenItemVos.size(); i++) {
                ObdeFenItemVo obdeFenItemVo = obdeFenItemVos.get(i);
                if (obdeFenItemVo == null) {
                    continue;
                }
                ObdeFenItemType obdeFenItemType = obdeFenItemVo.getObdeFenType();
                if (obdeFenItemType == ObdeFenItemType.ADD) {
                    addIndex = i;
                } else if (obdeFenItemType == ObdeFenItemType.CUSTOM) {
                    customObdeFenItemVos.add(obdeFenItemVo);
                }
            }
            if (addIndex != -1) {
                // 新的自定义背景插在“添加”项之后并选中
                int customObdeFenIndex = addIndex + 1;
                obdeFenItemVos.add(customObdeFenIndex, customObdeFenItemVo);
                customObdeFenItemVos.add(0, customObdeFenItemVo);
                refreshCustomBgSerialNumbers(customObdeFenItemVos);
                effectListChangedData.setValue(new OneShotValue<>(new Object()));
                // Passing null as the activity is fine here because the new item is custom, not
                // the add item. Selecting it also applies it and saves its id.
                updateObdeFenSelectedEffectItem(null, customObdeFenItemVo, customObdeFenIndex);
            }
        }
    }

    /**
     * The stored list gets the new item at the front, matching its place right after the add item
     * in the displayed list, and is then synced to cache.
     */
    private void saveCustomObdeFenToCache(@NonNull ObdeFenItemVo customObdeFenItem) {
        ObdeFenItem customObdeFenItemToSave = toObdeFenItem(customObdeFenItem);
        if (customObdeFenItemToSave == null) {
            FileLogger.error(TAG, "saveCustomObdeFenItemToCache customObdeFenItem is null");
            return;
        }
        ObdeFenEffect obdeFenEffect = effectService.getObdeFenEffect();
        if (obdeFenEffect != null) {
            List<ObdeFenItem> vbgItemList = obdeFenEffect.getCustomVirtualBgs().
                    getObdeFenItemList();
            vbgItemList.add(0, customObdeFenItemToSave);
            obdeFenEffect.getCustomVirtualBgs().syncSaveToCache();
        }
    }

    /**
     * Only the none, blur, custom and predefined types map to an item. Custom carries the image
     * path and predefined carries its predefined type. Any other type, such as add, gives null.
     */
    private ObdeFenItem toObdeFenItem(@NonNull ObdeFenItemVo obdeFenItemVo) {
        ObdeFenItem destVbgItem = null;
        ObdeFenItemType obdeFenItemType = obdeFenItemVo.getObdeFenType();
        String id = obdeFenItemVo.getId();
        if (obdeFenItemType == ObdeFenItemType.NONE) {
            destVbgItem = new ObdeFenItem(id, obdeFenItemType, null, null);
        } else if (obdeFenItemType == ObdeFenItemType.BLUR) {
            destVbgItem = new ObdeFenItem(id, obdeFenItemType, null, null);
        } else if (obdeFenItemType == ObdeFenItemType.CUSTOM) {
            destVbgItem = new ObdeFenItem(id, obdeFenItemType, null,
                    obdeFenItemVo.getItemBgPath());
        } else if (obdeFenItemType == ObdeFenItemType.PREDEFINED) {
            destVbgItem = new ObdeFenItem(id, obdeFenItemType,
                    obdeFenItemVo.getPredefinedObdeFenType(), null);
        }

        return destVbgItem;
    }

    /**
     * Numbers the items from 1 in list order and records the list size as customObdeFenCount.
     * Numbers follow position, so a null entry leaves its number unused.
     */
    private void refreshCustomBgSerialNumbers(List<ObdeFenItemVo> customObdeFenItemVos) {
        int customObdeFenItemVoCount = CollectionUtils.listSize(customObdeFenItemVos);
        customObdeFenCount = customObdeFenItemVoCount;
        if (customObdeFenItemVoCount > 0) {
            for (int i = 0; i < customObdeFenItemVos.size(); i++) {
                ObdeFenItemVo obdeFenItemVo = customObdeFenItemVos.get(i);
                if (obdeFenItemVo == null) {
                    continue;
                }
                obdeFenItemVo.setText(ObdeFenItemVo.getFormatSerialNumber(i + 1));
            }
        }
    }

    /**
     * Removes the item at the confirmed index from the displayed list, renumbers the rest, asks
     * for a redraw and adjusts the selection. If the removed index is at or before the selected
     * one, the selection moves down by one; for example, deleting 3 while 5 is selected gives 4.
     */
    public void confirmDeleteCustomBg(@NonNull ConfirmToDeleteCustomBgData confirmToDeleteCustomBgData) {
        FileLogger.debug(TAG, "confirmToDeleteCustomBg confirmToDeleteCustomBgData=" + confirmToDeleteCustomBgData);
        ObdeFenItemVo customObdeFenItemVo = confirmToDeleteCustomBgData.getObdeFenItemVo();
        int index = confirmToDeleteCustomBgData.getIndex();
        EffectListEntity effectListEntity = effectListEntities.get(EffectGroupEnum.BACKGROUND);
        if (effectListEntity != null) {
            List<ObdeFenItemVo> effectItems = (List<ObdeFenItemVo>) effectListEntity.getEffectItems();
            effectItems.remove(index);
            List<ObdeFenItemVo> customObdeFenItemVos = filterCustomObdeFenItems(effectItems);
            refreshCustomBgSerialNumbers(customObdeFenItemVos);
            effectListChangedData.setValue(new OneShotValue<>(new Object()));
            int selectedIndex = selectedEffectIndexData.getValue();
            if (index <= selectedIndex) {
                selectedIndex--;
            }
            checkAndUpdateSelectedIndex(EffectGroupEnum.BACKGROUND, selectedIndex);
        }
        // The stored list is matched by id rather than by index, because the displayed index also
        // counts the default items in front.
        String deletingCustomBgItemId = customObdeFenItemVo.getId();
        ObdeFenEffect obdeFenEffect = effectService.getObdeFenEffect();
        if (obdeFenEffect != null) {
            List<ObdeFenItem> customObdeFenItemsInCurrentEffect =
                    obdeFenEffect.getCustomVirtualBgs().getObdeFenItemList();
            if (CollectionUtils.isListNotEmpty(customObdeFenItemsInCurrentEffect)) {
                int customObdeFenIndexToRemove = -1;
                for (int i = 0; i < customObdeFenItemsInCurrentEffect.size(); i++) {
                    ObdeFenItem customObdeFenItem = customObdeFenItemsInCurrentEffect.get(i);
                    if (customObdeFenItem != null &&
                            deletingCustomBgItemId.equals(customObdeFenItem.getId())) {
                        customObdeFenIndexToRemove = i;
                        break;
                    }
                }
                // The image file is deleted before the entry leaves the stored list, then the list
                // is synced.
                if (customObdeFenIndexToRemove != -1) {
                    ObdeFenItem customObdeFenItem = customObdeFenItemsInCurrentEffect.get(customObdeFenIndexToRemove);
                    if (customObdeFenItem != null) {
                        // 删除背景图片文件
                        FileUtils.delete(customObdeFenItem.getItemBgPath());
                    }
                    customObdeFenItemsInCurrentEffect.remove(customObdeFenIndexToRemove);
                    obdeFenEffect.getCustomVirtualBgs().syncSaveToCache();
                }
            }
        }
    }

    private List<ObdeFenItemVo> filterCustomObdeFenItems(List<ObdeFenItemVo> effectItems) {
        if (!CollectionUtils.isListNotEmpty(effectItems)) {
            return null;
        }
        List<ObdeFenItemVo> results = new ArrayList<>();
        for (int i = 0; i < effectItems.size(); i++) {
            ObdeFenItemVo item = effectItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.getObdeFenType() == ObdeFenItemType.CUSTOM) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Undoes the pending-delete mode set by the long press and redraws only that item; the lists
     * and storage stay unchanged.
     */
    public void cancelDeleteCustomBg(@NonNull ConfirmToDeleteCustomBgData confirmToDeleteCustomBgData) {
        FileLogger.debug(TAG, "cancelToDeleteCustomBg confirmToDeleteCustomBgData=" + confirmToDeleteCustomBgData);
        ObdeFenItemVo customObdeFenItemVo = confirmToDeleteCustomBgData.getObdeFenItemVo();
        int index = confirmToDeleteCustomBgData.getIndex();
        customObdeFenItemVo.setMode(ObdeFenItemVo.Mode.NORMAL);
        itemChangedData.setValue(new OneShotValue<>(index));
    }

    /**
     * Only custom backgrounds react. The selected one cannot be deleted and raises deleteBlocked.
     * Others switch to pending-delete mode, are redrawn, and a confirmation request carries the
     * view, item and index.
     */
    public void onEffectItemLongClick(@NonNull View view, @NonNull BaseEffectItem effectItemVo, int index) {
        EffectGroupEnum groupEnum = effectItemVo.getEffectGroupEnum();
        if (!effectService.getEffectsRelation().checkEffectAllowed(groupEnum)) {
            // 不被允许时不做任何操作
            return;
        }

        if (groupEnum == EffectGroupEnum.BACKGROUND) {
            ObdeFenItemVo obdeFenItemVo = (ObdeFenItemVo) effectItemVo;
            ObdeFenItemType vbgType = obdeFenItemVo.getObdeFenType();
            if (vbgType == ObdeFenItemType.CUSTOM) {
                EffectListEntity backgroundInfo = effectListEntities.get(EffectGroupEnum.BACKGROUND);
                // Compared against the background list's own index, so this holds even while
                // another group's tab is showing.
                if (backgroundInfo.getIndex() == index) {
                    FileLogger.debug(TAG, "dealLongClickEffectItem can not delete bg currently in " + "use");
                    deleteBlockedData.setValue(new OneShotValue<>(new Object()));
                    return;
                }
                obdeFenItemVo.setMode(ObdeFenItemVo.Mode.PENDING_TO_DELETE);
                itemChangedData.setValue(new OneShotValue<>(index));
                confirmDeleteData.setValue(new OneShotValue<>(new ConfirmToDeleteCustomBgData(view,
                        obdeFenItemVo, index)));
            } else {
                FileLogger.debug(TAG,
                        "dealLongClickEffectItem not support long click event obdeFenItemVoType=" + vbgType);
            }
        } else {
            FileLogger.debug(TAG, "dealLongClickEffectItem not support long click event effectGroupEnum=" + groupEnum);
        }
    }

    /**
     * Carries the long-pressed view, the item and its list index from onEffectItemLongClick to the
     * confirm or cancel handler. The index is the position confirmDeleteCustomBg removes.
     */
    public static class ConfirmToDeleteCustomBgData {

        private View view;

        @NonNull
        private ObdeFenItemVo obdeFenItemVo;

        private int index;

        public ConfirmToDeleteCustomBgData(@NonNull View view, ObdeFenItemVo obdeFenItemVo,
                                           int index) {
            this.view = view;
            this.obdeFenItemVo = obdeFenItemVo;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @NonNull
        public View getView() {
            return view;
        }

        public ObdeFenItemVo getObdeFenItemVo() {
            return obdeFenItemVo;
        }

        public void setView(@NonNull View view) {
            this.view = view;
        }

        @Override
        public String toString() {
            return "ConfirmToDeleteCustomBgData{" +
                    "obdeFenItemVo=" + obdeFenItemVo +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Holds one group's items, its selected index and its intensity scale. The index starts at -1
     * until a builder sets it, and the magic-cam entity has null items.
     */
    public static class EffectListEntity {
        @NonNull
        private EffectGroupEnum effectGroupEnum;

        private List<? extends BaseEffectItem> effectItems;

        private int index = -1;

        /**
         * Set from resolveIntensityScale on each group selection: 1 when available, 0.5 when not.
         */
        private float scale = 1f;

        public EffectListEntity(@NonNull EffectGroupEnum effectGroupEnum,
                                List<? extends BaseEffectItem> effectVoList) {
            this.effectGroupEnum = effectGroupEnum;
            this.effectItems = effectVoList;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        @NonNull
        public EffectGroupEnum getEffectGroupEnum() {
            return effectGroupEnum;
        }

        public List<? extends BaseEffectItem> getEffectItems() {
            return effectItems;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
