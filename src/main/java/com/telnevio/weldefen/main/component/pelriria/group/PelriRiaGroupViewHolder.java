/*
 * Renders one group row: icon, name, and a highlighted background with a medium-weight font when
 * the group is checked. A click forwards the bound position and group to the group's callback,
 * which in the panel view model ignores already checked groups and moves the check otherwise.
 */
package com.telnevio.weldefen.main.component.pelriria.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.util2.FontUtils;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaGroup;

import java.util.List;

/**
 * 梦想乐园分组视图
 */
public class PelriRiaGroupViewHolder extends BaseViewHolder<PelriRiaGroup> {
    /**
     * Passes the position captured at bind time, which the receiver checks against its group list.
     */
    private static void onGroupItemClick(PelriRiaGroup data, int position, View v) {
        data.getCallback().onGroupSelected(position, data);
    }

    private ViewGroup checkedBtLayout;

    private ImageView iconView;

    private TextView nameView;

    public PelriRiaGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        checkedBtLayout = itemView.findViewById(R.id.checkedBtLayout);
        iconView = itemView.findViewById(R.id.iconIv);
        nameView = itemView.findViewById(R.id.nameTv);
    }

    @Override
    public void bindData(PelriRiaGroup data, List<ListItem> payloadList, int position) {
        // Replaced on every bind so a recycled row always reports its current data and position.
        itemView.setOnClickListener(v -> onGroupItemClick(data, position, v));

        // Resource 0 clears the background for unchecked rows.
        checkedBtLayout.setBackgroundResource(data.isChecked() ? R.drawable.tmt_shape_main_btn_normal : 0);
        iconView.setImageResource(data.getIconResId());
        nameView.setText(data.getNameResId());
        // The font weight is set in both branches so a recycled row never keeps the previous row's
        // weight.
        if (data.isChecked()) {
            FontUtils.setSansSerifMediumFont(nameView);
        } else {
            FontUtils.setSansSerifFont(nameView);
        }
    }
}
