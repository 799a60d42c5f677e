/*
 * Renders one meeting row under a date header and forwards taps on the row or on its join button
 * to the listener the adapter supplies. The constructor resolves every child view once.
 * bindChildContent then fills in the start time, name, state badge and meeting ID, and replaces
 * both click handlers so they capture the current ConferencePojo. Both click paths drop any tap
 * that the global fast-click check rejects, and they do nothing when no listener was given.
 */
package com.telnevio.weldefen.main.vp.home.logged.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.DateFormatUtil;
import app.util2.ViewDrawableUtils;

import app.recycler.ListItem;

import app.group.ItemDecorationFactory;

public class MeetingItemViewHolder extends BaseChildViewHolder<ConferencePojo> {

    private TextView startTimeTextView;
    private TextView nameTextView;
    private TextView stateTextView;
    private TextView inviteCodeTextView;
    private Button joinButton;
    /**
     * May be null, because it is whatever the adapter held when this holder was created; both
     * click paths check it before calling.
     */
    private MeetingListGroupRVAdapter.MeetingActionListener listener;

    /**
     * The same divider-drawing view is passed to the base class twice, and the adapter passes its
     * one cached decoration factory here.
     */
    public MeetingItemViewHolder(@NonNull ChildDrawBgWithBottomDividerView itemView, @Nullable ItemDecorationFactory itemDecorationFactory, MeetingListGroupRVAdapter.MeetingActionListener listener) {
        super(itemView, itemView, itemDecorationFactory);

        this.listener = listener;
        startTimeTextView = itemView.findViewById(R.id.meetingStartTimeTv);
        nameTextView = itemView.findViewById(R.id.meetingNameTv);
        stateTextView = itemView.findViewById(R.id.meetingStateTv);
        inviteCodeTextView = itemView.findViewById(R.id.meetingInviteCodeTv);
        joinButton = itemView.findViewById(R.id.joinMeetingBtn);
    }

    private void onMeetingClick(ConferencePojo conferencePojo, View view) {
        if(ClickUtils.isGlobalFastClick()) {
            return;
        }

        if(listener != null) {
            listener.onMeetingClick(conferencePojo);
        }
    }

    private void onJoinClick(ConferencePojo conferencePojo, View view) {
        if(ClickUtils.isGlobalFastClick()) {
            return;
        }

        if(listener != null) {
            listener.onJoinClick(conferencePojo);
        }
    }

    /**
     * Maps the state code to a label, text colour and badge drawable: 1 shows upcoming, 2 in
     * process, 3 ended and 105 the other-device label. Any other code hides the label with
     * INVISIBLE rather than GONE, so the label keeps its space in the row.
     */
    private void updateState(int conferenceState) {
        if(conferenceState == 1) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.tmt_logged_in_home__upcoming);
            stateTextView.setTextColor(context.getResources().getColor(R.color.tmt_color_ffbc2b));
            ViewDrawableUtils.setCompoundDrawableRes(stateTextView, R.drawable.tmt_shape_badge_yellow);
        } else if(conferenceState == 2) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.tmt_logged_in_home__in_process);
            stateTextView.setTextColor(context.getResources().getColor(R.color.tmt_color_text_main));
            ViewDrawableUtils.setCompoundDrawableRes(stateTextView, R.drawable.tmt_shape_badge_main);
        } else if(conferenceState == 3) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.tmt_logged_in_home__ended);
            stateTextView.setTextColor(context.getResources().getColor(R.color.tmt_color_text_2));
            ViewDrawableUtils.setCompoundDrawableRes(stateTextView, R.drawable.tmt_shape_badge_gray);
        } else if(conferenceState == 105) {
            stateTextView.setVisibility(View.VISIBLE);
            stateTextView.setText(R.string.tmt_logged_in_home__other_device_is_in_meeting);
            stateTextView.setTextColor(context.getResources().getColor(R.color.tmt_color_text_main));
            ViewDrawableUtils.setCompoundDrawableRes(stateTextView, R.drawable.tmt_shape_badge_main);
        } else {
            stateTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindChildContent(@NonNull ConferencePojo childItem, @NonNull List<ListItem> groupItems, int groupIndex) {
        // Listeners are set again on every bind, so a recycled holder never reports the meeting of
        // the row it showed before.
        itemView.setOnClickListener(v -> onMeetingClick(childItem, v));
        // The start time in milliseconds is formatted as hours and minutes only, for example
        // 14:30; the date itself comes from the group header row.
        startTimeTextView.setText(TimeUtils.millis2String(childItem.getStartTime(), DateFormatUtil.getFormat("HH:mm")));
        nameTextView.setText(childItem.getConferenceName());

        int conferenceState = childItem.getConferenceState();
        updateState(conferenceState);

        // Builds the ID line as the localized prefix, one space, then the raw conference ID, so an
        // ID of 123456 reads as the prefix followed by " 123456".
        inviteCodeTextView.setText(context.getString(R.string.tmt_business_meeting_id_colon_short) + " " + childItem.getConferenceId());
        joinButton.setOnClickListener(v -> onJoinClick(childItem, v));
    }
}
