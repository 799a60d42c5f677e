/*
 * Shows a section heading in the history-detail list by writing the StringValue's text into the
 * header view; it installs no click handling, so the inherited item listener is not used here, and
 * dataList and position are ignored.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.header;

import android.view.View;
import android.widget.TextView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailAdapter;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.BaseHistoryMeetingDetailViewHolder;

import java.util.List;

import app.model.value.StringValue;

public class GroupHeaderViewHolder extends BaseHistoryMeetingDetailViewHolder<StringValue> {
    private TextView headerTv;

    public GroupHeaderViewHolder(View itemView, HistoryMeetingDetailAdapter.OnItemActionListener itemListener) {
        super(itemView, itemListener);
        headerTv = itemView.findViewById(R.id.group_header_tv);
    }

    @Override
    public void bindData(StringValue data, List<StringValue> dataList, int position) {
        headerTv.setText(data.getValue());
    }
}
