package app.effect.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsManager;
import app.analytics2.BaseAnalyticsTracker;

/**
 * Effect events sent through the tracker of the page that owns them. The report* methods send a
 * single click; the log* methods send the whole current setting of one effect kind.
 */
public final class EffectAnalytics {
    private static final String NONE = "None";

    private EffectAnalytics() {
    }

    /** A background was clicked: type is the item kind, value its id ("None" when cleared). */
    public static void reportObdeFen(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable ObdeFenItem obdeFenItem) {
        AnalyticsManager.getService(serviceClass).logEvent(eventName, obdeFenParams(obdeFenItem));
    }

    /** One beauty setting was clicked: type is the setting, value its intensity (-1 without one). */
    public static void reportSingleBeauty(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable BeautySettingType beautySettingType, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", beautySettingType != null ? beautySettingType.getValue() : NONE);
        params.put("value", value);
        AnalyticsManager.getService(serviceClass).logEvent(eventName, params);
    }

    /** A fun effect was clicked. */
    public static void reportFun(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable FunType funType) {
        AnalyticsManager.getService(serviceClass).logEvent(eventName, funParams(funType));
    }

    /** The background currently set. */
    public static void logObdeFen(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable ObdeFenItem obdeFenItem) {
        reportObdeFen(serviceClass, eventName, obdeFenItem);
    }

    /** Every beauty setting currently set, each setting name mapped to its current value. */
    public static void logBeauty(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable Map<String, BeautyItemWrapper> beautyItemWrapperMap) {
        Map<String, Object> params = new HashMap<>();
        if (beautyItemWrapperMap != null) {
            for (BeautyItemWrapper wrapper : beautyItemWrapperMap.values()) {
                if (wrapper != null && wrapper.getBeautyItem() != null) {
                    params.put(wrapper.getBeautyItem().getBeautySettingTypeValue(), wrapper.getCurrentValue());
                }
            }
        }
        AnalyticsManager.getService(serviceClass).logEvent(eventName, params);
    }

    /** The fun effect currently set. */
    public static void logFun(@NonNull Class<? extends BaseAnalyticsTracker> serviceClass, @NonNull String eventName, @Nullable FunType funType) {
        reportFun(serviceClass, eventName, funType);
    }

    private static Map<String, Object> obdeFenParams(@Nullable ObdeFenItem obdeFenItem) {
        Map<String, Object> params = new HashMap<>();
        if (obdeFenItem == null) {
            params.put("type", NONE);
            params.put("value", NONE);
        } else {
            params.put("type", obdeFenItem.getObdeFenItemTypeValue());
            params.put("value", obdeFenItem.getId());
        }
        return params;
    }

    private static Map<String, Object> funParams(@Nullable FunType funType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", funType != null ? funType.getValue() : NONE);
        return params;
    }
}
