/*
 * Renders one subtitle message as a single styled line. bindData joins the display nickname plus
 * ": " with the raw content through SubtitleConstant.wrapPairWithDirectionMark, and sets a medium
 * sans-serif typeface over the first nickname-length characters. When the item asks for it, the
 * content is also coloured. A hidden item keeps its row space but is drawn invisible.
 */
package com.ellevik.teameet.component.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.SubtitleConstant;
import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.recycler.ListItem;

public class SubtitleMsgViewHolder extends BaseViewHolder<SubtitleMsgVo> {

    private final TextView contentTextView;

    public SubtitleMsgViewHolder(@NonNull View itemView) {
        super(itemView);
        contentTextView = itemView.findViewById(R.id.contentTv);
    }

    /**
     * Colours the last match of content in the full text, from its start index through start plus
     * content length.
     */
    private void highlightContent(@NonNull SpannableStringBuilder sb, @NonNull String fullSpannableText, @NonNull String content) {
        // Searching from the end means that if the same text also occurs earlier, such as inside
        // the nickname, the later occurrence gets the colour.
        int start = fullSpannableText.lastIndexOf(content);
        int end = start + content.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tmt_color_ECAD71));
        sb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void setNicknameTypeface(@NonNull SpannableStringBuilder sb, @NonNull String nickname) {
        // The span runs from index 0 over the nickname's length, which includes the appended ": ",
        // so "Ann" becomes "Ann: " and covers 0 to 5.
        int start = 0;
        int end = nickname.length();
        TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-medium");
        sb.setSpan(typefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public void bindData(SubtitleMsgVo item, List<ListItem> items, int position) {
        // INVISIBLE rather than GONE keeps the row's height in the list.
        itemView.setVisibility(item.isHidden() ? View.INVISIBLE : View.VISIBLE);

        // 正文部分
        String nickname = item.getDisplayNickname();
        nickname = nickname + ": ";
        String rawContent = item.getContent();

        String finalSpannableText = SubtitleConstant.wrapPairWithDirectionMark(nickname, rawContent, item.isContentRightToLeft());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(finalSpannableText);
        setNicknameTypeface(stringBuilder, nickname);
        if (item.isContentHighlight()) {
            highlightContent(stringBuilder, finalSpannableText, rawContent);
        }

        contentTextView.setText(stringBuilder);
    }
}
