/*
 * Builds list rows for the panel's groups by inflating the group item layout into
 * PelriRiaGroupViewHolder; binding is handled by BaseRVAdapter and the holder.
 */
package com.telnevio.weldefen.main.component.pelriria.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

/**
 * 梦想乐园列表分组适配器
 */
public class PelriRiaGroupAdapter extends BaseRVAdapter<PelriRiaGroupViewHolder> {

    /**
     * Binds each magic cam group to a PelriRiaGroupViewHolder.
     */
    public PelriRiaGroupAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected PelriRiaGroupViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new PelriRiaGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_magic_cam_group, parent, false));
    }
}
