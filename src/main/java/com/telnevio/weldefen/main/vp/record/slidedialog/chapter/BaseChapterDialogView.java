/*
 * Shows a record's chapter summary in a slide panel, with one view per summary state. Construction
 * prepares the state layouts through SummaryChapterCommonUIManager, which also receives itemViews,
 * and registers the RecyclerView for the generated state. It then observes the chapter LiveData
 * under the fragment's lifecycle. Each delivered value shows only its state's view, resizes that
 * view for the panel type and binds the data. The chapter adapter is built by the subclass when
 * the first generated summary arrives.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;
import com.telnevio.weldefen.main.vp.record.slidedialog.BaseSlideDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.BaseChapterAdapter;
import com.telnevio.weldefen.main.vp.record.tabs.biz.summary.SummaryChapterCommonUIManager;

import summary.SummaryDataProvider;

import app.summary.data.ManualSummaryData;
import app.summary.data.NoSummaryData;
import app.summary.data.SummaryDownloadingData;
import app.summary.data.SummaryGeneratedData;
import app.summary.data.SummaryGeneratingData;

import java.util.HashMap;
import java.util.Map;

/**
 * 章节视图封装
 */
public abstract class BaseChapterDialogView extends BaseSlideDialogView {
    @NonNull
    private final LiveData<SummaryDataProvider> chapterData;
    @NonNull
    private final RecordDetailConstants.ChapterPanelType panelType;
    private final SummaryChapterCommonUIManager uiManager;
    // 与 SummaryUIDataType 对应, 表示不同类型的 Summary 视图实例
    private final Map<SummaryUIDataType, View> itemViews = new HashMap<>();

    private RecyclerView recyclerView;

    private BaseChapterAdapter chapterAdapter;

    /**
     * maxHeight is set only after super returns, so it is still unset while initView runs. The
     * layouts and the RecyclerView are set up before observe, because LiveData hands an
     * already-set value to an active owner straight away.
     */
    public BaseChapterDialogView(Activity activity, Fragment fragment, @NonNull LiveData<SummaryDataProvider> chapterData, @NonNull SummaryChapterCommonUIManager.Type type, @NonNull RecordDetailConstants.ChapterPanelType panelType, int maxHeight) {
        super(activity);
        this.chapterData = chapterData;
        this.panelType = panelType;
        this.maxHeight = maxHeight;

        uiManager = new SummaryChapterCommonUIManager(type, activity, this, itemViews);
        uiManager.initNoLayout();
        uiManager.initManualGenLayout();
        uiManager.initGeneratingLayout();
        uiManager.initLoadingLayout();

        // Must follow inflation in the super constructor, since it looks up recycler_view.
        initRecyclerView();

        // 订阅章节数据的变化
        chapterData.observe(fragment, this::onChapterDataChanged);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 已生成摘要的状态由 RecyclerView 展示
        itemViews.put(SummaryUIDataType.SUMMARY_GENERATED, recyclerView);
    }

    /**
     * Built on first use, so createChapterAdapter runs at most once and only after generated data
     * arrives.
     */
    private BaseChapterAdapter getChapterAdapter() {
        if (chapterAdapter == null) {
            chapterAdapter = createChapterAdapter(panelType);
            recyclerView.setAdapter(chapterAdapter);
        }
        return chapterAdapter;
    }

    /**
     * 根据当前的数据类型，展示对应的视图，并绑定数据（如果有的话）
     *
     * @param data 章节信息
     */
    private void onChapterDataChanged(SummaryDataProvider data) {
        // A null value is ignored, and the views stay as they were.
        if (data != null) {
            SummaryUIDataType type = data.getDataType();

            // 零、重置状态
            for (Map.Entry<SummaryUIDataType, View> item : itemViews.entrySet()) {
                int visibility;
                if (item.getKey() == type) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                item.getValue().setVisibility(visibility);

                // 显示的同时, 根据不同的状态, 重新设置其高度
                if (visibility == View.VISIBLE) {
                    updateItemHeight(item.getValue());
                }
            }

            // 一、根据当前的类型展示对应视图
            if (type == SummaryUIDataType.NO_SUMMARY) {
                uiManager.bindNoSummary((NoSummaryData) data);
            } else if (type == SummaryUIDataType.MANUAL_GEN_SUMMARY) {
                uiManager.bindManualGen((ManualSummaryData) data);
            } else if (type == SummaryUIDataType.SUMMARY_GENERATING) {
                uiManager.bindGenerating((SummaryGeneratingData) data);
            } else if (type == SummaryUIDataType.SUMMARY_DOWNLOADING) {
                uiManager.bindDownloading((SummaryDownloadingData) data);
            } else if (type == SummaryUIDataType.SUMMARY_GENERATED) {
                bindGeneratedSummary((SummaryGeneratedData) data);
            }
        }
    }

    /**
     * 绑定已生成的摘要数据
     *
     * @param data 摘要数据
     */
    private void bindGeneratedSummary(@NonNull SummaryGeneratedData data) {
        getChapterAdapter().setItems(data.getChapterItems());
    }

    /**
     * FULLSCREEN fills the parent. VIDEO gets maxHeight minus the portrait title height. Other
     * panels use WRAP_CONTENT when the LiveData holds generated data and the same subtraction
     * otherwise, so maxHeight 1200 with a 150 px title gives 1050.
     */
    private void updateItemHeight(@NonNull View view) {
        int height;
        if (panelType == RecordDetailConstants.ChapterPanelType.FULLSCREEN) {
            // 全屏时, 设置为填充父容器即可
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (panelType != RecordDetailConstants.ChapterPanelType.VIDEO) {
            // 竖屏时, 摘要的高度需要根据类型来决定
            SummaryUIDataType type = SummaryUIDataType.NO_SUMMARY;
            // A missing value counts as NO_SUMMARY, which takes the subtraction branch.
            SummaryDataProvider cd = chapterData.getValue();
            if (cd != null) {
                type = cd.getDataType();
            }
            height = type == SummaryUIDataType.SUMMARY_GENERATED ? ViewGroup.LayoutParams.WRAP_CONTENT :
                    maxHeight - getResources().getDimensionPixelOffset(R.dimen.tmt_chapter_title_height_portrait);
        } else {
            height = maxHeight - getResources().getDimensionPixelOffset(R.dimen.tmt_chapter_title_height_portrait);
        }

        ViewGroup.LayoutParams p1 = view.getLayoutParams();
        // A view without layout params keeps its current height.
        if (p1 != null) {
            p1.height = height;
            view.setLayoutParams(p1);
        }
    }

    /**
     * Called once, lazily, with the panel type given at construction.
     */
    @NonNull
    protected abstract BaseChapterAdapter createChapterAdapter(@NonNull RecordDetailConstants.ChapterPanelType panelType);
}
