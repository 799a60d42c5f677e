/*
 * Chapter list adapter that inflates one of two row layouts, both named by subclasses. The footer
 * view type gets a ChapterFooterViewHolder, and every other type gets a ChapterViewHolder built
 * with the panel type.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterItemType;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.viewholder.ChapterFooterViewHolder;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.viewholder.ChapterViewHolder;

public abstract class BaseChapterAdapter extends BaseRVAdapter<BaseViewHolder> {

    @NonNull
    private final RecordDetailConstants.ChapterPanelType panelType;

    public BaseChapterAdapter(@NonNull Context context, @NonNull RecordDetailConstants.ChapterPanelType panelType) {
        super(context);
        this.panelType = panelType;
    }

    @Override
    @NonNull
    protected BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the FOOTER value is special-cased; any other viewType, including unknown ones,
        // falls through to a chapter row.
        if (viewType == ChapterItemType.FOOTER.getValue()) {
            // Inflated against parent without attaching, since RecyclerView attaches the row
            // itself.
            return new ChapterFooterViewHolder(LayoutInflater.from(context).inflate(getFooterLayout(), parent, false));
        }
        // Only chapter rows receive panelType; the footer holder gets just its view.
        return new ChapterViewHolder(LayoutInflater.from(context).inflate(getItemLayout(), parent, false),
                panelType);
    }

    /**
     * 普通Item布局
     *
     * @return 普通Item布局
     */
    @LayoutRes
    protected abstract int getItemLayout();

    /**
     * 底部Item布局
     *
     * @return 底部Item布局
     */
    @LayoutRes
    protected abstract int getFooterLayout();
}
