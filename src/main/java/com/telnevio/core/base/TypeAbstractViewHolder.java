/*
 * RecyclerView holder base whose subclasses fill in their view for one item, given the full list
 * and that item's position.
 */
package com.telnevio.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class TypeAbstractViewHolder<T1> extends RecyclerView.ViewHolder {
    public TypeAbstractViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T1 data, List<T1> dataList, int position);


}
