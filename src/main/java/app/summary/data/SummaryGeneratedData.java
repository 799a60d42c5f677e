/*
 * Holds a generated summary in one of two forms: Markdown text fixed at construction, or a chapter
 * list filled by setChapters. The list is created once and never replaced, so getChapterItems
 * hands out the same live list that later setChapters calls clear and refill. The no-argument
 * constructor leaves markdown null for the chapter form.
 */
package app.summary.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterFooterVo;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;
import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import java.util.ArrayList;
import java.util.List;

import app.recycler.ListItem;
import summary.SummaryDataProvider;

/**
 * 纪要已生成：章节列表（章节后跟一个页脚），或纪要的 Markdown 文本
 */
public class SummaryGeneratedData extends SummaryDataProvider {
    @NonNull
    private final List<ListItem> chapterItems = new ArrayList<>();
    @Nullable
    private final String markdown;

    public SummaryGeneratedData() {
        this(null);
    }

    public SummaryGeneratedData(@Nullable String markdown) {
        this.markdown = markdown;
    }

    /**
     * Each chapter gets the click listener; the footer follows the chapters.
     */
    public void setChapters(@NonNull List<ChapterVo> chapters, @Nullable ChapterFooterVo footer,
                            @Nullable ChapterVo.OnItemClickListener clickListener) {
        // Clearing first makes each call replace the earlier chapters instead of appending to
        // them. An empty chapter list with a null footer leaves the list empty.
        chapterItems.clear();
        for (ChapterVo chapter : chapters) {
            chapter.setItemClick(clickListener);
            chapterItems.add(chapter);
        }
        // For example, three chapters with no footer give three items; with a footer they give
        // four, and the footer comes last.
        if (footer != null) {
            chapterItems.add(footer);
        }
    }

    @NonNull
    public List<ListItem> getChapterItems() {
        return chapterItems;
    }

    @Nullable
    public String getMarkdown() {
        return markdown;
    }

    @NonNull
    @Override
    public SummaryUIDataType getDataType() {
        return SummaryUIDataType.SUMMARY_GENERATED;
    }
}
