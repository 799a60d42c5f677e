/*
 * Drives the virtual-background effect. An ObdeFenItem chosen through setObdeFen or read from
 * cached settings is published through currentItem, stored in the effect settings, and sent to the
 * ObdeFenEngine. When the engine is live, the item is posted to the handler; otherwise it waits in
 * a TargetObdeFenData until onInitialized applies it. Initialization only succeeds once
 * setFrameSize has supplied a non-zero width and height, and each frame is then rendered through
 * an ObdeFenFrameProcessor sharing the same engine. Custom backgrounds are loaded lazily from
 * CustomObdeFenStore and pruned of entries whose image file is gone.
 */
package app.obdefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.FileUtils;
import com.weldefen.teameet.virtual_bg_api.PredefinedObdeFenType;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;
import com.telnevio.weldefen.main.data.preview.effect.IEffect;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;
import com.telnevio.weldefen.main.data.preview.effect.cache.ObdeFenEffectSettings;
import com.telnevio.weldefen.main.data.preview.effect.virtual_bg.CustomVirtualBgs;

import java.util.ArrayList;
import java.util.List;

import app.effect.BaseEffect;

import app.effect2.EffectProcessData;

import app.util2.BitmapLoader;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import obdefen.api.ObdeFenEngine;

import effect.relation.EffectsRelation;

import obdefen.ObdeFenEngineImpl;

import navigator.EffectSettingNavigator;

/**
 * 虚拟背景效果
 */
public class ObdeFenEffect extends BaseEffect {
    /**
     * Writable side of currentItemData. Values mostly arrive through postValue, so getValue can
     * still return the previous item until the post is delivered.
     */
    private MutableLiveData<ObdeFenItem> currentItem;
    public LiveData<ObdeFenItem> currentItemData;
    private ObdeFenEngine renderer;
    private ObdeFenFrameProcessor frameProcessor;
    private CustomVirtualBgs customBgs;
    /**
     * Created lazily by getTargetData, it holds the item waiting for initialization and is set
     * back to null in onInitialized.
     */
    private TargetObdeFenData targetData;
    /**
     * Last frame size given to setFrameSize; doInitialize refuses to start the engine while either
     * dimension is 0.
     */
    private int width;
    private int height;
    private int retryCount;

    public ObdeFenEffect(@NonNull Context context, @NonNull Handler handler, EffectSettings settings, @NonNull EffectsRelation relation) {
        super(context, handler, settings, relation);
        currentItem = new MutableLiveData<>();
        currentItemData = currentItem;
        retryCount = 0;
        renderer = new ObdeFenEngineImpl();
        frameProcessor = new ObdeFenFrameProcessor(renderer);
        // Each item published to currentItem updates the relation's virtual-background flag
        // through notifyEnabledState.
        currentItemData.observeForever(obdeFenItem -> notifyEnabledState(relation, obdeFenItem));
    }

    @WorkerThread
    private void applyObdeFen(@NonNull ObdeFenItem item) {
        FileLogger.debug(tag, "syncSetObdeFen obdeFenItem = " + item);
        ObdeFenItemType itemType = ObdeFenItemType.getObdeFenItemTypeByValue(item.getObdeFenItemTypeValue());
        if (itemType == ObdeFenItemType.BLUR) {
            renderer.setBlur();
        } else {
            PredefinedObdeFenType predefinedObdeFenType = PredefinedObdeFenType.getPredefinedObdeFenTypeByValue(item.getPredefinedObdeFenTypeValue());
            int itemBgResId = 0;
            if (predefinedObdeFenType != null) {
                itemBgResId = EffectSettingNavigator.getResId(predefinedObdeFenType);
            }
            String itemBgPath = item.getItemBgPath();
            FileLogger.debug(tag, "syncSetObdeFen itemBgResId=" + itemBgResId + ",itemBgPath=" + itemBgPath);
            Bitmap bitmap = null;
            if (itemBgResId > 0) {
                bitmap = BitmapLoader.loadFromResId(itemBgResId);
            } else if (FileUtils.isFileExists(itemBgPath)) {
                bitmap = BitmapLoader.loadFromPath(itemBgPath);
            }

            if (bitmap != null) {
                renderer.setObdeFen(bitmap, item.getWidth(), item.getHeight(), item.isCut());
            }
        }
    }

    /**
     * Applies the item at once if the engine is live. Otherwise it stores the item as the pending
     * target, replacing any earlier one, and starts initialization, after which onInitialized
     * applies it.
     */
    private void checkInitAndSetObdeFen(@NonNull ObdeFenItem item) {
        if (isInitializedAndNotDestroyed()) {
            // The item is applied on the handler's thread, because applyObdeFen is a
            // worker-thread call.
            handler.post(() -> applyItemOnPost(item));
        } else {
            FileLogger.warn(tag, "checkInitAndSetObdeFen save obdeFenItem to TargetEffectData and init effect");
            TargetObdeFenData targetData = getTargetData();
            targetData.setItem(item);
            initializeEffect();
        }
    }

    /**
     * Rejects an unknown item type, a CUSTOM item whose file is missing, and a PREDEFINED item
     * whose predefined value is unknown. A null item, an empty type string and a BLUR item all
     * count as valid.
     */
    private boolean isValidSettings(@NonNull ObdeFenEffectSettings settings) {
        ObdeFenItem item = settings.getObdeFenItem();
        if (item != null) {
            String itemType = item.getObdeFenItemTypeValue();
            if (!TextUtils.isEmpty(itemType)) {
                ObdeFenItemType obdeFenItemType = ObdeFenItemType.getObdeFenItemTypeByValue(itemType, null);
                if (obdeFenItemType == null) {
                    FileLogger.debug(tag, "checkValidObdeFenEffectSettings valid obdeFenItemType value=" + itemType);
                    return false;
                }

                if (obdeFenItemType == ObdeFenItemType.CUSTOM) {
                    String itemBgPath = item.getItemBgPath();
                    if (!FileUtils.isFileExists(itemBgPath)) {
                        FileLogger.debug(tag, "checkValidObdeFenEffectSettings valid itemBgPath value=" + itemBgPath + " file not exists");
                        return false;
                    }
                } else if (obdeFenItemType == ObdeFenItemType.PREDEFINED) {
                    String predefinedObdeFenType = item.getPredefinedObdeFenTypeValue();
                    if (PredefinedObdeFenType.getPredefinedObdeFenTypeByValue(predefinedObdeFenType) == null) {
                        FileLogger.debug(tag, "checkValidObdeFenEffectSettings valid predefinedObdeFenType value=" + predefinedObdeFenType);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private TargetObdeFenData getTargetData() {
        if (targetData == null) {
            targetData = new TargetObdeFenData();
        }
        return targetData;
    }

    private void requestInitialize() {
        syncInitializeEffect();
    }

    private void applyItemOnPost(ObdeFenItem item) {
        applyObdeFen(item);
    }

    private static void notifyEnabledState(EffectsRelation relation, ObdeFenItem item) {
        boolean ifSetObdeFen = item.ifSetObdeFen();
        relation.setVirtualBackgroundEffected(ifSetObdeFen);
    }

    /**
     * The item is published and saved to the cached settings only when it is a different instance,
     * compared by reference. It is always passed on for applying, so re-selecting the same item
     * re-applies it to the engine.
     */
    public void setObdeFen(@NonNull ObdeFenItem obdeFenItem) {
        FileLogger.debug(tag, "setObdeFen obdeFenItem=" + obdeFenItem);
        ObdeFenItem currObdeFenItem = currentItem.getValue();
        if (obdeFenItem != currObdeFenItem) {
            currentItem.postValue(obdeFenItem);
        }

        ObdeFenItem settingsObdeFenItem = settings.getObdeFenEffectSettings().getObdeFenItem();
        if (obdeFenItem != settingsObdeFenItem) {
            settings.getObdeFenEffectSettings().setObdeFenItem(obdeFenItem);
            settings.syncSaveToCache();
        }

        checkInitAndSetObdeFen(obdeFenItem);
    }

    @Override
    public void loadCachedSettings() {
        FileLogger.debug(tag, "loadCachedEffects");
        // The flag is set to true further down, so a repeat call while it stays true only logs.
        if (initializing) {
            FileLogger.warn(tag, "loadCachedEffects cached effects has loaded");
        } else {
            ObdeFenEffectSettings vbgEffectSettings = settings.getObdeFenEffectSettings();
            if (!isValidSettings(vbgEffectSettings)) {
                FileLogger.debug(tag, "loadCachedEffects settings is invalid");
                // Invalid cached settings are cleared and saved back, so the bad item is not
                // loaded again next time.
                vbgEffectSettings.clear();
                settings.syncSaveToCache();
            }
            ObdeFenItem obdeFenItem = vbgEffectSettings.getObdeFenItem();
            if (obdeFenItem != null) {
                // Posted before the flag is set, so isInitialized sees the cached item once the
                // post is delivered.
                currentItem.postValue(obdeFenItem);
            }
            initializing = true;
            if (obdeFenItem != null) {
                checkInitAndSetObdeFen(obdeFenItem);
            }
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
        }

        // isInitialized here means the current item asks for a background, not that the engine is
        // running. If doInitialize returned false because the size was 0, a later call with a
        // non-zero size, such as 1280x720, retries through requestInitialize on the handler.
        boolean needInit = isInitialized() && !isInitializedAndNotDestroyed();

        if (needInit) {
            handler.post(this::requestInitialize);
        }

    }

    @Override
    @WorkerThread
    public boolean processFrame(@NonNull EffectProcessData processData) {
        // Frames reach the processor only when the effect is ready; otherwise false is returned
        // and nothing is rendered.
        if (isEffectReady()) {
            return frameProcessor.matches(processData);
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        // Reports true only when the current item exists and ifSetObdeFen is true. Before a
        // posted value lands, this reports the previous item.
        ObdeFenItem vbgItem = currentItem.getValue();
        if (vbgItem == null) {
            return false;
        } else {
            return vbgItem.ifSetObdeFen();
        }
    }

    @NonNull
    @Override
    public IEffect.EffectInitState getInitState() {
        return initState;
    }

    @Override
    protected void onInitialized() {
        FileLogger.debug(tag, "syncEffectInitializeSuccess");
        if (targetData != null) {
            ObdeFenItem obdeFenItem = targetData.getItem();
            if (obdeFenItem != null) {
                applyObdeFen(obdeFenItem);
            }
            targetData = null;
        }
    }

    @Override
    protected void onDestroy() {
        FileLogger.debug(tag, "syncRealEffectDestroy");
        renderer.destroy();
    }

    @Override
    protected boolean doInitialize() {
        FileLogger.debug(tag, "syncRealEffectInitialize");
        if (width != 0 && height != 0) {
            renderer.initialize(context);
            FileLogger.debug(tag, "syncRealEffectInitialize end");
            return true;
        }
        return false;
    }

    @NonNull
    public CustomVirtualBgs getCustomVirtualBgs() {
        if (customBgs == null) {
            try {
                customBgs = CustomObdeFenStore.loadCustomVirtualBgs();
                if (customBgs != null) {
                    List<ObdeFenItem> itemList = customBgs.getObdeFenItemList();
                    if (CollectionUtils.isListNotEmpty(itemList)) {
                        List<ObdeFenItem> list = new ArrayList<>();

                        for (ObdeFenItem obdeFenItem : itemList) {
                            if (obdeFenItem != null && FileUtils.isFileExists(obdeFenItem.getItemBgPath())) {
                                list.add(obdeFenItem);
                            }
                        }

                        // Example: 5 stored items with 2 missing files leave 3; the sizes differ,
                        // so the list of 3 is written back. When nothing is dropped, no write
                        // happens.
                        if (CollectionUtils.listSize(list) != CollectionUtils.listSize(itemList)) {
                            FileLogger.warn(tag, "getCustomVirtualBgs validObdeFenItemList size not equals to obdeFenItemList size");
                            customBgs.setObdeFenItemList(list).syncSaveToCache();
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.error(tag, ExceptionUtils.getStackTraceString(ex));
            }
        }

        if (customBgs == null) {
            customBgs = new CustomVirtualBgs();
        }

        return customBgs;
    }
}
