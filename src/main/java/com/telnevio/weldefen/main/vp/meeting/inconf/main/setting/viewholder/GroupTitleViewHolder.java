/*
 * Binds a group header row in the settings list by setting its title from the item's string
 * resource id; the list and position arguments are not used.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.group.BaseGroupChildViewHolder;
import com.telnevio.core.view.recyclerview.model.GroupTitleItem;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.recycler.ListItem;

public class GroupTitleViewHolder extends BaseGroupChildViewHolder<GroupTitleItem> {
    private TextView titleView;

    /**
     * The title view is looked up once here, so each bind only sets text.
     */
    public GroupTitleViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.titleTv);
    }

    @Override
    public void bindData(GroupTitleItem groupTitleItem, List<ListItem> list, int i) {
        titleView.setText(groupTitleItem.getTextResId());
    }
}
