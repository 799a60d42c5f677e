/*
 * Builds the row holders for a vote detail list. View type 1 inflates the participation layout
 * into a VoteParticipationViewHolder, and every other type inflates the result layout into a
 * VoteDetailViewHolder. Both holders extend BaseVoteDetailViewHolder, so they bind the same way
 * and differ only in how each option is drawn.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.viewholder.VoteDetailViewHolder;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.viewholder.VoteParticipationViewHolder;

public class VoteDetailAdapter extends BaseRVAdapter<BaseViewHolder> {
    public VoteDetailAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the participation (voting) layout
        if (viewType == 1) {
            // The view is inflated against the parent with attachToRoot false, so its layout
            // params come from the parent and RecyclerView attaches the view itself.
            return new VoteParticipationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_vote_participation, parent, false));
        } else {
            return new VoteDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_vote_detail, parent, false));
        }
    }
}
