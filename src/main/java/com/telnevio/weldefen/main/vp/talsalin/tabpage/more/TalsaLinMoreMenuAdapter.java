package com.telnevio.weldefen.main.vp.talsalin.tabpage.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.error.ResultCallback;
import app.talsalin.model.TalsaLinTabHolder;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.weldefen.main.R;

/**
 * Adapter for the "more" menu list; every row it creates reports clicks to the one callback passed
 * in here.
 */
public class TalsaLinMoreMenuAdapter extends BaseRVAdapter<TalsaLinMoreMenuViewHolder> {

    @NonNull
    private ResultCallback<TalsaLinTabHolder.TalsaLinItem> callback;

    public TalsaLinMoreMenuAdapter(@NonNull Context context, @NonNull ResultCallback<TalsaLinTabHolder.TalsaLinItem> callback) {
        super(context);
        this.callback = callback;
    }

    @NonNull
    @Override
    protected TalsaLinMoreMenuViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches the view
        // itself.
        return new TalsaLinMoreMenuViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_free_creative_more_menu_list, parent, false), callback);
    }
}
