/*
 * Shows a question as selectable options and turns taps into a new selection. Each option row gets
 * a click listener in bindOption. A tap updates the checked flags on the item's VoteOption
 * objects, redraws every option through bindOptions and reports the checked option indices to the
 * item's listener.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.widget.VoteParticipationOptionView;

import app.vote2.VoteItem;
import app.vote2.VoteItem.VoteOption;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.ClickUtils;

public class VoteParticipationViewHolder extends BaseVoteDetailViewHolder {
    public VoteParticipationViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void onOptionClicked(VoteOption option, VoteItem item, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        final int selectedIndex = option.getIndex();
        final int maxChoices = item.getMaxChoices();

        // Options are matched by getIndex(), not by list position. Single choice (max 0) checks
        // only the tapped option. Otherwise the tapped option toggles and all checked ones are
        // collected in list order: with 0 checked, tapping 2 yields [0, 2], and tapping 0 after
        // that yields [2].
        List<Integer> selection = new ArrayList<>();

        final List<VoteOption> allOptions = item.getOptions();
        if (CollectionUtils.isListNotEmpty(allOptions)) {
            for (VoteOption opt : allOptions) {
                final int optIndex = opt.getIndex();
                if (maxChoices == 0) {
                    if (optIndex == selectedIndex) {
                        opt.setChecked(true);
                        selection.add(selectedIndex);
                    } else {
                        opt.setChecked(false);
                    }
                } else {
                    if (optIndex == selectedIndex) {
                        // 若已选中则取消选中，未选中则选中
                        final boolean checked = !opt.isChecked();
                        opt.setChecked(checked);
                        if( checked ){
                            selection.add(optIndex);
                        }
                    } else {
                        // 只统计已选中的选项
                        if (opt.isChecked()) {
                            selection.add(optIndex);
                        }
                    }
                }
            }
        }

        // Rebinding makes the icons match the flags just changed, including options that single
        // choice unchecked.
        bindOptions(item);

        final VoteItem.VoteListener listener = item.getListener();
        if( listener != null ){
            listener.onSelectionChanged(item, selection);
        }
    }

    @Override
    protected void bindOption(@NonNull VoteItem item, @NonNull VoteOption option, int index, int totalSize, View itemView) {
        if (itemView instanceof VoteParticipationOptionView) {
            VoteParticipationOptionView view = (VoteParticipationOptionView) itemView;
            view.bind(item.getMaxChoices(), option);
            // Replaces any listener set by an earlier bind of a recycled row.
            view.setOnClickListener((v) -> {
                onOptionClicked(option, item, v);
            });
        }
    }
}
