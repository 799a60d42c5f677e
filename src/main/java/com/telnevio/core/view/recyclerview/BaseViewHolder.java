package com.telnevio.core.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.recycler.ListItem;

/**
 * 公共 ViewHolder<br>
 * - 持有上下文<br>
 *
 * @param <T> 列表Item数据
 */
public abstract class BaseViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {

    /**
     * 日志标识
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 构造函数
     *
     * @param itemView Item View
     */
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // Holds the application context, so the holder keeps no Activity reference. Themed
        // resources need itemView's own context.
        context = itemView.getContext().getApplicationContext();
    }

    /**
     * 绑定数据
     *
     * @param item     列表项数据
     * @param items    列表所有数据
     * @param position 索引
     */
    public abstract void bindData(T item, List<ListItem> items, int position);
}
