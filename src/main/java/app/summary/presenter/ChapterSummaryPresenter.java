/*
 * Supplies the chapter panel for a record's summary view on top of the shared SummaryUiPresenter
 * flow. When the base switchUIData reaches the generated state, getUIDataWhenGenerateSuccess loads
 * chapters from the host's record file source and wraps them with a lazily built footer and a
 * click listener that seeks playback. During playback the caller passes the current position to
 * updateHighlight. That method flips the highlight and playing flags on the chapter items already
 * held in uiDataLiveData, then posts the same object again so observers redraw. chapterList is
 * scratch state rebuilt on each highlight pass.
 */
package app.summary.presenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.error.LoadingUiState;
import app.dorvitra.RecordFileInfo;
import app.recordinfo.RecordDetailState;
import app.recycler.ListItem;
import summary.SummaryDataProvider;
import app.summary.data.SummaryGeneratedData;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.analytics2.AnalyticsManager;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailAS;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterFooterVo;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;
import com.telnevio.weldefen.main.vp.record.state.ChapterHandleState;

import java.util.ArrayList;
import java.util.List;

public class ChapterSummaryPresenter extends SummaryUiPresenter {

    /**
     * Reused buffer that updateHighlight clears and refills, on each call, with the ChapterVo
     * entries of the current panel data.
     */
    private final List<ChapterVo> chapterList = new ArrayList<>();
    /**
     * One listener instance is shared by every chapter panel built here, and it routes item clicks
     * to onChapterClicked.
     */
    private final ChapterVo.OnItemClickListener chapterClickListener = this::onChapterClicked;
    private ChapterFooterVo chapterFooter;

    public ChapterSummaryPresenter(@NonNull GenerateSummaryInfoRequester summaryRequester,
                                   @NonNull MutableLiveData<SummaryDataProvider> uiDataLiveData,
                                   @NonNull MutableLiveData<RecordDetailState> primaryStateLiveData,
                                   @NonNull MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData,
                                   @NonNull MutableLiveData<RecordFileDetailVo> fileDetailLiveData,
                                   @NonNull MutableLiveData<OneShotValue<LoadingUiState>> loadingLiveData,
                                   @NonNull SummaryUiHost host) {
        super(summaryRequester, uiDataLiveData, primaryStateLiveData, summaryInfoLiveData,
                fileDetailLiveData, loadingLiveData, host);
    }

    /**
     * @return 根据与服务端交互成功后获取的数据构件成功的 UI 数据
     */
    private SummaryGeneratedData createChapterPanelData(@NonNull List<ChapterVo> chapterVoList) {
        SummaryGeneratedData panelData = new SummaryGeneratedData();
        panelData.setChapters(chapterVoList, getChapterFooter(), chapterClickListener);
        return panelData;
    }

    /**
     * Created on first use and then reused, so every chapter panel built by this presenter gets
     * the same footer instance.
     */
    private ChapterFooterVo getChapterFooter() {
        if (chapterFooter == null) {
            chapterFooter = new ChapterFooterVo(R.string.tmt_record_detail__chapter_generated_by_ai);
        }
        return chapterFooter;
    }

    /**
     * Moves playback to the chapter's begin time, then records the click together with whether the
     * host is playing at that moment and which panel type raised it.
     */
    private void onChapterClicked(ChapterVo chapter, RecordDetailConstants.ChapterPanelType panelType) {
        host.seekTo(chapter.getBeginTime());
        AnalyticsManager.getTypedService(RecordDetailAS.class)
                .trackClickChapterItem(host.isPlaying(), panelType);
    }

    @Override
    protected int getFailedTextRes() {
        return R.string.tmt_record_detail__generate_chapter_failed;
    }

    @Override
    protected @NonNull PricingConstants.Channel getPricingChannel() {
        return PricingConstants.Channel.GEN_CHAPTERS;
    }

    @Override
    protected @NonNull RecordDetailConstants.ResultGenMinutesChannel getResultChannel() {
        return RecordDetailConstants.ResultGenMinutesChannel.CHAPTERS;
    }

    @Override
    protected SummaryDataProvider getUIDataWhenGenerateSuccess() {
        // Requires primaryStateLiveData to already hold a state, because its value is dereferenced
        // without a null check. A chapter handle state other than SUCCESS yields the failed panel,
        // even though the primary state says generation succeeded.
        SummaryDataProvider uiData = null;
        RecordDetailState primaryState = primaryStateLiveData.getValue();
        if (primaryState.getChapterHandleState() == ChapterHandleState.SUCCESS) {
            RecordFileInfo requestData = host.getSummaryRequestSource();
            List<ChapterVo> chapterVoList = host.getRecordFileSource().getChapters(requestData);
            int size = CollectionUtils.listSize(chapterVoList);
            FileLogger.debug(logTag, "getUIDataWhenGenerateSuccess : requestData="
                    + requestData + ",chapterVoList size=" + size);
            // A size of zero shows the empty panel rather than a chapter list holding only a
            // footer.
            uiData = size == 0 ? createEmptyUIData() : createChapterPanelData(chapterVoList);
        } else {
            uiData = createFailedUIData();
        }
        return uiData;
    }

    /**
     * Acts only when the current UI data is a SummaryGeneratedData with chapter items; loading,
     * failed or empty panels are left untouched.
     */
    public void updateHighlight(long currentTime, boolean playing) {
        SummaryDataProvider uiData = uiDataLiveData.getValue();
        if (uiData instanceof SummaryGeneratedData) {
            SummaryGeneratedData generatedData = (SummaryGeneratedData) uiData;
            List<ListItem> listItems = generatedData.getChapterItems();
            if (CollectionUtils.isListNotEmpty(listItems)) {
                chapterList.clear();
                // The two last indices record where the flags sit now, and the other two record
                // where they should sit; -1 means no item.
                int lastHighlightIndex = -1;
                int highlightIndex = -1;
                int lastPlayingIndex = -1;
                int playingIndex = -1;
                // highlightIndex ends as the last item, in list order, whose fault-tolerant begin
                // time is at or before currentTime. Example: begin times 0, 60000 and 120000 with
                // currentTime 90000 give index 1. A currentTime before the first begin time leaves
                // it at -1, so no chapter is highlighted.
                for (int i = 0; i < listItems.size(); i++) {
                    ListItem item = listItems.get(i);
                    if (!(item instanceof ChapterVo)) {
                        continue;
                    }
                    ChapterVo chapterVo = (ChapterVo) item;
                    if (chapterVo.isHighLight()) {
                        lastHighlightIndex = i;
                    }
                    if (chapterVo.isPlaying()) {
                        lastPlayingIndex = i;
                    }
                    // 查找定位时间对应的高亮项
                    if (currentTime >= chapterVo.getBeginTimeFaultTolerance()) {
                        highlightIndex = i;
                        // When not playing, playingIndex stays -1, so a previously playing item
                        // loses its playing flag but keeps its highlight.
                        if (playing) {
                            playingIndex = highlightIndex;
                        }
                    }
                    chapterList.add(chapterVo);
                }
                // Flags are touched only when their target index moved, so steady playback within
                // one chapter causes no redraw.
                boolean needUpdate = false;
                // 更新高亮项
                if (lastHighlightIndex != highlightIndex) {
                    if (lastHighlightIndex != -1) {
                        chapterList.get(lastHighlightIndex).setHighLight(false);
                    }
                    if (highlightIndex != -1) {
                        chapterList.get(highlightIndex).setHighLight(true);
                    }
                    needUpdate = true;
                }
                // 更新播放项
                if (lastPlayingIndex != playingIndex) {
                    if (lastPlayingIndex != -1) {
                        chapterList.get(lastPlayingIndex).setPlaying(false);
                    }
                    if (playingIndex != -1) {
                        chapterList.get(playingIndex).setPlaying(true);
                    }
                    needUpdate = true;
                }
                // 手动触发一次更新，触发 UI 刷新
                if (needUpdate) {
                    // Setting the same instance again is what pushes the in-place flag changes to
                    // observers; without this step the list would keep showing stale highlights.
                    uiDataLiveData.setValue(generatedData);
                }
            }
        }
    }
}
