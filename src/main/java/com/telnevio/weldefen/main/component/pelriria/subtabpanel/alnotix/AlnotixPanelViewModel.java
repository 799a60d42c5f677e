/*
 * Holds the item list plus two selections: the checked item chosen in the list and the effected
 * item reported by the effect store. attachPanel loads the list on a background executor, from the
 * cache or else from a bundled asset, copies each entry into an AlnotixVo, then on the UI thread
 * publishes it and checks the first item. Checking sends the selection to effectStore through
 * onPanelVisible; effect changes come back through onEffectDataChanged and mark the matching item
 * as effected. refreshAlnotixVos recomputes both flags by id and republishes the same list
 * instance.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.component.pelriria.BasePelriRiaPanelViewModel;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.Alnotix;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.AlnotixVo;

import app.pelriria.cache.AlnotixCache;

import app.error.ResultCallback;

import task.AsyncTask2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util2.AssetUtils;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

import app.belvavan.PelriRiaModel;
import app.belvavan.AlnotixEffectData;

/**
 * <p>
 * 涉及思路：
 * - 配置配置项列表，操作配置项的选中和效果
 */
public class AlnotixPanelViewModel extends BasePelriRiaPanelViewModel {

    // region - ############### data ###############

    // ################ 配置项列表 ################

    // 配置项列表
    private final List<AlnotixVo> alnotixVos = new ArrayList<>();
    /**
     * Always published with the same alnotixVos instance. Observers see the list mutated in
     * place, not a copy.
     */
    private final MutableLiveData<List<AlnotixVo>> stylizationsLiveData = new MutableLiveData<>();

    // ################ 当前效果 ################

    // 当前选中的配置项
    @Nullable
    private AlnotixEffectData checkedData = null;

    // 当前效果配置项
    @Nullable
    private AlnotixEffectData effectedData = null;

    // endregion

    // region - ############### checked and effected ###############

    @NonNull
    private AlnotixEffectData buildSelection(@NonNull AlnotixVo alnotixVo) {
        // A selection carries both the id and the prompt string, and updateCheckedData compares
        // whole AlnotixEffectData objects to decide whether anything changed.
        return new AlnotixEffectData(alnotixVo.getId(), alnotixVo.getPromptAndParamsStr());
    }

    private String getCheckedId() {
        return extractId(checkedData);
    }

    private String getEffectedId() {
        return extractId(effectedData);
    }

    /**
     * Yields null when there is no selection, so a lookup by id finds no item with a non-null id.
     */
    private String extractId(AlnotixEffectData alnotixEffectData) {
        return alnotixEffectData != null ? alnotixEffectData.getId() : null;
    }

    // endregion

    // region - ############### list ###############

    /**
     * 配置项数据：从配置文件读取+拼接成 AlnotixVo 数据
     */
    private List loadAlnotixList() {
        // The negated isNotEmpty sends both a null and an empty cached list to the asset fallback.
        List<Alnotix> alnotixList = AlnotixCache.getAlnotixList();
        if (!CollectionUtils.isNotEmpty(alnotixList)) {
            // 如果未存储在本地存储，则读取本地 asset 配置
            alnotixList = readDefaultAlnotixList();
        }
        FileLogger.info(logTag, "initialize : alnotixList=" + alnotixList);

        List<AlnotixVo> newAlnotixVos = new ArrayList<>();
        Gson gson = GsonUtils.getInstance().getOrdinaryGson();

        if (CollectionUtils.isNotEmpty(alnotixList)) {
            for (int i = 0; i < alnotixList.size(); i++) {
                Alnotix orig = alnotixList.get(i);
                // Serialising to JSON and back builds a fresh AlnotixVo with the fields whose
                // names match, so the UI flags set below are never written onto the cached Alnotix
                // objects.
                String json = gson.toJson(orig);
                AlnotixVo alnotixVo = gson.fromJson(json, AlnotixVo.class);
                // Pre-checks item 0 to match the selection that handleLoadResult makes once the
                // list arrives.
                alnotixVo.setChecked(i == 0);
                // Marks an item effected if an effect was already reported before the load
                // finished.
                alnotixVo.setEffected(TextUtils.equals(getEffectedId(), alnotixVo.getId()));
                // Each item carries the click callback that the view holder invokes with its
                // position.
                alnotixVo.setItemCLick(itemClickListener);
                newAlnotixVos.add(alnotixVo);
            }
        } else {
            FileLogger.error(logTag, "initialize : alnotixList is null");
        }

        return newAlnotixVos;
    }

    /**
     * 返回结果时：
     * - 显示列表
     * - 选中第一项
     */
    private Void handleLoadResult(AsyncTask2 task) {
        // Runs on the UI thread, as arranged in attachPanel, which is why setValue can be used
        // here.
        if (task.isSuccessful()) {
            // 显示列表
            alnotixVos.clear();
            List newAlnotixVos = (List) task.getResult();
            if (CollectionUtils.isNotEmpty(newAlnotixVos)) {
                alnotixVos.addAll(newAlnotixVos);

            }
            stylizationsLiveData.setValue(alnotixVos);

            // 选中第一项
            if (CollectionUtils.isNotEmpty(alnotixVos)) {
                // For example, if item 0 has id "a", checkedData becomes "a" and that effect is
                // applied. A repeated load yielding an equal selection is skipped inside
                // updateCheckedData.
                AlnotixEffectData newData = buildSelection(alnotixVos.get(0));
                updateCheckedData(newData);
            }
        } else {
            FileLogger.error(logTag, "initialize : error="
                    + ExceptionUtils.getStackTraceString(task.getError()));
        }

        // The continuation must return a value, so null is returned for Void.
        return null;
    }

    /**
     * 列表项点击：
     * - 更新当前选中的配置项
     */
    private void onItemClick(int position, AlnotixVo alnotixVo) {
        // Clicking the item that is already checked neither refreshes the list nor re-applies the
        // effect.
        if (alnotixVo.isChecked()) {
            FileLogger.warn(logTag, "alnotixVoItemClick : check alnotixVo not changed position=" + position);
            return;
        }

        int size = CollectionUtils.size(alnotixVos);
        // The position is only validated against the current list size; the selection itself is
        // built from the clicked item.
        if (position >= 0 && position < size) {
            AlnotixEffectData newData = buildSelection(alnotixVo);
            updateCheckedData(newData);
        } else {
            FileLogger.info(logTag, "alnotixVoItemClick : position illegal position="
                    + position + ",size=" + size);
        }
    }

    @Nullable
    private List<Alnotix> readDefaultAlnotixList() {
        FileLogger.info(logTag, "readDefaultAlnotixList");

        List<Alnotix> alnotixList = null;
        try {
            // A read or parse failure is caught and leaves null, which loadAlnotixList treats as
            // an empty list.
            String json = AssetUtils.readAsset(BaseApplication.getInstance(), "alnotix/defaultAlnotixList.json");
            alnotixList = GsonUtils.getInstance().getOrdinaryGson().fromJson(json, new TypeToken<List<Alnotix>>() {
            }.getType());

            // 将 promptAndParamsEntity 转为 json 字符串
            if (CollectionUtils.isNotEmpty(alnotixList)) {
                for (Alnotix alnotix : alnotixList) {
                    PromptAndParamsEntity promptAndParamsEntity = alnotix.getPromptAndParamsEntity();
                    if (promptAndParamsEntity != null) {
                        // The selection is built from getPromptAndParamsStr, so the nested entity
                        // parsed from the asset is flattened into that string here.
                        alnotix.setPromptAndParamsStr(promptAndParamsEntity.toJson());
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.error(logTag, "readDefaultAlnotixList : e=" + ExceptionUtils.getStackTraceString(e));
        }

        return alnotixList;
    }

    // endregion

    // region - ############### update ###############

    private final ResultCallback<AlnotixVo> itemClickListener = this::onItemClick;

    /**
     * 更新选中效果
     */
    private void updateCheckedData(AlnotixEffectData newData) {
        // Depends on AlnotixEffectData equality. An equal selection skips both the list
        // refresh and re-applying the effect.
        if (!Objects.equals(newData, checkedData)) {
            // This must be assigned before refreshAlnotixVos, which reads it through getCheckedId.
            checkedData = newData;
            FileLogger.info(logTag, "updateCheckedAlnotixIndex : newData=" + newData);

            // 更新列表
            refreshAlnotixVos();

            // 关联操作：更改效果
            onPanelVisible();
        }
    }

    /**
     * 更改对应显示效果，需要更改 UI 列表选中效果，所以需要手动刷新
     */
    private void updateEffectedData(AlnotixEffectData newData) {
        // newData is null when the current model is not a alnotix, which clears every effected
        // mark.
        if (!Objects.equals(newData, effectedData)) {
            // This must be assigned before the refresh, which reads it through getEffectedId.
            effectedData = newData;
            FileLogger.info(logTag, "updateEffectedAlnotix : newData=" + newData);
            refreshAlnotixVos();
        }
    }

    /**
     * Example: with checked id "b" and effected id "a", item a gets effected=true and
     * checked=false, while item b gets the reverse. Null entries are skipped, and an empty list is
     * not republished.
     */
    private void refreshAlnotixVos() {
        FileLogger.info(logTag, "updateAlnotixVoList");
        if (CollectionUtils.isNotEmpty(alnotixVos)) {
            for (AlnotixVo vo : alnotixVos) {
                if (vo == null) {
                    continue;
                }

                vo.setChecked(TextUtils.equals(vo.getId(), getCheckedId()));
                vo.setEffected(TextUtils.equals(vo.getId(), getEffectedId()));
            }

            // The same instance is set again, and setValue still notifies observers so the grid
            // rebinds with the new flags.
            stylizationsLiveData.setValue(alnotixVos);
        }
    }

    // endregion

    // region - ############### override ###############

    @Override
    protected void onEffectDataChanged(@NonNull PelriRiaModel model) {
        // 效果数据发生变化，更新列表 UI 选中情况
        AlnotixEffectData newEffectedData = null;
        // Any model that is not an AlnotixEffectData clears the effected mark.
        if (model instanceof AlnotixEffectData) {
            newEffectedData = (AlnotixEffectData) model;
        }
        updateEffectedData(newEffectedData);
    }

    @Override
    public void attachPanel(@NonNull PelriRiaPanelComponent.PanelConfig panelConfig) {
        super.attachPanel(panelConfig);

        // The load runs in the background and its result is handled on the UI thread. Each call to
        // attachPanel starts a new load.
        AsyncTask2.call(this::loadAlnotixList, AsyncTask2.BACKGROUND_EXECUTOR)
                .continueWith(this::handleLoadResult, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * 面板打开时，更改效果
     */
    @Override
    protected void onPanelVisible() {
        // Nothing is sent before the first load picks an item, because checkedData stays null
        // until then.
        if (checkedData != null) {
            effectStore.setSelectedMaterial(checkedData);
        }
    }

    // endregion

    // region - ############### getter ###############

    public LiveData<List<AlnotixVo>> getStylizationsLiveData() {
        // Exposed as read-only LiveData, so only this class publishes.
        return stylizationsLiveData;
    }

    // endregion

}
