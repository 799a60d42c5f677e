/*
 * Supplies the celebrity list rows to BaseRVAdapter, creating each CelebrityViewHolder from the
 * tmt_item_celebrity layout and leaving binding to the holder.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

public class CelebrityViewAdapter extends BaseRVAdapter<CelebrityViewHolder> {

    public CelebrityViewAdapter(@NonNull Context context) {super(context);}

    @NonNull
    @Override
    protected CelebrityViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        return new CelebrityViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_celebrity, parent, false));
    }
}
