/*
 * Row holder typed by item kind. Its bind gets the item, its adapter position and whether that
 * position is the selected one.
 */
package com.ellevik.teameet.preview.effect.item;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseEffectItemViewHolder<T extends BaseEffectItem> extends RecyclerView.ViewHolder {
    public BaseEffectItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(@NonNull T item, int position, boolean selected);
}
