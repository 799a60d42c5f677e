/*
 * Base holder for group title rows, which narrows the item type to group items; it adds nothing
 * beyond passing the item view up.
 */
package com.telnevio.core.view.recyclerview.group;

import android.view.View;

import androidx.annotation.NonNull;

import app.group.GroupItem;

/**
 * 组标题的ViewHolder基类。
 *
 * @param <T> 组标题类型。
 */
public abstract class BaseGroupViewHolder<T extends GroupItem> extends BaseGroupChildViewHolder<T> {

    public BaseGroupViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
