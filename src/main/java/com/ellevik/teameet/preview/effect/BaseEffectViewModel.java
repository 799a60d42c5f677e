package com.ellevik.teameet.preview.effect;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import app.effect.PreviewSharedDataProvider;
import app.effect.analytics.EffectAnalytics;
import app.service.ServiceDescriptor;

/**
 * Base of the view models that show or change the video effects. It gives them the shared effect
 * manager and its settings, and reports the current effects under the keys the subclass describes:
 * getId2 for beauty, getName for the background and getDescription for fun, with the tracker
 * getServiceClass.
 */
public abstract class BaseEffectViewModel extends ViewModel implements ServiceDescriptor {
    @NonNull
    protected final IEffectManager effectService = PreviewSharedDataProvider.getInstance().getEffect();

    @NonNull
    protected final EffectSettings effectSettingsCache = effectService.getSettings();

    /**
     * 上报当前设置的背景、美颜和趣味特效
     */
    protected void reportCurrentEffect() {
        EffectAnalytics.logObdeFen(getServiceClass(), getName(), effectSettingsCache.getObdeFenEffectSettings().getObdeFenItem());
        EffectAnalytics.logBeauty(getServiceClass(), getId2(), effectSettingsCache.getBeautyEffectSettings().getBeautyItemWrapperMap());
        EffectAnalytics.logFun(getServiceClass(), getDescription(), effectSettingsCache.getBeautyEffectSettings().getFunType());
    }
}
