/*
 * Holder for one grid cell; it gives its item view RecyclerView layout params of full cell width
 * and wrapped height.
 */
package com.telnevio.weldefen.component.more.container.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MoreMenuViewHolder extends RecyclerView.ViewHolder {

    public MoreMenuViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
