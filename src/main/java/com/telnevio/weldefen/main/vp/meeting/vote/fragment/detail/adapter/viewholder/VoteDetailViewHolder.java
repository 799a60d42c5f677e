/*
 * Renders each option as a read-only result row by passing the whole item and the option to a
 * VoteDetailQuestionOptionView. Children of any other type are left untouched, and index and
 * totalSize are not used.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.widget.VoteDetailQuestionOptionView;

import app.vote2.VoteItem;
import app.vote2.VoteItem.VoteOption;

public class VoteDetailViewHolder extends BaseVoteDetailViewHolder {
    public VoteDetailViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    protected void bindOption(@NonNull VoteItem item, @NonNull VoteOption option, int index, int totalSize, View itemView) {
        if (itemView instanceof VoteDetailQuestionOptionView) {
            ((VoteDetailQuestionOptionView) itemView).bind(item, option);
        }
    }
}
