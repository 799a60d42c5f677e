/*
 * Binds one VoteItem into a question row: a styled title and the option views already inside the
 * option container. bindData runs bindTitle and then bindOptions on every bind, and it ignores
 * payloads and position. bindOptions walks the container's children and passes each visible one to
 * the subclass's bindOption, which decides how an option is drawn. Subclasses can call bindOptions
 * again to redraw the options after changing their state.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.viewholder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import app.vote2.VoteItem;
import app.vote2.VoteItem.VoteOption;

import java.util.List;

import app.util2.CollectionUtils;

import app.recycler.ListItem;

public abstract class BaseVoteDetailViewHolder extends BaseViewHolder<VoteItem> {
    private final TextView titleTv;
    private final LinearLayout optionContainer;

    public BaseVoteDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.questionTitleTv);
        optionContainer = itemView.findViewById(R.id.optionContainer);
    }

    private void bindTitle(@NonNull VoteItem item) {
        final String title = item.getTitle();
        final int maxChoice = item.getMaxChoices();
        // A max of 0 means single choice, and any other value picks the multiple-choice label.
        final String choiceDesc = context.getString(maxChoice == 0 ? R.string.tmt_vote__single_choice : R.string.tmt_vote__multiple_choice);
        final boolean isSelected = item.isSelected();

        String descText = "(" + choiceDesc + ")";
        String totalText = title + " " + descText;
        SpannableStringBuilder spanText = new SpannableStringBuilder(totalText);

        // i marks where the parenthesised description starts and j where it ends. Example: title
        // "Lunch?" with description "Single" gives "Lunch? (Single)", with i = 7 and j = 15.
        int i = totalText.lastIndexOf("(");
        int j = i + descText.length();
        if (isSelected) {
            // 如果选中了，那么整个标题颜色都使用灰色
            int color = context.getResources().getColor(R.color.tmt_color_text_disabled);
            try {
                spanText.setSpan(new ForegroundColorSpan(color), 0, totalText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int color = context.getResources().getColor(maxChoice == 0 ? R.color.tmt_color_text_2 : R.color.tmt_color_text_main);
            try {
                spanText.setSpan(new ForegroundColorSpan(color), i, j, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Bolds the title and the space before the description, and sizes only the description at
        // 13sp. A failed span is logged and the text is still set.
        try {
            // 标题正文部分加粗
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 说明部分字体设置为 13sp
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
            spanText.setSpan(sizeSpan, i, j, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleTv.setText(spanText);
    }

    protected void bindOptions(@NonNull VoteItem item) {
        final List<VoteOption> options = item.getOptions();
        final int size = CollectionUtils.listSize(options);

        // Only the container's existing children are used and none are added, so options beyond
        // the child count are not shown. Children with no option, or with a null one, are hidden.
        int childCount = optionContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View v = optionContainer.getChildAt(i);

            VoteOption vo;
            if (i < size && (vo = options.get(i)) != null) {
                v.setVisibility(View.VISIBLE);
                bindOption(item, vo, i, size, v);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void bindOption(@NonNull VoteItem item, @NonNull VoteOption option, int index, int totalSize, View itemView);

    @Override
    public void bindData(VoteItem item, List<ListItem> payloads, int pos) {
        bindTitle(item);
        bindOptions(item);
    }
}
