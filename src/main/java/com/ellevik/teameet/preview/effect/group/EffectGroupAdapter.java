/*
 * Shows a list of effect groups and keeps one of them highlighted by index. setGroups supplies the
 * list, and each bind passes a group to EffectGroupViewHolder along with whether its index equals
 * selectedPosition. A tap moves the index, redraws the old and new rows and reports the new group
 * to OnGroupSelectedListener. selectGroup moves the highlight from code without calling the
 * listener.
 */
package com.ellevik.teameet.preview.effect.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.R;

import java.util.List;

import effect.EffectGroupInfo;

public class EffectGroupAdapter extends RecyclerView.Adapter<EffectGroupViewHolder> {
    private Context context;
    private List<EffectGroupInfo> groups;

    /**
     * Starts at 0, so the first group shows as selected as soon as a list arrives, before any tap.
     */
    private int selectedPosition = 0;

    private OnGroupSelectedListener listener;

    public EffectGroupAdapter(@NonNull Context context, OnGroupSelectedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tmt_preview_item_effect_group, parent, false);
        return new EffectGroupViewHolder(itemView);
    }

    /**
     * Reads the holder's position at tap time rather than the one seen at bind. Tapping the row
     * that is already selected does nothing, so the listener fires only on a change.
     */
    private void onItemClick(EffectGroupViewHolder holder, View v) {
        int position = holder.getBindingAdapterPosition();
        if (selectedPosition == position) {
            return;
        }

        int oldPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(position);
        // -1 means there was no previous selection, so there is no old row to redraw.
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

        notifyGroupSelected();
    }

    @Override
    public void onBindViewHolder(@NonNull EffectGroupViewHolder holder, int position) {
        EffectGroupInfo effectGroupInfo = groups.get(position);
        holder.bind(effectGroupInfo, selectedPosition == position);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }

    /**
     * selectedPosition is kept across calls. With a previous index of 3 and a new list of two
     * groups, no row is highlighted.
     */
    public void setGroups(List<EffectGroupInfo> groups) {
        this.groups = groups;

        notifyDataSetChanged();
    }

    public void selectGroup(@NonNull EffectGroupInfo group) {
        int groupIndex = -1;
        if (groups != null) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                // Compares by reference, so an equal but different group object is not found.
                if (group == groups.get(i)) {
                    groupIndex = i;
                    break;
                }
            }
        }

        // A group that is not in the list is never applied here.
        if (groupIndex >= 0 && groupIndex != selectedPosition) {
            selectedPosition = groupIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(@NonNull EffectGroupInfo group, int position);
    }

    /**
     * The range check skips the callback when the index lies outside the current list.
     */
    private void notifyGroupSelected() {
        int size = getItemCount();
        if (listener != null && selectedPosition >= 0 && selectedPosition < size) {
            listener.onGroupSelected(groups.get(selectedPosition), selectedPosition);
        }
    }
}
