/*
 * Binds one waiting-room row. bindData sets the avatar and name from the item's WaitingRoomMember,
 * then bindActions sets up the remove and approve buttons. Approval state decides whether the two
 * buttons or the approved tip is shown, and selectability changes only the approve button's
 * background. Clicks pass the global fast-click check and then hand the whole item to the
 * listener's onRefuse or onApprove.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ImageLoaderUtil;

import participantlist.WaitingRoomMemberItem;

public class WaitingRoomMemberViewHolder extends TypeAbstractViewHolder<WaitingRoomMemberItem> {

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView removeView;
    private final TextView approveView;
    private final TextView approvedTipView;
    private final Context context;

    public WaitingRoomMemberViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_participant_name);
        removeView = itemView.findViewById(R.id.removeTv);
        approveView = itemView.findViewById(R.id.approveTv);
        approvedTipView = itemView.findViewById(R.id.approvedTipTv);
    }

    @Override
    public void bindData(WaitingRoomMemberItem item, List<WaitingRoomMemberItem> dataSets, int position) {
        WaitingRoomMember member = item.getMember();

        ImageLoaderUtil.loadImage(avatarView, member.getAvatar(), 0, 0,
                context.getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));

        nameView.setText(member.getName());

        bindActions(item);
    }

    /**
     * Passes the whole item, not just the member, so the listener can read its approval and
     * selection state too.
     */
    private static void onRemoveClick(WaitingRoomMemberItem item, View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        item.getListener().onRefuse(item);
    }

    private static void onApproveClick(WaitingRoomMemberItem item, View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        item.getListener().onApprove(item);
    }

    /**
     * Public so the button states can be refreshed without reloading the avatar or name.
     */
    public void bindActions(@NonNull WaitingRoomMemberItem item) {
        boolean approved = item.isApproved();

        // Exactly one state is visible: an approved row shows only approvedTipView. Any other row
        // shows remove and approve but not the tip.
        if (approved) {
            removeView.setVisibility(View.GONE);
            approveView.setVisibility(View.GONE);
            approvedTipView.setVisibility(View.VISIBLE);
        } else {
            removeView.setVisibility(View.VISIBLE);
            approveView.setVisibility(View.VISIBLE);
            approvedTipView.setVisibility(View.GONE);
        }

        // Only the background differs. The click handler below is still attached, and it still
        // calls onApprove when isSelectable is false.
        if (item.isSelectable()) {
            approveView.setBackgroundResource(R.drawable.selector_rectangle_common_button);
        } else {
            approveView.setBackgroundResource(R.drawable.shape_rectangle_common_button_disabled);
        }

        // Listeners are set even when the buttons are hidden. Rebinding replaces the lambdas, so a
        // recycled holder never acts on its previous item.
        removeView.setOnClickListener(view -> onRemoveClick(item, view));
        approveView.setOnClickListener(view -> onApproveClick(item, view));
    }
}
