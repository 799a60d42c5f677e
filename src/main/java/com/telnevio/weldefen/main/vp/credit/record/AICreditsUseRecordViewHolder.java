/*
 * Binds one usage record, delivered as a MenuItem, into a record row. Icon resources, the subtitle
 * as time, the tag as the credit amount and a tint color for that amount are read from the item.
 * Padding depends on the row's position in the list.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.group.ItemDecorationFactory;
import app.menu.MenuItem;
import app.recycler.ListItem;
import app.util2.CollectionUtils;
import app.util2.ViewUtil;

import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;

import java.util.List;

public class AICreditsUseRecordViewHolder extends BaseChildViewHolder<MenuItem> {
    private final int firstItemTopPadding;
    private final int lastItemBottomPadding;
    private final int itemTopPadding;
    private final int itemBottomPadding;
    private final ViewGroup rootView;
    private final ImageView iconView;
    private final TextView aiCreditsView;
    private final ImageView aiCreditsIconView;
    private final ImageView plusMinusView;
    private final TextView titleView;
    private final TextView timeView;

    /**
     * Paddings are read once per holder so binding does no resource lookups.
     */
    public AICreditsUseRecordViewHolder(@NonNull View itemView, @NonNull ChildDrawBgWithBottomDividerView childLayout, @Nullable ItemDecorationFactory decoration) {
        super(itemView, childLayout, decoration);
        firstItemTopPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_29_dp);
        itemTopPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_12_dp);

        lastItemBottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_18_dp);
        itemBottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_14_dp);

        rootView = itemView.findViewById(R.id.rootViewWithoutBgLayout);
        iconView = itemView.findViewById(R.id.iconIv);
        aiCreditsView = itemView.findViewById(R.id.aiCreditsTv);
        aiCreditsIconView = itemView.findViewById(R.id.aiCreditsIv);
        plusMinusView = itemView.findViewById(R.id.plusMinusIv);
        titleView = itemView.findViewById(R.id.titleTv);
        timeView = itemView.findViewById(R.id.timeTv);
    }

    /**
     * The top and bottom checks are independent, so a single-item list gets both the first-row top
     * (29dp) and last-row bottom (18dp). Example with three rows: position 0 gets 29/14, position
     * 1 gets 12/14, position 2 gets 12/18. Padding goes on the inner layout, not on the wrapper.
     */
    private void applyPadding(int position, int size) {
        int realTopPadding, realBottomPadding;

        if (position == 0) {
            realTopPadding = firstItemTopPadding;
        } else {
            realTopPadding = itemTopPadding;
        }

        if (position == size - 1) {
            realBottomPadding = lastItemBottomPadding;
        } else {
            realBottomPadding = itemBottomPadding;
        }

        ViewUtil.setPaddingTop(rootView, realTopPadding);
        ViewUtil.setPaddingBottom(rootView, realBottomPadding);
    }

    @Override
    protected void bindChildContent(@NonNull MenuItem item, @NonNull List<ListItem> list, int position) {
        // Padding is reapplied on each bind because holders move between positions when recycled.
        applyPadding(position, CollectionUtils.listSize(list));

        iconView.setImageResource(item.getIconRes());
        titleView.setText(item.getTitle());
        timeView.setText(item.getSubtitle());
        // The plus/minus sign comes from the item's active icon and the credits icon from its
        // inactive icon, while the amount text takes the item's tint color.
        plusMinusView.setImageResource(item.getActiveIconRes());
        aiCreditsIconView.setImageResource(item.getInactiveIconRes());
        aiCreditsView.setTextColor(item.getTintColor());
        aiCreditsView.setText(item.getTag());
    }
}
