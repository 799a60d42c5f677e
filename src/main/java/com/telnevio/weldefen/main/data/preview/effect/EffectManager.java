/*
 * Runs video frames through a beauty effect, plus a background effect from Android Pie on, on a
 * dedicated HandlerThread, and passes the results to the peer connection. Frames enter at
 * processData; those for which the PelriRia controller's canGenerate is false go to
 * processThroughEffects, and frames the controller hands back arrive through dispatchFrame. When
 * every effect reports bypassed, a frame is placed in a single pending slot, which one reused task
 * drains on the worker thread, so only the newest frame is processed and older ones are recycled.
 * Otherwise the frame goes straight to the peer. destroy queues effect release onto the same
 * thread.
 */
package com.telnevio.weldefen.main.data.preview.effect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import app.celebrity.CelebrityHandler;
import app.celebrity.CelebrityState;
import app.effect2.EffectProcessData;
import app.effect2.SdkVersionUtils;
import app.pelriria.PelriRiaController;
import app.pelriria.PelriRiaGenerateController;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.obdefen.ObdeFenEffect;
import beauty2.BeautyEffect;
import conference.credit.CreditProvider;
import effect.relation.EffectsRelation;
import effect.relation.EffectsRelationHandler;
import talsalin.TalsaLinHandler;
import talsalin.TalsaLinManager;
import effectsettings.SettingsLoader;

import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zendanex.droid.lib.PeerConnectionUtils;

public class EffectManager implements IEffectManager {

    /**
     * Both lists are fixed at class load from the OS level; below Pie neither contains BACKGROUND.
     */
    private static List<IEffect.EffectType> initOrderTypes;
    /**
     * Beauty comes before background, and this order is used both for the bypass check and for
     * processing each frame.
     */
    private static List<IEffect.EffectType> processOrderTypes;

    static {
        initOrderTypes = new ArrayList<>();

        if (SdkVersionUtils.isAndroidPieOrLater()) {
            initOrderTypes.add(IEffect.EffectType.BACKGROUND);
        }

        initOrderTypes.add(IEffect.EffectType.BEAUTY);

        processOrderTypes = new ArrayList<>();

        processOrderTypes.add(IEffect.EffectType.BEAUTY);

        if (SdkVersionUtils.isAndroidPieOrLater()) {
            processOrderTypes.add(IEffect.EffectType.BACKGROUND);
        }
    }

    /**
     * BEAUTY is always present and BACKGROUND only from Pie on, so a lookup by type may return
     * null.
     */
    private Map<IEffect.EffectType, IEffect> effectMap = new HashMap<>();

    /**
     * Single slot for the newest frame waiting for the worker thread; it is written only while
     * frameLock is held.
     */
    private volatile EffectProcessData pendingFrame;
    /**
     * True while a FrameProcessTask is posted or running, so at most one is in flight.
     */
    private volatile boolean isFramePosted = false;
    /**
     * One task instance is reused for every frame; isFramePosted keeps it from being posted twice.
     */
    private FrameProcessTask frameTask;
    private boolean isDestroyed = false;
    private final Object frameLock = new Object();

    @NonNull
    private Context appContext;

    private HandlerThread effectThread;
    private Handler effectHandler;

    @NonNull
    private PeerConnectionProvider callback;

    @NonNull
    private CreditProvider creditProvider;

    private final EffectsRelation cacheStore;

    // 表示效果设置是否被加载过
    private volatile boolean isSettingsLoaded = false;

    @NonNull
    private EffectSettings settings;

    @NonNull
    private final PelriRiaGenerateController videoProcessor;

    @NonNull
    private final CelebrityState frameQueue;

    @NonNull
    private final TalsaLinManager mediaController;

    public EffectManager(@NonNull Context context, @NonNull PeerConnectionProvider callback,
                         @NonNull CreditProvider creditProvider) {
        FileLogger.debug("EffectManager", "EffectManager");
        // Paired with updateEffectLoadState(false) in releaseEffects, which runs after destroy.
        MeetingPreviewNavigation.updateEffectLoadState(true);

        appContext = context.getApplicationContext();
        this.callback = callback;
        this.creditProvider = creditProvider;

        frameTask = new FrameProcessTask();

        // 初始化效果处理线程、handler
        effectThread = new HandlerThread("Effect-Thread");
        effectThread.start();
        effectHandler = new Handler(effectThread.getLooper());

        cacheStore = new EffectsRelationHandler();

        // 从缓存中加载设置
        try {
            settings = SettingsLoader.load();
        } catch (Exception e) {
            FileLogger.error("EffectManager", ExceptionUtils.getStackTraceString(e));
        }

        // A failed load is logged and falls back to default settings; the same instance is passed
        // to both effect constructors.
        if (settings == null) {
            settings = new EffectSettings();
        }

        effectMap.put(IEffect.EffectType.BEAUTY, new BeautyEffect(appContext, effectHandler, settings, cacheStore));

        if (SdkVersionUtils.isAndroidPieOrLater()) {
            effectMap.put(IEffect.EffectType.BACKGROUND, new ObdeFenEffect(appContext, effectHandler, settings, cacheStore));
        }

        // PelriRia
        videoProcessor = new PelriRiaController(appContext, cacheStore, creditProvider, this::dispatchFrame);
        // Both wrap the same PelriRia controller, which hands frames back through dispatchFrame.
        frameQueue = new CelebrityHandler(videoProcessor);
        mediaController = new TalsaLinHandler(videoProcessor);
    }

    /**
     * Recycles the frame after handing it on, even when no peer connection exists, so callers must
     * not touch the frame afterwards.
     */
    private void pushFrameToPeer(@NonNull EffectProcessData frame) {
        PeerConnectionUtils peerConnectionUtils = callback.getPeerConnectionUtils();
        if (peerConnectionUtils != null) {
            peerConnectionUtils.setFrameData(frame.getData(),
                    frame.getWidth(),
                    frame.getHeight(),
                    frame.getWebrtcRotation(), frame.getTimestampNs());
        }

        EffectProcessData.recycle(frame);
    }

    private boolean canPostFrame() {
        return !isDestroyed && effectHandler != null && pendingFrame != null;
    }

    private boolean checkDestroyed(String method) {
        if (isDestroyed) {
            FileLogger.error("EffectManager", "checkDestroyed EffectManager has destroyed when method=" + method);
            return true;
        }

        return false;
    }

    /**
     * Called only with frameLock held. It moves the pending frame into the task and empties the
     * slot, so a newer frame can arrive while this one is processed.
     */
    private void scheduleFrame() {
        if (pendingFrame != null) {
            frameTask.setFrame(pendingFrame);
            pendingFrame = null;
            effectHandler.post(frameTask);
        }
    }

    private class FrameProcessTask implements Runnable {
        private EffectProcessData frame;

        public void setFrame(EffectProcessData frame) {
            this.frame = frame;
        }

        /**
         * Runs on the effect thread: it applies the effects in processOrderTypes order and sends
         * the frame on. It then takes the next pending frame or clears isFramePosted. Doing that
         * check under frameLock keeps a frame queued in between from being left without a task.
         */
        @Override
        public void run() {
            if (frame != null) {

                // 需要按照顺序处理视频效果
                for (IEffect.EffectType type : processOrderTypes) {
                    IEffect effect = effectMap.get(type);
                    if (effect == null) continue;

                    effect.processFrame(frame);
                }

                pushFrameToPeer(frame);
            }

            synchronized (frameLock) {
                if (canPostFrame()) {
                    scheduleFrame();
                } else {
                    isFramePosted = false;
                }
            }
        }
    }

    /**
     * Runs on the effect thread itself, so destroyCallback is called there after every effect is
     * released. quit lets this message finish and then stops the looper.
     */
    private void releaseEffects(DestroyCallback destroyCallback) {

        // 释放视频效果相关资源
        for (Map.Entry<IEffect.EffectType, IEffect> item : effectMap.entrySet()) {
            item.getValue().release();
        }

        if (destroyCallback != null) {
            destroyCallback.onDestroyed();
        }

        MeetingPreviewNavigation.updateEffectLoadState(false);

        // 停止处理线程
        if (effectHandler != null) {
            effectThread.quit();
            effectThread = null;
        }
    }

    /**
     * Called by the PelriRia controller with each frame it hands back.
     */
    private void dispatchFrame(EffectProcessData frame, boolean throughEffects) {
        // With throughEffects set, the frame takes the bypass-aware path; otherwise it goes
        // straight to the peer and is recycled.
        if (throughEffects) {
            processThroughEffects(frame);
        } else {
            pushFrameToPeer(frame);
        }
    }

    private void processThroughEffects(@NonNull EffectProcessData frame) {

        // 判断所有视频效果的isBypassed是否都为true
        // 1. 如果都为true，则将帧数据送到效果线程中处理
        // 2. 否则直接将帧数据设置到Peer连接中
        boolean isAllBypassed = true;

        // setFrameSize reaches every effect, but isBypassed is no longer queried after the first
        // false. Example: beauty bypassed and background not gives false, so the frame is pushed
        // directly.
        for (IEffect.EffectType processOrderType : processOrderTypes) {
            IEffect effect = effectMap.get(processOrderType);
            if (effect == null) continue;

            effect.setFrameSize(frame.getWidth(), frame.getHeight());
            if (isAllBypassed) {
                isAllBypassed = effect.isBypassed();
            }
        }

        if (isAllBypassed) {

            // 需要保证线程安全
            synchronized (frameLock) {
                // A frame the worker has not yet taken is recycled and replaced, so under load
                // only the newest frame is processed. The identity check keeps the frame being
                // stored from being recycled.
                if (pendingFrame != frame) {
                    EffectProcessData lastFrame = pendingFrame;
                    pendingFrame = frame;
                    if (lastFrame != null) {
                        EffectProcessData.recycle(lastFrame);
                    }
                }

                // A task is posted only when none is in flight; otherwise the running task picks
                // this frame up when it finishes.
                if (canPostFrame() && !isFramePosted) {
                    isFramePosted = true;
                    scheduleFrame();
                }
            }
        } else {
            pushFrameToPeer(frame);
        }
    }

    @Override
    public void processData(@NonNull EffectProcessData frame) {
        if (checkDestroyed("processData")) return;

        // When canGenerate is true, this method does nothing more with the frame; frames from the
        // controller arrive through dispatchFrame.
        boolean hasEffect = videoProcessor.canGenerate(frame);
        if (!hasEffect) processThroughEffects(frame);
    }

    @Override
    public boolean isEffectsReady() {

        // One initialized effect is enough: with beauty ready and background not, the result is
        // true.
        boolean result = false;

        // 任一效果初始化完毕即返回true
        for (Map.Entry<IEffect.EffectType, IEffect> item : effectMap.entrySet()) {
            if (result || item.getValue().isInitialized()) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void destroy(DestroyCallback destroyCallback) {
        FileLogger.debug("EffectManager", "destroy");
        // A second destroy only logs an error and returns.
        if (checkDestroyed("destroy")) return;

        isFramePosted = false;
        isDestroyed = true;

        if (effectHandler != null) {

            // A null token removes every pending message, including a posted frame task, before
            // the release is queued behind any message still running.
            effectHandler.removeCallbacksAndMessages(null);

            effectHandler.post(() -> {

                releaseEffects(destroyCallback);
            });
        }

        // These two are released at once on the calling thread, not on the effect thread.
        videoProcessor.release();
        mediaController.release();
    }

    @Override
    public BeautyEffect getBeautyEffect() {
        if (checkDestroyed("getBeautyEffect")) return null;

        IEffect effect = effectMap.get(IEffect.EffectType.BEAUTY);
        return effect instanceof BeautyEffect ? (BeautyEffect) effect : null;
    }

    @NonNull
    @Override
    public CelebrityState getFrameQueue() {
        return frameQueue;
    }

    @NonNull
    @Override
    public PelriRiaGenerateController getBeautyProcessor() {
        return videoProcessor;
    }

    @NonNull
    @Override
    public TalsaLinManager getMediaController() {
        return mediaController;
    }

    @Override
    public void loadCachedSettings() {
        // Only the first call forwards to the effects; later calls do nothing.
        if (!isSettingsLoaded) {
            FileLogger.debug("EffectManager", "loadCachedEffectSettings first load cached effect settings");
            isSettingsLoaded = true;
            for (Map.Entry<IEffect.EffectType, IEffect> item : effectMap.entrySet()) {
                item.getValue().loadCachedSettings();
            }
        }
    }

    @Override
    public EffectsRelation getEffectsRelation() {
        return cacheStore;
    }

    @NonNull
    @Override
    public EffectSettings getSettings() {
        return settings;
    }

    @Override
    public ObdeFenEffect getObdeFenEffect() {
        // Null after destroy, and below Android Pie, where no background effect is created.
        if (checkDestroyed("getObdeFenEffect")) return null;

        IEffect effect = effectMap.get(IEffect.EffectType.BACKGROUND);
        return effect instanceof ObdeFenEffect ? (ObdeFenEffect) effect : null;
    }
}
