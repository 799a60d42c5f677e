/*
 * Creates an AlnotixViewHolder for each grid cell from the item layout, handing it the
 * RecyclerView so the holder can size its spacing from the list's measured width.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class AlnotixListAdapter extends BaseRVAdapter<AlnotixViewHolder> {

    /**
     * Kept only to pass to each new holder, which reads its measured width once at creation.
     */
    @NonNull
    private final RecyclerView recyclerView;

    public AlnotixListAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    protected AlnotixViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlnotixViewHolder(recyclerView, LayoutInflater.from(context)
                .inflate(R.layout.tmt_item_alnotix_list, parent, false));
    }

}
