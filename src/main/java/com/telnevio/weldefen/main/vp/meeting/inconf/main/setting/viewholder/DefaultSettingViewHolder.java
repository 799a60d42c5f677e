/*
 * Binds a settings row that shows a title and a subtitle taken from string resources plus a plain
 * description, and runs the item's action when the row is tapped.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.DefaultSettingItem;

import java.util.List;

import app.recycler.function.ItemConsumer;
import app.group.ItemDecorationFactory;
import app.recycler.ListItem;
import app.badge.BadgeFormatter;
import app.util2.ClickUtils;

public class DefaultSettingViewHolder extends BaseChildViewHolder<DefaultSettingItem> {
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView descView;

    public DefaultSettingViewHolder(@NonNull ChildDrawBgWithBottomDividerView itemView, @Nullable ItemDecorationFactory itemDecorationFactory) {
        super(itemView, itemView, itemDecorationFactory);
        titleView = itemView.findViewById(R.id.titleTv);
        subtitleView = itemView.findViewById(R.id.subtitleTv);
        descView = itemView.findViewById(R.id.descTv);
    }

    @Override
    protected void bindChildContent(@NonNull DefaultSettingItem item, @NonNull List<ListItem> items, int position) {
        // The listener is set again on every bind, so a recycled row always runs the action of the
        // item it now shows.
        itemView.setOnClickListener(v -> onItemClick(item, v));

        // Title and subtitle arrive as resource ids handed to BadgeFormatter, while the
        // description is already text.
        BadgeFormatter.setTextRes(titleView, item.getTitleResId());
        BadgeFormatter.setTextRes(subtitleView, item.getSubtitleResId());
        descView.setText(item.getDesc());
    }

    /**
     * A tap is dropped when ClickUtils.isGlobalFastClick reports a rapid repeat, and a row whose
     * item has no consumer does nothing when tapped.
     */
    private static void onItemClick(DefaultSettingItem item, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        final ItemConsumer consumer = item.getItemConsumer();
        if (consumer != null) {
            consumer.consume();
        }
    }
}
