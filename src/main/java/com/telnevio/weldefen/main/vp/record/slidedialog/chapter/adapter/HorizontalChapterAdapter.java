/*
 * Supplies the horizontal chapter row and footer layouts to BaseChapterAdapter, which does the
 * inflating and holder creation; HorizontalChapterDialogView creates it with its panel type.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;

public class HorizontalChapterAdapter extends BaseChapterAdapter {

    public HorizontalChapterAdapter(@NonNull Context context, @NonNull RecordDetailConstants.ChapterPanelType panelType) {
        super(context, panelType);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.tmt_item_chapter_horizontal;
    }

    @Override
    protected int getFooterLayout() {
        return R.layout.tmt_item_chapter_footer_horizontal;
    }
}
