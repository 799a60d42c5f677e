/*
 * Binds the basic-information row of a conference record: the item's name, formatted time,
 * description and detail fill the topic, creation time, invite id and sponsor views. Tapping the
 * invite id text or the layout around it goes through the same fast-click guard, then passes the
 * description to the listener's onConferenceUriClick.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.basicinfo;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailAdapter;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.BaseHistoryMeetingDetailViewHolder;

import java.util.List;

import app.util2.ClickUtils;

import app.record2.ConferenceRecordItem;

public class MeetingBasicInfoViewHolder extends BaseHistoryMeetingDetailViewHolder<ConferenceRecordItem> {
    private TextView topicTv;
    private TextView createTimeTv;
    private TextView inviteIdTv;
    private View inviteIdLayout;
    private TextView sponsorNameTv;

    public MeetingBasicInfoViewHolder(View itemView, HistoryMeetingDetailAdapter.OnItemActionListener itemListener) {
        super(itemView, itemListener);

        topicTv = itemView.findViewById(R.id.meeting_topic_tv);
        // TextView applies its filters in setText, so a topic longer than 100 characters, say 120,
        // shows only its first 100.
        topicTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        createTimeTv = itemView.findViewById(R.id.create_time_tv);
        inviteIdTv = itemView.findViewById(R.id.invite_id_tv);
        inviteIdLayout = itemView.findViewById(R.id.invite_id_layout);
        sponsorNameTv = itemView.findViewById(R.id.sponsor_name_tv);
    }

    private void notifyInviteId(ConferenceRecordItem data) {
        // itemListener is used without a check, so any holder that can receive clicks needs a
        // non-null listener.
        itemListener.onConferenceUriClick(data.getDescription());
    }

    private void onInviteIdClick(ConferenceRecordItem data, View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        notifyInviteId(data);
    }

    private void onInviteLayoutClick(ConferenceRecordItem data, View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        notifyInviteId(data);
    }

    @Override
    public void bindData(ConferenceRecordItem data, List<ConferenceRecordItem> dataList, int position) {
        topicTv.setText(data.getName());
        createTimeTv.setText(data.getFormattedTime());
        inviteIdTv.setText(data.getDescription());
        // Listeners are set again on every bind because the lambdas capture this item's data and
        // the holder is reused for other items.
        inviteIdTv.setOnClickListener(v -> onInviteIdClick(data, v));
        inviteIdLayout.setOnClickListener(v -> onInviteLayoutClick(data, v));
        sponsorNameTv.setText(data.getDetail());
    }
}
