/*
 * Binds the waiting-room section header: a count text and two action labels. bindGroup runs three
 * bind steps in turn, and each step is public so one part can be refreshed alone. Clicks on either
 * label reach the item's listener only after the global fast-click check, and they call its
 * onExpand and onCollapse hooks.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.util2.ClickUtils;

import participantlist.WaitingRoomGroupItem;

public class WaitingRoomGroupViewHolder extends TypeAbstractViewHolder<WaitingRoomGroupItem> {

    private final TextView tipText;
    private final TextView removeAllView;
    private final TextView approveAllView;
    private final Context context;

    public WaitingRoomGroupViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        tipText = itemView.findViewById(R.id.tipTv);
        removeAllView = itemView.findViewById(R.id.removeAllTv);
        approveAllView = itemView.findViewById(R.id.approveAllTv);
    }

    @Override
    public void bindData(WaitingRoomGroupItem groupItem, List<WaitingRoomGroupItem> dataSets, int position) {
        bindGroup(groupItem);
    }

    public void bindGroup(@NonNull WaitingRoomGroupItem groupItem) {
        bindTip(groupItem);
        bindRemoveAll(groupItem);
        bindApproveAll(groupItem);
    }

    /**
     * Visibility follows isVisible, and the text colour follows isLocked: locked uses
     * tmt_color_text_main, unlocked uses tmt_color_cdcdcd. The click handler is attached in both
     * cases, even when the label is gone.
     */
    public void bindApproveAll(@NonNull WaitingRoomGroupItem groupItem) {
        approveAllView.setVisibility(groupItem.isVisible() ? View.VISIBLE : View.GONE);
        approveAllView.setTextColor(context.getResources().getColor(groupItem.isLocked() ? R.color.tmt_color_text_main
                : R.color.tmt_color_cdcdcd));
        approveAllView.setOnClickListener(view -> onApproveAllClick(groupItem, view));
    }

    /**
     * The remove-all label's click goes to the listener's onExpand after the fast-click check; the
     * view argument is not read.
     */
    private static void onRemoveAllClick(WaitingRoomGroupItem groupItem, View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        groupItem.getListener().onExpand();
    }

    /**
     * The remove-all label is shown only while the item reports isExpanded. Each bind replaces the
     * previous click lambda, so a recycled holder acts on the newly bound item.
     */
    public void bindRemoveAll(@NonNull WaitingRoomGroupItem groupItem) {
        removeAllView.setVisibility(groupItem.isExpanded() ? View.VISIBLE : View.GONE);
        removeAllView.setOnClickListener(view -> onRemoveAllClick(groupItem, view));
    }

    /**
     * The approve-all label's click goes to the listener's onCollapse after the fast-click check.
     */
    private static void onApproveAllClick(WaitingRoomGroupItem groupItem, View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        groupItem.getListener().onCollapse();
    }

    public void bindTip(@NonNull WaitingRoomGroupItem groupItem) {
        // For example, a count of 3 is passed to in_meeting__waiting as the string "3".
        tipText.setText(context.getString(R.string.in_meeting__waiting, String.valueOf(groupItem.getCount())));
    }
}
