/*
 * Adapts a list of items, set by a subclass, to a RecyclerView. Item count and binding both read
 * items, and each element is passed with its position to bindItem. Holders come from
 * createItemViewHolder; each is stored as its item view's tag, and any click listener on that view
 * is cleared.
 */
package com.telnevio.core.view.grouprecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    // 数据列表
    protected List<T> items;

    @Override
    public int getItemCount() {
        // items has no initial value, so a subclass must assign it before the adapter is attached
        // or counted.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);
        if (viewHolder != null) {
            // The tag lets later code that holds only the itemView get its holder back through
            // getTag.
            viewHolder.itemView.setTag(viewHolder);
            viewHolder.itemView.setOnClickListener(null);
        }

        return viewHolder;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T data, int position);
}
