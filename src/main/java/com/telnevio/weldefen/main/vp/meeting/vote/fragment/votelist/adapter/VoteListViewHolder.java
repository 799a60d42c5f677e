/*
 * Binds one VoteItemVo to a vote-list row. The constructor looks up the four text views once, and
 * every bind reapplies the click listener, state badge, title and the two labels from the current
 * item. A click first passes a global fast-click check and is then forwarded to the callback
 * stored on the item, together with the bound position. Holders are recycled, so each update
 * method sets visibility on every bind rather than relying on the row's earlier state.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.vo.VoteItemVo;

import app.error.ResultCallback;
import app.group.ItemDecorationFactory;
import app.recycler.ListItem;
import app.util2.ClickUtils;
import app.util2.ViewDrawableUtils;

import java.util.List;

public class VoteListViewHolder extends BaseChildViewHolder<VoteItemVo> {

    private final TextView stateView;
    private final TextView titleView;
    private final TextView hasVotedLabelView;
    private final TextView voteResultLabelView;

    public VoteListViewHolder(@NonNull View itemView,
                              @NonNull ChildDrawBgWithBottomDividerView child,
                              @Nullable ItemDecorationFactory dividerDecor) {
        super(itemView, child, dividerDecor);

        stateView = itemView.findViewById(R.id.voteStateTv);
        titleView = itemView.findViewById(R.id.voteTitleTv);
        hasVotedLabelView = itemView.findViewById(R.id.hasVotedLabelTv);
        voteResultLabelView = itemView.findViewById(R.id.voteResultLabelTv);
    }

    @Override
    protected void bindChildContent(@NonNull VoteItemVo data, @NonNull List<ListItem> payloads, int position) {
        // The listener is replaced on every bind so that the captured item and position belong to
        // the row's current data, not to whatever the recycled holder showed before.
        itemView.setOnClickListener(view -> onItemClick(data, position, view));

        updateVoteState(data.getStatus());
        updateTitle(data.getTitle());
        updateVotedLabel(data.isShowVotedLabel(), data.isHasVoted());
        updateVoteResultLabel(data.isVoteResultPublic());
    }

    /**
     * Static because it needs only its arguments: clicks inside the global fast-click window are
     * dropped, and an item without a callback ignores the click.
     */
    private static void onItemClick(VoteItemVo data, int position, View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        final ResultCallback<VoteItemVo> itemClick = data.getItemClick();
        if (itemClick != null) {
            itemClick.onResult(position, data);
        }
    }

    private void updateTitle(String title) {
        titleView.setText(title);
    }

    // 0: not started, 1: in progress, 2: ended; other values leave the view untouched
    private void updateVoteState(int status) {
        // The colour is read from resources on every bind, and visibility is forced on because a
        // recycled row may have hidden this view.
        if (status == 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.tmt_vote__vote_state_not_started);
            stateView.setTextColor(context.getResources().getColor(R.color.tmt_color_ffbc2b));

        } else if (status == 1) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.tmt_vote__vote_state_in_progress);
            stateView.setTextColor(context.getResources().getColor(R.color.tmt_color_08CC5D));

        } else if (status == 2) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.tmt_vote__vote_state_ended);
            stateView.setTextColor(context.getResources().getColor(R.color.tmt_color_text_3));
        }
    }

    /**
     * Visibility follows showLabel. Only a visible label gets new text and the dot drawable, for
     * example showLabel true and hasVoted false shows the not-voted string. A hidden label keeps
     * its old text.
     */
    private void updateVotedLabel(boolean showLabel, boolean hasVoted) {
        hasVotedLabelView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        if (showLabel) {
            hasVotedLabelView.setText(hasVoted ? R.string.tmt_vote__has_voted : R.string.tmt_vote__not_voted);
            ViewDrawableUtils.setCompoundDrawableRes(hasVotedLabelView, R.drawable.tmt_shape_gray_dot_before_label);
        }
    }

    /**
     * Visibility follows the flag that bindChildContent passes in, and the dot drawable is applied
     * whether or not the label ends up visible.
     */
    private void updateVoteResultLabel(boolean showLabel) {
        voteResultLabelView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        ViewDrawableUtils.setCompoundDrawableRes(voteResultLabelView, R.drawable.tmt_shape_gray_dot_before_label);
    }
}
