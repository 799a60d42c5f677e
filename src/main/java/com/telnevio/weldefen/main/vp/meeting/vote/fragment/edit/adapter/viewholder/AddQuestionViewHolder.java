/*
 * Shows the add-question row: the label's color and icon switch between enabled and disabled looks
 * from the bound item's selected flag, and a tap anywhere on the row runs the item's action.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import listitem.SwitchItem2;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ViewDrawableUtils;

import app.recycler.ListItem;

public class AddQuestionViewHolder extends BaseViewHolder<SwitchItem2> {

    private final TextView addTextView;

    public AddQuestionViewHolder(@NonNull View itemView) {
        super(itemView);

        addTextView = itemView.findViewById(R.id.addTv);
    }

    private static void handleAddClick(SwitchItem2 item, View v) {
        // Drops the tap when ClickUtils.isGlobalFastClick() reports true, so the action does not
        // run for it.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        item.getAction().onClick();
    }

    private void updateState(SwitchItem2 switchItem2) {
        boolean isEnable = switchItem2.isSelected();

        addTextView.setTextColor(context.getResources().getColor(isEnable ? R.color.tmt_color_text_main : R.color.tmt_color_text_disabled));
        ViewDrawableUtils.setCompoundDrawableRes(addTextView, isEnable ? R.drawable.tmt_ic_vote_add_enable : R.drawable.tmt_ic_vote_add_disable);
    }

    @Override
    public void bindData(SwitchItem2 item, List<ListItem> items, int pos) {
        // The listener is replaced on each bind, so a recycled holder calls only the item it shows
        // now.
        itemView.setOnClickListener(v -> handleAddClick(item, v));

        updateState(item);
    }
}
