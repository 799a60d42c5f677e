/*
 * Builds the row holders for the vote editing list: the type number picks a question card, an
 * add-question row or the vote header, and each holder gets its own layout inflated from the
 * parent's context.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder.AddQuestionViewHolder;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder.HeaderViewHolder;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder.QuestionViewHolder;

public class EditVoteAdapter extends BaseRVAdapter<BaseViewHolder> {

    public EditVoteAdapter(@NonNull Context context) {
        super(context);
    }

    // 1: question, 2: add question, otherwise header
    @NonNull
    @Override
    protected BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Passing false inflates with the parent's layout params but leaves attaching the row
            // to the RecyclerView.
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_edit_vote_question, parent, false));
        } else if (viewType == 2) {
            return new AddQuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_edit_vote_add_question, parent, false));
        } else {
            // Any type number other than 1 or 2 lands here, so an unknown type renders as a header
            // instead of throwing.
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_edit_vote_header, parent, false));
        }
    }

}
