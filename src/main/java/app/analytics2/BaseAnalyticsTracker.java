/*
 * Base for feature trackers that pass analytics calls to a shared AnalyticsLogger delegate, adding
 * the subclass's page name to each event's parameters on the way. Subclasses supply only the page
 * name, and the tag used in debug logs is the subclass's simple name.
 */
package app.analytics2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

/**
 * 基础数据上报服务
 */

public abstract class BaseAnalyticsTracker implements AnalyticsLogger {
    protected final String tag;
    @NonNull
    private final AnalyticsLogger delegate;

    public BaseAnalyticsTracker(@NonNull AnalyticsLogger delegate) {
        this.tag = this.getClass().getSimpleName();

        this.delegate = delegate;
    }

    /**
     * 获取页面名称
     *
     * @return empty or not
     */
    @Nullable
    protected abstract String getPageName();

    /**
     * A map from the caller is changed in place and returned, so that map gains a page_name entry;
     * null becomes a new HashMap. An empty or null page name leaves the parameters unchanged.
     */
    private Map<String, Object> attachPageName(@Nullable Map<String, Object> parameters) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        String pageName = getPageName();

        // 如果有页面名称，则添加
        if (!TextUtils.isEmpty(pageName)) {
            parameters.put("page_name", pageName);
        }

        return parameters;
    }

    /**
     * 数据上报
     *
     * @param eventName  事件名称
     * @param parameters 参数
     */
    @Override
    public void logEvent(@NonNull String eventName, @Nullable Map<String, Object> parameters) {
        FileLogger.debug(tag, "logEvent name=" + eventName + ",parameters=" + parameters);
        delegate.logEvent(eventName, attachPageName(parameters));
    }

    @Override
    public void setUserId(@NonNull String id) {
        delegate.setUserId(id);
    }

    @Override
    public void setUserProperty(@NonNull String key, @Nullable String value) {
        delegate.setUserProperty(key, value);
    }

    /**
     * Same as logEvent with null parameters: the event carries only page_name, or an empty map
     * when there is no page name.
     */
    public void logSimpleEvent(@NonNull String eventName) {
        FileLogger.debug(tag, "logEvent name=" + eventName);
        delegate.logEvent(eventName, attachPageName(null));
    }
}
