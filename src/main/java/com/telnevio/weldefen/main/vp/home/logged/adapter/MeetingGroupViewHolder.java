/*
 * Binds a date-group header row in the meeting list. The constructor looks up the date label once,
 * and each bind writes the group's preformatted date string into it, ignoring the group's items
 * and index.
 */
package com.telnevio.weldefen.main.vp.home.logged.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.group.BaseGroupViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferenceGroup;

import java.util.List;

import app.recycler.ListItem;

public class MeetingGroupViewHolder extends BaseGroupViewHolder<ConferenceGroup> {

    private final TextView dateTextView;

    public MeetingGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        this.dateTextView = itemView.findViewById(R.id.dateTv);
    }

    @Override
    public void bindData(ConferenceGroup group, List<ListItem> groupItems, int groupIndex) {
        dateTextView.setText(group.getDateFormatStr());
    }
}
