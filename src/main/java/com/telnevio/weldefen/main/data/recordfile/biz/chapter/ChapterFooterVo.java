/*
 * Footer row of the chapter list that holds one string resource id for its text, reports
 * ChapterItemType.FOOTER's value as its view type, and takes its id from
 * RecyclerItemUtils.getItemTag.
 */
package com.telnevio.weldefen.main.data.recordfile.biz.chapter;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

/**
 * 章节页脚VO
 */
public class ChapterFooterVo implements ListItem, Serializable {

    private static final long serialVersionUID = -1067438466442355202L;

    @StringRes
    private int contentResId;

    public ChapterFooterVo(int contentResId) {
        this.contentResId = contentResId;
    }

    @Override
    @Nullable
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        // Returns 1, which sets footers apart from chapter rows (0).
        return ChapterItemType.FOOTER.getValue();
    }

    public int getContentResId() {
        return contentResId;
    }

    @Override
    public String toString() {
        return "ChapterFooterVo{" +
                "contentResId=" + contentResId +
                '}';
    }
}
