/*
 * Root of the cached effect state: it holds one BeautyEffectSettings and one ObdeFenEffectSettings
 * and writes itself out through LoginHelper.saveEffectSettings. Both getters create an empty child
 * on first access, so callers can chain into them without null checks. The setters accept null,
 * and the next getter call then replaces it with a fresh empty object.
 */
package com.telnevio.weldefen.main.data.preview.effect.cache;

import androidx.annotation.NonNull;

import task.AsyncTask2;

import java.io.Serializable;

import storage.LoginHelper;

public class EffectSettings implements Serializable {

    private static final long serialVersionUID = 8877775682788123927L;

    private ObdeFenEffectSettings obdeFenEffectSettings;
    private BeautyEffectSettings beautyEffectSettings;

    @NonNull
    public BeautyEffectSettings getBeautyEffectSettings() {
        if (beautyEffectSettings == null) {
            beautyEffectSettings = new BeautyEffectSettings();
        }

        return beautyEffectSettings;
    }

    @NonNull
    public ObdeFenEffectSettings getObdeFenEffectSettings() {
        if (obdeFenEffectSettings == null) {
            obdeFenEffectSettings = new ObdeFenEffectSettings();
        }

        return obdeFenEffectSettings;
    }

    public EffectSettings setBeautyEffectSettings(BeautyEffectSettings beautyEffectSettings) {
        this.beautyEffectSettings = beautyEffectSettings;
        return this;
    }

    public EffectSettings setObdeFenEffectSettings(ObdeFenEffectSettings obdeFenEffectSettings) {
        this.obdeFenEffectSettings = obdeFenEffectSettings;
        return this;
    }

    /**
     * Passes persistSettings to AsyncTask2.call with AsyncTask2.BACKGROUND_EXECUTOR. The whole
     * object, with both children, is what gets saved.
     */
    public void syncSaveToCache() {
        AsyncTask2.call(this::persistSettings, AsyncTask2.BACKGROUND_EXECUTOR);
    }

    /**
     * Returns Void so it fits the value-returning method reference that AsyncTask2.call takes.
     * null is the only value Void allows.
     */
    private Void persistSettings() {
        LoginHelper.saveEffectSettings(this);
        return null;
    }
}
