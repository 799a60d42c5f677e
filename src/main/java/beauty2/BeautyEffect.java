/*
 * Keeps the chosen beauty items and fun type in LiveData, saves them into EffectSettings, and
 * drives a BeautyProcessor engine with them. Each setter updates state and cache first. It then
 * either posts the engine call to the handler, when the effect is initialized and not destroyed,
 * or stores it in a pending BeautyConfig and calls initializeEffect. onInitialized replays that
 * pending state once doInitialize has created the engine, which needs a non-zero frame size from
 * setFrameSize. Frames reach the engine through BeautyEffectProcessor only while isEffectReady
 * holds, and forever-observers mirror both LiveData values into the EffectsRelation flags.
 */
package beauty2;

import app.beauty.BeautyEngineImpl;
import app.effect.BaseEffect;
import app.effect2.EffectProcessData;
import app.effect2.EffectProcessDataFilter;
import beauty.BeautyItemRegistry;
import beauty.BeautyProcessor;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItem;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;
import com.telnevio.weldefen.main.data.preview.effect.IEffect;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import effect.relation.EffectsRelation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zendanex.droid.lib.Async;

public class BeautyEffect extends BaseEffect {

    private int width;
    private int height;

    /**
     * Map from a beauty item's setting-type value to its wrapper, which carries the item and its
     * current strength. It is the one map that setBeautyItem merges into and that is saved to
     * settings.
     */
    private MutableLiveData<ConcurrentHashMap<String, BeautyItemWrapper>> beautyItemsLiveData = new MutableLiveData<>();

    /**
     * 美颜列表
     */
    public LiveData<ConcurrentHashMap<String, BeautyItemWrapper>> beautyItems = beautyItemsLiveData;

    private MutableLiveData<FunType> funTypeLiveData = new MutableLiveData<>();

    /**
     * 趣味
     */
    public LiveData<FunType> funType = funTypeLiveData;

    /**
     * Created by getPendingState when a setter runs before the engine is ready; consumed and set
     * back to null in onInitialized.
     */
    private BeautyConfig pendingEffectState;

    @NonNull
    private EffectProcessDataFilter processor;

    private BeautyProcessor beautyEngine = new BeautyEngineImpl();

    public BeautyEffect(@NonNull Context context,
                        @NonNull Handler handler,
                        @NonNull EffectSettings settings,
                        @NonNull EffectsRelation relation) {
        super(context, handler, settings, relation);
        // The frame processor shares this engine instance, so levels set through this class apply
        // to the frames it processes.
        processor = new BeautyEffectProcessor(beautyEngine);

        // observeForever has no lifecycle owner, so these observers stay registered for the
        // object's lifetime and run on the main thread for each delivered value.
        beautyItems.observeForever(beautyItems -> onBeautyItemsChanged(relation, beautyItems));
        funType.observeForever(funType -> onFunTypeChanged(relation, funType));
    }

    private boolean hasBeautyItems(Map<String, BeautyItemWrapper> beautyItems) {
        // A null map counts as empty, so a never-loaded list reports false.
        return (beautyItems != null ? beautyItems.size() : 0) > 0;
    }

    private boolean isEffectEnabled(FunType funType) {
        // Null and NONE both mean no fun effect is selected.
        return funType != null && funType != FunType.NONE;
    }

    private void applyEffectChange() {
        syncInitializeEffect();
    }

    private void onBeautyItemsChanged(EffectsRelation relation, ConcurrentHashMap<String, BeautyItemWrapper> beautyItems) {
        relation.setBeautyEffected(hasBeautyItems(beautyItems));
    }

    private void onFunTypeChanged(EffectsRelation relation, FunType funType) {
        relation.setFunEffected(isEffectEnabled(funType));
    }

    private void postApplyBeautyResult(DealBeautyItemResultData dealBeautyItemResultData) {
        applyBeautyResultData(dealBeautyItemResultData);
    }

    private void postApplyFunType(FunType funType) {
        syncSetFunType(funType);
    }

    public static void releaseBeautyEngine() {
        BeautyEngineImpl.loadNativeLibrary();
    }

    /**
     * Replays the cached state once, because the base-class initializing flag makes later calls
     * return early. Cached values are posted to the LiveData first. Each cached item and the fun
     * type then go through the public setters, which re-save the cache and either apply or queue
     * the engine change.
     */
    @Override
    public void loadCachedSettings() {
        FileLogger.debug(tag, "loadCachedEffects");
        if (initializing) {
            FileLogger.warn(tag, "loadCachedEffects cached effects has loaded");
            return;
        }
        ConcurrentHashMap<String, BeautyItemWrapper> beautyItemWrapperMap = settings.getBeautyEffectSettings().getBeautyItemWrapperMap();
        if (beautyItemWrapperMap != null) {
            beautyItemsLiveData.postValue(beautyItemWrapperMap);
        }
        FunType funType = settings.getBeautyEffectSettings().getFunType();
        if (funType != null) {
            funTypeLiveData.postValue(funType);
        }

        initializing = true;

        if (beautyItemWrapperMap != null) {
            for (Map.Entry<String, BeautyItemWrapper> entry : beautyItemWrapperMap.entrySet()) {
                BeautyItemWrapper beautyItemWrapper = entry.getValue();
                setBeautyItem(beautyItemWrapper.getBeautyItem(), beautyItemWrapper.getCurrentValue());
            }
        }
        if (funType != null) {
            setFunType(funType);
        }
    }

    /**
     * 设置美颜项
     * 单项美颜可针对单项美颜进行强度调整
     */
    @Async
    public void setBeautyItem(@NonNull BeautyItem beautyItem, int value) {
        // Classifies the item by its setting type. NONE only asks for a clear, SMART_BEAUTY clears
        // and loads the registry defaults, and any other type becomes a single-item update. The
        // result is merged into the current map, published, saved, and then applied on the handler
        // or queued for initialization.
        FileLogger.debug(tag, "setBeautySettingItem beautyItem=" + beautyItem + ",value=" + value);
        DealBeautyItemResultData dealBeautyItemResultData = new DealBeautyItemResultData();
        BeautySettingType beautySettingType = BeautySettingType.getBeautySettingTypeByValue(beautyItem.getBeautySettingTypeValue());
        if (beautySettingType == BeautySettingType.NONE) {
            dealNoneBeauty(beautyItem, value, dealBeautyItemResultData);
        } else if (beautySettingType == BeautySettingType.SMART_BEAUTY) {
            dealSmartBeauty(dealBeautyItemResultData);
        } else {
            dealCommonBeauty(beautyItem, value, dealBeautyItemResultData);
        }
        ConcurrentHashMap<String, BeautyItemWrapper> currentBeautyItemWrapperMap = beautyItemsLiveData.getValue();
        // With no map published yet a new one is started, so the merge below always has a target.
        if (currentBeautyItemWrapperMap == null) {
            currentBeautyItemWrapperMap = new ConcurrentHashMap<>();
        }
        // Example: the current map holds A=30 and B=50. A common update of B to 70 does not clear,
        // giving A=30 and B=70. A SMART_BEAUTY request clears first and leaves only the registry
        // defaults. A NONE request clears and adds nothing, leaving an empty map.
        if (dealBeautyItemResultData.isNeedToClearCurrentBeautyItem()) {
            currentBeautyItemWrapperMap.clear();
        }
        Map<String, BeautyItemWrapper> beautyItemWrapperMap = dealBeautyItemResultData.getBeautyItemWrapperMap();
        if (CollectionUtils.isMapNotEmpty(beautyItemWrapperMap)) {
            currentBeautyItemWrapperMap.putAll(beautyItemWrapperMap);
        }
        // setValue, unlike postValue, makes the new map visible to getValue at once, so the next
        // call merges into it; LiveData requires setValue on the main thread.
        beautyItemsLiveData.setValue(currentBeautyItemWrapperMap);
        settings.getBeautyEffectSettings().setBeautyItemWrapperMap(currentBeautyItemWrapperMap);
        // The cache is saved before the engine is touched, so the stored choice is kept even while
        // the engine is not initialized.
        settings.syncSaveToCache();

        if (isInitializedAndNotDestroyed()) {
            // The posted task pushes levels on the handler's thread, and only if no fun type is
            // selected at that time.
            handler.post(() -> {
                postApplyBeautyResult(dealBeautyItemResultData);
            });
        } else {
            FileLogger.warn(tag, "setBeautySettingItem save funType to TargetEffectData and init effect");
            // Before initialization the result is parked in the pending state and initializeEffect
            // is asked to start the engine; onInitialized applies it afterwards.
            getPendingState().setGroup(dealBeautyItemResultData);
            initializeEffect();
        }
    }

    /**
     * 设置趣味类型
     */
    public void setFunType(@NonNull FunType funType) {
        FileLogger.debug(tag, "setFunType funType=" + funType);
        // postValue delivers later, so getValue can still return the previous type right after
        // this call.
        if (this.funTypeLiveData.getValue() == null || this.funTypeLiveData.getValue() != funType) {
            this.funTypeLiveData.postValue(funType);
        }

        // The cache is rewritten only when the stored type differs, so a repeated selection causes
        // no save.
        if (funType != settings.getBeautyEffectSettings().getFunType()) {
            settings.getBeautyEffectSettings().setFunType(funType);
            settings.syncSaveToCache();
        }

        if (isInitializedAndNotDestroyed()) {
            handler.post(() -> {
                postApplyFunType(funType);
            });
        } else {
            FileLogger.warn(tag, "setFunType save funType to TargetEffectData and init effect");
            // Queued like a beauty change; onInitialized applies the pending fun type after any
            // pending beauty group.
            getPendingState().setFunType(funType);
            initializeEffect();
        }
    }

    @WorkerThread
    public void syncSetFunType(@NonNull FunType funType) {
        FileLogger.debug(tag, "syncSetFunType funType = " + funType);
        // Switching to NONE restores every stored item level on the engine, because
        // applyBeautyResultData skips levels while a fun type is active. Any other type first sets
        // the NONE registry item to level 0. In both cases the fun type itself is then passed to
        // the engine.
        if (funType == FunType.NONE) {
            Map<String, BeautyItemWrapper> beautyItemWrapperMap = beautyItemsLiveData.getValue();
            if (CollectionUtils.isMapNotEmpty(beautyItemWrapperMap)) {
                for (Map.Entry<String, BeautyItemWrapper> entry : beautyItemWrapperMap.entrySet()) {
                    BeautyItemWrapper beautyItemWrapper = entry.getValue();
                    if (beautyItemWrapper == null) {
                        continue;
                    }
                    beautyEngine.setItemLevel(beautyItemWrapper.getBeautyItem(), beautyItemWrapper.getCurrentValue());
                }
            }
        } else {
            beautyEngine.setItemLevel(BeautyItemRegistry.getItemByType(BeautySettingType.NONE), 0);
        }
        beautyEngine.setFunType(funType);
    }

    @Override
    public void setFrameSize(int width, int height) {
        // Example: going from 0x0 to 1280x720 counts as a change and stores the new size.
        boolean changed = !(this.width == width && this.height == height);
        if (changed) {
            this.width = width;
            this.height = height;
        }
        // The initialize step is posted when the size changed, or when it is unchanged but the
        // effect is not initialized or is destroyed. An unchanged size on a live effect posts
        // nothing.
        if (!changed ? !isInitializedAndNotDestroyed() : true) {
            handler.post(() -> {
                applyEffectChange();
            });
        }
    }

    @Override
    public boolean processFrame(@NonNull EffectProcessData effectProcessData) {
        // Until the effect is ready the frame is left untouched and false is returned; otherwise
        // the processor's result tells whether the frame data was replaced.
        if (isEffectReady()) {
            return processor.matches(effectProcessData);
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        // True when at least one beauty item is stored or a fun type other than NONE is selected;
        // false with neither.
        boolean initialized = hasBeautyItems(beautyItems.getValue());
        if (!initialized) {
            initialized = isEffectEnabled(funType.getValue());
        }
        return initialized;
    }

    @NonNull
    @Override
    public IEffect.EffectInitState getInitState() {
        return initState;
    }

    @Override
    protected void onInitialized() {
        FileLogger.debug(tag, "syncEffectInitializeSuccess");
        // Pending beauty levels are applied before the fun type. A pending fun type is therefore
        // selected after them, and a pending NONE reapplies all stored levels last.
        if (pendingEffectState != null) {
            DealBeautyItemResultData dealBeautyItemResultData = pendingEffectState.getGroup();
            if (dealBeautyItemResultData != null) {
                applyBeautyResultData(dealBeautyItemResultData);
            }
            FunType funType = pendingEffectState.getFunType();
            if (funType != null) {
                syncSetFunType(funType);
            }
            // Clearing the pending state makes the replay run once per initialization.
            pendingEffectState = null;
        }
    }

    @Override
    protected void onDestroy() {
        FileLogger.debug(tag, "syncRealEffectDestroy");
        beautyEngine.destroy();
    }

    @Override
    protected boolean doInitialize() {
        FileLogger.debug(tag, "syncRealEffectInitialize");
        // The engine is created only with a known frame size. A zero width or height returns
        // false, so setFrameSize must supply a size before initialization can succeed.
        if (width != 0 && height != 0) {
            beautyEngine.init(context, width, height);
            FileLogger.debug(tag, "syncRealEffectInitialize end");
            return true;
        }
        return false;
    }

    @WorkerThread
    private void applyBeautyResultData(@NonNull DealBeautyItemResultData dealBeautyItemResultData) {
        FileLogger.debug(tag, "syncSetBeautySettingItem dealBeautyItemResultData = " + dealBeautyItemResultData);
        // Levels are pushed only while no fun type is selected. Otherwise they stay in the stored
        // map, and syncSetFunType(NONE) applies them later.
        if (isNoneFunType()) {
            if (dealBeautyItemResultData.needToClearCurrentBeautyItem) {
                // A clearing result first sets the NONE registry item to level 0, then applies
                // each item in the result; for a SMART_BEAUTY request those are the registry
                // defaults.
                BeautyItem beautyItem = BeautyItemRegistry.getItemByType(BeautySettingType.NONE);
                beautyEngine.setItemLevel(beautyItem, 0);
            }
            for (Map.Entry<String, BeautyItemWrapper> entry : dealBeautyItemResultData.getBeautyItemWrapperMap().entrySet()) {
                BeautyItemWrapper beautyItemWrapper = entry.getValue();
                beautyEngine.setItemLevel(beautyItemWrapper.getBeautyItem(), beautyItemWrapper.getCurrentValue());
            }
        }
    }

    private boolean isNoneFunType() {
        // Null counts as NONE, so before any fun type is chosen beauty levels are applied.
        FunType funType = funTypeLiveData.getValue();
        return funType == null || funType == FunType.NONE;
    }

    /**
     * 处理自定义美颜
     */
    private void dealCommonBeauty(@NonNull BeautyItem beautyItem, int value, @NonNull DealBeautyItemResultData dealBeautyResultData) {
        // Reuses the stored wrapper for this setting type when there is one and updates its value
        // in place; otherwise it wraps the item. The result holds just that wrapper, keyed by its
        // setting-type value, and does not clear.
        FileLogger.debug(tag, "dealSetCommonBeauty beautyItem=" + beautyItem + ",value=" + value);
        dealBeautyResultData.setNeedToClearCurrentBeautyItem(false);
        BeautySettingType beautySettingType = BeautySettingType.getBeautySettingTypeByValue(beautyItem.getBeautySettingTypeValue());
        ConcurrentHashMap<String, BeautyItemWrapper> currentBeautyItemWrapperMap = beautyItemsLiveData.getValue();
        BeautyItemWrapper beautyItemWrapper = null;
        if (currentBeautyItemWrapperMap != null) {
            beautyItemWrapper = currentBeautyItemWrapperMap.get(beautyItem.getBeautySettingTypeValue());
        }
        if (beautyItemWrapper == null) {
            beautyItemWrapper = new BeautyItemWrapper(beautyItem);
        }
        beautyItemWrapper.setCurrentValue(value);
        Map<String, BeautyItemWrapper> beautyItemWrapperMap = dealBeautyResultData.getBeautyItemWrapperMap();
        beautyItemWrapperMap.put(beautyItemWrapper.getBeautyItem().getBeautySettingTypeValue(), beautyItemWrapper);
        dealBeautyResultData.setBeautyItemWrapperMap(beautyItemWrapperMap);
    }

    /**
     * 处理无美颜
     */
    private void dealNoneBeauty(@NonNull BeautyItem beautyItem, int value, @NonNull DealBeautyItemResultData dealBeautyResultData) {
        FileLogger.debug(tag, "dealSetNoneBeauty beautyItem=" + beautyItem + ",value=" + value);
        // Only the clear flag is set and the result carries no items, so the merged map ends up
        // empty.
        dealBeautyResultData.setNeedToClearCurrentBeautyItem(true);
    }

    /**
     * 处理超级美颜
     */
    private void dealSmartBeauty(@NonNull DealBeautyItemResultData dealBeautyResultData) {
        FileLogger.debug(tag, "dealSetSmartBeauty");
        // Clears the current items and fills the result with the registry's default wrappers,
        // keyed by setting-type value, so a later default with the same key replaces an earlier
        // one.
        dealBeautyResultData.setNeedToClearCurrentBeautyItem(true);
        List<BeautyItemWrapper> defaultBeautyItemWrappers = BeautyItemRegistry.getDefaultItemWrappers();
        Map<String, BeautyItemWrapper> beautyItemWrapperMap = dealBeautyResultData.getBeautyItemWrapperMap();
        for (BeautyItemWrapper beautyItemWrapper : defaultBeautyItemWrappers) {
            beautyItemWrapperMap.put(beautyItemWrapper.getBeautyItem().getBeautySettingTypeValue(), beautyItemWrapper);
        }
        dealBeautyResultData.setBeautyItemWrapperMap(beautyItemWrapperMap);
    }

    private BeautyConfig getPendingState() {
        // Created on first need, so several setters before initialization fill one shared
        // BeautyConfig.
        if (pendingEffectState == null) {
            pendingEffectState = new BeautyConfig();
        }
        return pendingEffectState;
    }

}
