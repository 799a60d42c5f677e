/*
 * Horizontal variant of the chapter panel. It fixes the summary UI manager type to
 * HORIZONTAL_CHAPTER and supplies the horizontal dialog layout and a HorizontalChapterAdapter;
 * state switching and data binding stay in BaseChapterDialogView.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.BaseChapterAdapter;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.HorizontalChapterAdapter;
import com.telnevio.weldefen.main.vp.record.tabs.biz.summary.SummaryChapterCommonUIManager;

import summary.SummaryDataProvider;

public class HorizontalChapterDialogView extends BaseChapterDialogView {

    /**
     * panelType is passed on unchanged, so this view still follows the base class's per-panel
     * height rules and gives the adapter the same value.
     */
    public HorizontalChapterDialogView(Activity activity, Fragment fragment, @NonNull LiveData<SummaryDataProvider> chapterData, @NonNull RecordDetailConstants.ChapterPanelType panelType, int maxHeight) {
        super(activity, fragment, chapterData, SummaryChapterCommonUIManager.Type.HORIZONTAL_CHAPTER, panelType, maxHeight);
    }

    @NonNull
    @Override
    protected BaseChapterAdapter createChapterAdapter(@NonNull RecordDetailConstants.ChapterPanelType panelType) {
        return new HorizontalChapterAdapter(getContext(), panelType);
    }

    /**
     * Read during the super constructor, before this class's constructor body runs.
     */
    @Override
    protected int getResource() {
        return R.layout.tmt_layout_chapter_horizontal_dialog_view;
    }
}
