/*
 * Feeds a list of translation modes into a RecyclerView, one TranslateModeViewHolder per row built
 * from a fixed item layout. The list is set from outside and replaced whole. Each holder gets the
 * same DataProvider, so a click reads whatever model the dialog holds at that moment.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.translatemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;

import java.util.List;

import app.translate.TranslateModeSelectListData;

public class TranslateModeAdapter extends RecyclerView.Adapter<TranslateModeViewHolder> {
    private Context context;

    private List<TranslateModeSelectListData.TranslateModeData> items;

    /**
     * Passed unchanged to every holder instead of the model itself, so holders never keep an
     * outdated model.
     */
    private final TranslateModeSelectDialogView.DataProvider provider;

    public TranslateModeAdapter(Context context, @NonNull TranslateModeSelectDialogView.DataProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public void onBindViewHolder(@NonNull TranslateModeViewHolder holder, int position) {
        // The holder also receives the full list and the row index, as its base bind signature
        // requires.
        holder.bindData(items.get(position), items, position);
    }

    @NonNull
    @Override
    public TranslateModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TranslateModeViewHolder(LayoutInflater.from(context).inflate(
                R.layout.tmt_item_translate_mode_select_list, parent, false), provider);
    }

    public void setItems(List<TranslateModeSelectListData.TranslateModeData> items) {
        this.items = items;
        // The list is swapped by reference with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before the first setItems call the list is null, and the list shows as empty instead of
        // failing.
        return items == null ?  0 : items.size();
    }
}
