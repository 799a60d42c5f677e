/*
 * Configures a refresh layout. Each setter returns the builder so calls can be chained, and
 * getLayout hands back the ViewGroup being configured.
 */
package app.refresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.listener2.ClipEventListener;
import app.listener2.TrackEventListener;

/**
 * 刷新布局构造器
 */
public interface RefreshLayoutBuilder {
    boolean isRefreshEnabled();

    boolean isLoadMoreEnabled();

    RefreshLayoutBuilder enableRefresh();

    RefreshLayoutBuilder enableLoadMore();


    RefreshLayoutBuilder setLoadMoreEnabled(boolean enabled);


    RefreshLayoutBuilder setRefreshing(boolean refreshing);

    /**
     * 设置 是否正在加载中 状态（true 表明加载中; false 表明没有加载中)
     */
    RefreshLayoutBuilder setLoading(boolean loading);

    RefreshLayoutBuilder finishLoadMore();

    RefreshLayoutBuilder setBoundaryListener(TrackEventListener listener);

    RefreshLayoutBuilder setNestedScrolling();

    RefreshLayoutBuilder setScrollListener(ClipEventListener listener);

    /**
     * Takes a RefreshLayoutAction, so a single object both receives refresh callbacks and answers
     * onRefreshEnabled.
     */
    RefreshLayoutBuilder setRefreshAction(@NonNull RefreshLayoutAction action);

    RefreshLayoutBuilder setStateListener(@NonNull EditItem listener);

    @NonNull
    ViewGroup getLayout();
}
