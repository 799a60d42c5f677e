/*
 * Row view for one permission choice: it shows the description, and a selected row gets the main
 * text color and a visible check icon. A tap passes the bound item to the adapter's listener.
 */
package com.telnevio.weldefen.main.vp.record.viewpermission;

import android.view.View;
import android.widget.TextView;

import app.util2.ClickUtils;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import permission2.ViewPermissionVo;

/**
 * 录制文件查看权限设置项ViewHolder
 *
 */
public class ViewPermissionViewHolder extends TypeAbstractViewHolder<ViewPermissionVo> {
    private View checkedView;
    private TextView descView;
    private ViewPermissionAdapter.OnItemClickListener listener;

    private void onItemClicked(ViewPermissionVo item, View view) {
        // Taps that come too fast after an earlier click, as judged by the shared ClickUtils
        // check, are dropped, so a double tap sends one selection.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (listener != null) listener.onClick(item);
    }

    public ViewPermissionViewHolder(View itemView, ViewPermissionAdapter.OnItemClickListener listener) {
        super(itemView);

        this.listener = listener;
        descView = itemView.findViewById(R.id.view_permission_desc_tv);
        checkedView = itemView.findViewById(R.id.checked_iv);
    }

    @Override
    public void bindData(ViewPermissionVo item, List<ViewPermissionVo> list, int position) {
        descView.setText(item.getViewPermissionDescResId());
        descView.setTextColor(itemView.getResources().getColor(item.isSelected() ? R.color.tmt_color_text_main : R.color.tmt_color_text_1));
        checkedView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, so it always holds the item now bound to this
        // reused row.
        itemView.setOnClickListener(v -> onItemClicked(item, v));
    }
}
