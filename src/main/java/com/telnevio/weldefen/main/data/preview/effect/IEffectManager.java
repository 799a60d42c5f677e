/*
 * Lets callers feed frames into an effect pipeline, ask whether any effect is ready, tear the
 * pipeline down asynchronously, and reach the effects, controllers and settings it holds.
 */
package com.telnevio.weldefen.main.data.preview.effect;

import androidx.annotation.NonNull;

import app.celebrity.CelebrityState;
import app.effect2.EffectProcessData;
import app.pelriria.PelriRiaGenerateController;
import app.obdefen.ObdeFenEffect;
import beauty2.BeautyEffect;
import effect.relation.EffectsRelation;
import talsalin.TalsaLinManager;

import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import org.zendanex.droid.lib.PeerConnectionUtils;

public interface IEffectManager {

    void processData(@NonNull EffectProcessData frame);

    boolean isEffectsReady();

    void destroy(DestroyCallback destroyCallback);

    BeautyEffect getBeautyEffect();

    @NonNull
    CelebrityState getFrameQueue();

    @NonNull
    PelriRiaGenerateController getBeautyProcessor();

    @NonNull
    TalsaLinManager getMediaController();

    void loadCachedSettings();

    EffectsRelation getEffectsRelation();

    @NonNull
    EffectSettings getSettings();

    ObdeFenEffect getObdeFenEffect();

    /**
     * In EffectManager, onDestroyed fires on the effect thread after every effect is released,
     * which is later than destroy returns.
     */
    interface DestroyCallback {
        void onDestroyed();
    }

    /**
     * Queried for each frame sent out; a null result means the frame is not delivered, though it
     * is still recycled.
     */
    interface PeerConnectionProvider {
        PeerConnectionUtils getPeerConnectionUtils();
    }
}
