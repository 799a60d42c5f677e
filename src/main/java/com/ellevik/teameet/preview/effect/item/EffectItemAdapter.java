/*
 * Shows effect items of several kinds in one list, using each item's group value as the view type
 * to pick the background, beauty or fun layout and holder. setData loads the items and the
 * selected index together. Taps and long presses are only reported to OnItemActionListener; the
 * highlight moves when setSelectedPosition is called. Row refreshes go through bounds checks, so
 * -1 and out-of-range indices are ignored.
 */
package com.ellevik.teameet.preview.effect.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.LanteMexViewModel;
import com.ellevik.teameet.preview.effect.item.beauty.BeautyEffectItemViewHolder;
import com.ellevik.teameet.preview.effect.item.bg.ObdeFenEffectItemViewHolder;
import com.ellevik.teameet.preview.effect.item.fun.FunEffectItemViewHolder;
import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

import java.util.List;

import app.util2.ClickUtils;

public class EffectItemAdapter extends RecyclerView.Adapter<BaseEffectItemViewHolder> {

    private Context context;
    private List<? extends BaseEffectItem> items;

    /**
     * -1 means no item is selected, and every row then binds with selected set to false.
     */
    private int selectedPosition = -1;

    private OnItemActionListener listener;

    public EffectItemAdapter(@NonNull Context context, OnItemActionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The group's numeric value doubles as the view type, so onCreateViewHolder must test for
        // the same values.
        return items.get(position).getEffectGroupEnum().getValue();
    }

    @NonNull
    @Override
    public BaseEffectItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EffectGroupEnum.BACKGROUND.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tmt_preview_item_virtual_bg_effect, parent, false);
            return new ObdeFenEffectItemViewHolder(itemView);
        } else if (viewType == EffectGroupEnum.BEAUTY.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tmt_preview_item_beauty_effect, parent, false);
            return new BeautyEffectItemViewHolder(itemView);
        } else if (viewType == EffectGroupEnum.FUN.getValue()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tmt_preview_item_fun_effect, parent, false);
            return new FunEffectItemViewHolder(itemView);
        }
        return null;
    }

    /**
     * A tap does not change selectedPosition itself; it only reports to the listener through
     * onItemSelected. Taps that ClickUtils.isGlobalFastClick flags are dropped, as are taps on the
     * row that is already selected.
     */
    private void onItemClicked(BaseEffectItemViewHolder holder, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        int position = holder.getBindingAdapterPosition();
        if (selectedPosition == position) {
            return;
        }
        dispatchItemSelected(position);
    }

    /**
     * Returns false, so the long press is not marked as consumed.
     */
    private boolean onItemLongClicked(BaseEffectItemViewHolder holder, View v) {
        dispatchItemClick(v, holder.getBindingAdapterPosition());
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseEffectItemViewHolder holder, int position) {
        holder.bind(items.get(position), position, selectedPosition == position);
        // The listeners are set again on each bind. They read the position from the holder when
        // the event happens, so they follow rows that have moved since binding.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClicked(holder, v));
    }

    /**
     * Redraws the new row first, then the old one. refreshItem skips -1 on either side, so going
     * from -1 to 2 redraws only row 2.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        refreshItem(selectedPosition);
        refreshItem(oldPosition);
    }

    /**
     * The index is taken from the entity before the rebind, so the rows draw with the matching
     * highlight.
     */
    public void setData(@NonNull LanteMexViewModel.EffectListEntity effectListEntity) {
        selectedPosition = effectListEntity.getIndex();
        items = effectListEntity.getEffectItems();

        notifyDataSetChanged();
    }

    /**
     * Public twin of refreshItem, for callers that change an item in place and need its row
     * redrawn.
     */
    public void refreshItemAt(int position) {
        int size = getItemCount();
        if (position >= 0 && position < size) {
            notifyItemChanged(position);
        }
    }

    private void refreshItem(int position) {
        int size = getItemCount();
        if (position >= 0 && position < size) {
            notifyItemChanged(position);
        }
    }

    private void dispatchItemClick(@NonNull View itemView, int position) {
        int size = getItemCount();
        if (listener != null && position >= 0 && position < size) {
            listener.onItemClick(itemView, items.get(position), position);
        }
    }

    private void dispatchItemSelected(int position) {
        int size = getItemCount();
        if (listener != null && position >= 0 && position < size) {
            listener.onItemSelected(items.get(position), position);
        }
    }

    public interface OnItemActionListener {
        void onItemClick(@NonNull View itemView, @NonNull BaseEffectItem item, int position);

        void onItemSelected(@NonNull BaseEffectItem item, int position);
    }
}
