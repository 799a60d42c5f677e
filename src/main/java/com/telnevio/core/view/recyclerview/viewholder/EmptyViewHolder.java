package com.telnevio.core.view.recyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.core.view.emptyview.EmptyPlaceholderView;
import com.telnevio.core.view.recyclerview.BaseViewHolder;

import java.util.List;

import app.recycler.ListItem;
import placeholder.EmptyPlaceholderVo;

/**
 * Holder of the empty-list placeholder row (its layout's root is an EmptyPlaceholderView): shows
 * the icon, tip and margins of its EmptyPlaceholderVo.
 */
public class EmptyViewHolder extends BaseViewHolder<ListItem> {

    private final EmptyPlaceholderView placeholderView;

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        placeholderView = itemView instanceof EmptyPlaceholderView ? (EmptyPlaceholderView) itemView : null;
    }

    @Override
    public void bindData(ListItem item, List<ListItem> items, int position) {
        if (placeholderView != null && item instanceof EmptyPlaceholderVo) {
            placeholderView.setValue((EmptyPlaceholderVo) item);
        }
    }
}
