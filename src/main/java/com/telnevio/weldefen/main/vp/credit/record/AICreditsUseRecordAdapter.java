/*
 * Adapter for the usage record list that wraps every row in a ChildDrawBgWithBottomDividerView and
 * gives all holders one shared divider setup. Item storage and grouping come from
 * BaseGroupRVAdapter.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.group.ItemDecorationFactory;

import com.telnevio.core.view.recyclerview.group.BaseGroupRVAdapter;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;

public class AICreditsUseRecordAdapter extends BaseGroupRVAdapter<AICreditsUseRecordViewHolder> {
    private ItemDecorationFactory divider;

    public AICreditsUseRecordAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Built once and shared by every holder: the divider gets equal 18dp top and bottom margins
     * plus a thickness and color taken from resources.
     */
    private ItemDecorationFactory getDivider() {
        if (divider == null) {
            int topMargin = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_18_dp);
            int bottomMargin = topMargin;
            int dividerSize = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_divider_width);
            int color = context.getResources().getColor(R.color.tmt_color_divider);

            divider = new ItemDecorationFactory(topMargin, bottomMargin, dividerSize, color);
        }
        return divider;
    }

    @NonNull
    @Override
    protected AICreditsUseRecordViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The same wrapper is passed as both item view and child layout; it inflates the record
        // row layout inside itself and draws the background and bottom divider.
        ChildDrawBgWithBottomDividerView rootView = new ChildDrawBgWithBottomDividerView(context);
        rootView.setChildLayoutId(R.layout.tmt_item_ai_credits_use_record);

        return new AICreditsUseRecordViewHolder(rootView, rootView, getDivider());
    }
}
