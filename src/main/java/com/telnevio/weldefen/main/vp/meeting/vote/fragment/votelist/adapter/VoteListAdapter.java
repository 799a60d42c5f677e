/*
 * Builds the vote-list rows for a RecyclerView. Each row wraps the tmt_item_vote_list layout in a
 * ChildDrawBgWithBottomDividerView and passes it to a VoteListViewHolder together with a divider
 * decoration. That decoration is created lazily when the first row is built, and every later
 * holder from this adapter reuses the same instance.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;

import app.group.ItemDecorationFactory;

public class VoteListAdapter extends BaseRVAdapter<VoteListViewHolder> {

    /**
     * Stays null until the first createItemViewHolder call, then holds the single decoration
     * shared by all holders of this adapter.
     */
    private ItemDecorationFactory dividerDecoration;

    public VoteListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected VoteListViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ChildDrawBgWithBottomDividerView childDrawBgWithBottomDividerView = new ChildDrawBgWithBottomDividerView(context);
        childDrawBgWithBottomDividerView.setChildLayoutId(R.layout.tmt_item_vote_list);
        // The same view is passed as both the item view and the child view, so the holder finds
        // its text views inside the wrapper that draws the background and divider.
        return new VoteListViewHolder(childDrawBgWithBottomDividerView, childDrawBgWithBottomDividerView, getDividerDecoration());
    }

    private ItemDecorationFactory getDividerDecoration() {
        if (dividerDecoration == null) {
            // This pixel size is passed twice, as both of the first two constructor arguments.
            final int width = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_13_dp);
            final int barWidth = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_divider_width);
            final int color = context.getResources().getColor(R.color.tmt_color_divider);
            dividerDecoration = new ItemDecorationFactory(width, width, barWidth, color);
        }
        return dividerDecoration;
    }
}
