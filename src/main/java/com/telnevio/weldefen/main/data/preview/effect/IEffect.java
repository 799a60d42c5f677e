/*
 * Contract for one video effect that EffectManager drives. It receives frame sizes, reports bypass
 * and initialization state, and processes frames and is released on the effect thread.
 */
package com.telnevio.weldefen.main.data.preview.effect;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.effect2.EffectProcessData;

/**
 * 视频效果 - 接口
 */
public interface IEffect {

    void loadCachedSettings();

    void setFrameSize(int width, int height);

    @WorkerThread
    boolean processFrame(@NonNull EffectProcessData frame);

    boolean isInitialized();

    /**
     * EffectManager sends frames to its effect thread only when every present effect returns true
     * here.
     */
    boolean isBypassed();

    @WorkerThread
    void release();

    @NonNull
    EffectInitState getInitState();

    /**
     * 效果类型
     */
    enum EffectType {
        /**
         * 美颜效果
         */
        BEAUTY,

        /**
         * 虚拟背景效果
         */
        BACKGROUND
    }

    /**
     * 视频效果初始化状态
     */
    enum EffectInitState {

        /**
         * 未初始化
         */
        UNINITIALIZED,

        /**
         * 初始化中
         */
        INITIALIZING,

        /**
         * 初始化完毕
         */
        INITIALIZED;
    }
}
