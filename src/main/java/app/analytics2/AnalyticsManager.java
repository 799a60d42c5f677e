/*
 * Static entry point for analytics. One shared default initializer receives initialization and
 * user properties. getService builds tracker subclasses by reflection around that same initializer
 * and caches one per class. Callers should run initialize before logging through the trackers.
 * When a tracker cannot be built, a fallback service that wraps the same initializer is returned,
 * so callers never get null.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.analytics.feature.NotFoundAnalyticsService;

import app.analytics.AnalyticsConfigure;
import app.analytics.AnalyticsInitializer;
import app.analytics.AnalyticsLogger;
import app.reflect.ReflectUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import app.analytics.defaults.DefaultAnalyticsInitializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据上报管理类
 */

public class AnalyticsManager {
    private final static String TAG = "TMTAnalytics";
    /**
     * 数据上报接口
     */
    @NonNull
    private static final AnalyticsInitializer analytics = new DefaultAnalyticsInitializer();
    /**
     * 缓存当前创建的服务对象，方便复用
     */
    private static final Map<Class<? extends BaseAnalyticsTracker>, BaseAnalyticsTracker> serviceCache = new ConcurrentHashMap<>();
    /**
     * Fallback returned by getService whenever reflection fails; it is built once and shares the
     * same initializer.
     */
    private static final NotFoundAnalyticsService notFoundService = new NotFoundAnalyticsService(analytics);

    /**
     * 获取数据上报子服务，用于发起数据上报
     *
     * @param serviceClass analytics service class type
     * @param <T>          class实现
     * @return 相应的子服务实现
     */
    @NonNull
    public static <T extends BaseAnalyticsTracker> BaseAnalyticsTracker getService(@NonNull Class<T> serviceClass) {

        // 优先取缓存值
        BaseAnalyticsTracker service = serviceCache.get(serviceClass);

        // 缓存中没有则新建，并加入缓存中
        if (service == null) {
            // Reflection looks for a constructor that takes exactly one AnalyticsLogger, matching
            // BaseAnalyticsTracker's constructor, and a subclass without that signature gets the
            // fallback. Only instances that were built are cached, so a failing class is retried
            // on every call.
            try {
                Class<?>[] parameterTypes = new Class[]{AnalyticsLogger.class};
                Object[] parameterValues = new Object[]{analytics};

                service = (BaseAnalyticsTracker) ReflectUtils.newInstance(serviceClass, parameterTypes, parameterValues);
                serviceCache.put(serviceClass, service);
            } catch (Exception e) {
                FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
            }
        }

        // 如果服务获取失败，则返回默认的实现，避免出现空指针
        if (service == null) {
            FileLogger.error(TAG, "getService : not found service with serviceClass=" + serviceClass);
            service = notFoundService;
        }

        return service;
    }

    /**
     * Unchecked cast of getService's result, erased to BaseAnalyticsTracker; if the fallback
     * service is returned and is not a T, the ClassCastException appears at the caller's
     * assignment rather than here.
     */
    @NonNull
    public static <T extends BaseAnalyticsTracker> T getTypedService(@NonNull Class<T> serviceClass) {
        return (T) getService(serviceClass);
    }

    /**
     * 初始化数据上报组件
     *
     * @param context 上下文
     * @param options 初始化参数
     */
    public static void initialize(@NonNull Context context, @NonNull AnalyticsConfigure options) {
        FileLogger.debug(TAG, "initialize context=" + context + ",options=" + options);

        analytics.initialize(context, options);
    }

    /**
     * Every property goes to the initializer. For the user-id key with a non-empty value the user
     * id is also set, so a null or empty value only updates the property.
     */
    public static void setUserProperty(@NonNull String key, @Nullable String value) {
        analytics.setUserProperty(key, value);

        // 如果设置了uid，同时使用uid作为当前用户的标识符
        if ("teameet_id".equals(key) && !TextUtils.isEmpty(value)) {
            FileLogger.debug(TAG, "setUserProperty : user property key is " +
                    "AnalyticsCommonConstants.PARAM_USER_ID, also set userId");
            analytics.setUserId(value);
        }
    }
}
