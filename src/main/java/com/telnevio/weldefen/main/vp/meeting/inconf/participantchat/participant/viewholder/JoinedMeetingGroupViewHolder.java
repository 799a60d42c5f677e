/*
 * Renders the header row of the joined-members section. bindData only forwards to showJoinedCount,
 * which puts the group's count into a localized string.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import participantlist.GroupItem;

public class JoinedMeetingGroupViewHolder extends TypeAbstractViewHolder<GroupItem> {

    private final TextView tipText;
    private final Context context;

    public JoinedMeetingGroupViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tipText = itemView.findViewById(R.id.tipTv);
    }

    @Override
    public void bindData(GroupItem groupItem, List<GroupItem> dataSet, int position) {
        showJoinedCount(groupItem);
    }

    /**
     * Can also be called on its own to refresh only the count text. The int goes through
     * String.valueOf first, so the format string receives text; for example, a count of 12 is
     * passed as "12".
     */
    public void showJoinedCount(@NonNull GroupItem groupItem) {
        tipText.setText(context.getString(R.string.in_meeting__joined_meeting, String.valueOf(groupItem.getGroupCount())));
    }
}
