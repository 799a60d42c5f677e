/*
 * Binds a settings row with a title, a subtitle and a custom switch whose checked state comes from
 * the item. Each bind clears the checked-change listener, sets the state, and installs a click
 * listener whose result comes from the item's predicate.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.view.CustomSwitchButton;
import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.SettingSwitchChildItem;

import java.util.List;

import app.recycler.function.ItemPredicate;
import app.group.ItemDecorationFactory;
import app.recycler.ListItem;
import app.badge.BadgeFormatter;

public class SwitchSettingViewHolder extends BaseChildViewHolder<SettingSwitchChildItem> {
    private final TextView titleView;
    private final TextView subtitleView;
    private final CustomSwitchButton switchButton;

    public SwitchSettingViewHolder(@NonNull ChildDrawBgWithBottomDividerView itemView, @Nullable ItemDecorationFactory itemDecorationFactory) {
        super(itemView, itemView, itemDecorationFactory);
        titleView = itemView.findViewById(R.id.titleTv);
        subtitleView = itemView.findViewById(R.id.subtitleTv);
        switchButton = itemView.findViewById(R.id.switchButton);
    }

    @Override
    protected void bindChildContent(@NonNull SettingSwitchChildItem item, @NonNull List<ListItem> items, int position) {
        // The listener is cleared before the state is set, so nothing left from an earlier bind
        // reacts to the recycled row's restored state; no listener is reattached here.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setCheckedImmediately(item.isOn());

        // The lambda captures the current item, so a recycled row consults the predicate of the
        // item it now shows.
        switchButton.setClickListener(() -> {
            return isPredicateTrue(item);
        });

        BadgeFormatter.setTextRes(titleView, item.getTitleResId());
        BadgeFormatter.setTextRes(subtitleView, item.getSubtitleResId());
    }

    /**
     * Returns the predicate's check result, or false when the item has no predicate.
     */
    private static boolean isPredicateTrue(SettingSwitchChildItem item) {
        final ItemPredicate predicate = item.getItemPredicate();
        if (predicate != null) {
            return predicate.check();
        }
        return false;
    }
}
