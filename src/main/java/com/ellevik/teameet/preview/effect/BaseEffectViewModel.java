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
 * manager and its settings, and reports the current effects under the event names the subclass
 * gives: getObdeFenEventName for the background, getBeautyEventName and getFunEventName, with the
 * tracker getServiceClass.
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
        EffectAnalytics.logObdeFen(getServiceClass(), getObdeFenEventName(), effectSettingsCache.getObdeFenEffectSettings().getObdeFenItem());
        EffectAnalytics.logBeauty(getServiceClass(), getBeautyEventName(), effectSettingsCache.getBeautyEffectSettings().getBeautyItemWrapperMap());
        EffectAnalytics.logFun(getServiceClass(), getFunEventName(), effectSettingsCache.getBeautyEffectSettings().getFunType());
    }
}
