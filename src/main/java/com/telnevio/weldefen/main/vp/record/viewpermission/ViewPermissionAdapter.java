/*
 * Adapter that shows a list of view-permission choices, one row per ViewPermissionVo, and hands
 * each row's tap to the listener given at construction. Each row is drawn by
 * ViewPermissionViewHolder. The list comes from setItems and is read in place, so a change to a
 * row's selected flag shows up only after setItems or another notify call.
 */
package com.telnevio.weldefen.main.vp.record.viewpermission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;

import com.telnevio.weldefen.main.R;

import java.util.List;

import permission2.ViewPermissionVo;

/**
 * 录制文件查看权限设置适配器
 *
 */
public class ViewPermissionAdapter extends RecyclerView.Adapter<ViewPermissionViewHolder> {
    private Context context;
    private List<ViewPermissionVo> items;
    private OnItemClickListener listener;

    public ViewPermissionAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPermissionViewHolder viewHolder, int position) {
        // The whole list and the position are passed along with the item, to match the bindData
        // signature of the base holder.
        viewHolder.bindData(items.get(position), items, position);
    }

    @NonNull
    @Override
    public ViewPermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewPermissionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.tmt_item_record_file_view_permission, parent, false),
                listener);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.listSize(items);
    }

    public interface OnItemClickListener {
        void onClick(ViewPermissionVo item);
    }

    /**
     * The list reference is kept as given, not copied. notifyDataSetChanged rebinds every row,
     * which redraws the check marks even when the same list object, with changed flags, is passed
     * in again.
     */
    public void setItems(List<ViewPermissionVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
