/*
 * Common base for the holders of every group member, both title rows and child rows; it only
 * passes the item view up, so group adapters can accept either kind.
 */
package com.telnevio.core.view.recyclerview.group;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;

import app.recycler.ListItem;

/**
 * 分组内的成员（包括组标题以及子元素）的ViewHolder基类。
 *
 * @param <T> 成员类型。
 */
public abstract class BaseGroupChildViewHolder<T extends ListItem> extends BaseViewHolder<T> {

    public BaseGroupChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
