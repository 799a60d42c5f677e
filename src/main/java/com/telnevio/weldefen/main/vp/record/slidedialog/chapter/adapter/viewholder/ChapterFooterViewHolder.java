/*
 * Binds a chapter-list footer row by showing, in the contentTv text view, the string resource that
 * its ChapterFooterVo supplies.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterFooterVo;

import java.util.List;

import app.recycler.ListItem;

public class ChapterFooterViewHolder extends BaseViewHolder<ChapterFooterVo> {

    private final TextView contentView;

    public ChapterFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.contentTv);
    }

    @Override
    public void bindData(ChapterFooterVo item, List<ListItem> items, int position) {
        // The value is used as a string resource id, so it must name an existing string resource
        // or setText throws.
        contentView.setText(item.getContentResId());
    }

}
