/*
 * Base for the summary-area presenters: it maps the record detail state in primaryStateLiveData to
 * one SummaryDataProvider and posts that to uiDataLiveData. switchUIData is the entry point.
 * Subclasses provide the generated content, failure text and analytics channels.
 * SummaryClickListener and GenerateSummaryCallback reach back into the package-private live data
 * fields. Summary info is fetched lazily through GenerateSummaryInfoRequester when a manual
 * generate panel is built without it, and SummaryUiHost supplies playback, refresh, generation
 * notices and the data sources.
 */
package app.summary.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import app.error.LoadingUiState;
import app.dorvitra.RecordFileInfo;
import app.recordinfo.RecordDetailState;
import recording.RecordPathProvider;
import app.summary.SummaryRequest;
import app.summary.data.ManualSummaryData;
import app.summary.data.NoSummaryData;
import summary.SummaryDataProvider;
import app.summary.data.SummaryDownloadingData;
import app.summary.data.SummaryGeneratingData;
import app.util2.FileLogger;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;
import com.telnevio.weldefen.main.vp.record.state.RecordDetailPrimaryState;

import java.util.Objects;

import ui.RecordFileSource;

public abstract class SummaryUiPresenter {

    /**
     * Taken from the runtime subclass, so logs from the chapter and markdown presenters are tagged
     * apart.
     */
    protected final String logTag = this.getClass().getSimpleName();
    /**
     * Application instance, used by the click listener for strings and request callbacks.
     */
    final Context context = BaseApplication.getInstance();

    protected final @NonNull MutableLiveData<SummaryDataProvider> uiDataLiveData;
    protected final @NonNull MutableLiveData<RecordDetailState> primaryStateLiveData;
    final @NonNull MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData;
    final @NonNull MutableLiveData<RecordFileDetailVo> fileDetailLiveData;
    final @NonNull MutableLiveData<OneShotValue<LoadingUiState>> loadingLiveData;
    protected final @NonNull SummaryUiHost host;
    /**
     * A single listener per presenter, embedded in every manual generate panel and reused for the
     * retry after a purchase.
     */
    final ManualSummaryData.ClickListener summaryClickListener = new SummaryClickListener(this);
    private @NonNull final GenerateSummaryInfoRequester summaryRequester;

    public SummaryUiPresenter(@NonNull GenerateSummaryInfoRequester summaryRequester,
                              @NonNull MutableLiveData<SummaryDataProvider> uiDataLiveData,
                              @NonNull MutableLiveData<RecordDetailState> primaryStateLiveData,
                              @NonNull MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData,
                              @NonNull MutableLiveData<RecordFileDetailVo> fileDetailLiveData,
                              @NonNull MutableLiveData<OneShotValue<LoadingUiState>> loadingLiveData,
                              @NonNull SummaryUiHost host) {
        this.summaryRequester = summaryRequester;
        this.uiDataLiveData = uiDataLiveData;
        this.primaryStateLiveData = primaryStateLiveData;
        this.summaryInfoLiveData = summaryInfoLiveData;
        this.fileDetailLiveData = fileDetailLiveData;
        this.loadingLiveData = loadingLiveData;
        this.host = host;
    }

    private ManualSummaryData createManualGenSummaryUIData() {
        // With no summary info yet, a fetch is started and the panel is built with the defaults
        // isVip false and availableTimes -1, which hide the count. Example: non-VIP info with 3
        // times shows the count, while VIP info hides it whatever the count.
        boolean isVip = false;
        int availableTimes = -1;
        GenerateSummaryInfo summaryInfo = summaryInfoLiveData.getValue();
        if (summaryInfo == null) {
            summaryRequester.requestGenerateSummaryInfo();
        } else {
            isVip = summaryInfo.isVip();
            availableTimes = summaryInfo.getAvailableTimes();
        }
        boolean showAvailableTimes = !isVip && availableTimes != -1;
        FileLogger.debug(logTag, "createManualGenSummaryUIData : isVip=" + isVip + ",availableTimes=" + availableTimes
                + ",showAvailableTimes=" + showAvailableTimes);
        return new ManualSummaryData(showAvailableTimes, availableTimes, summaryClickListener);
    }

    /**
     * @return 生成失败时的 UI 数据
     */
    protected SummaryDownloadingData createFailedUIData() {
        // Generation failure reuses SummaryDownloadingData as its panel; subclasses may override
        // this method.
        return new SummaryDownloadingData();
    }

    /**
     * @return 空的 UI 数据
     */
    protected final NoSummaryData createEmptyUIData() {
        return new NoSummaryData();
    }

    /**
     * @return 加载中的 UI 数据
     */
    protected SummaryGeneratingData createLoadingUIData() {
        return new SummaryGeneratingData(refreshListener);
    }

    /**
     * One listener per presenter; every loading panel forwards its refresh request to the host.
     */
    private final SummaryGeneratingData.RefreshListener refreshListener = new SummaryGeneratingData.RefreshListener() {
        @Override
        public void onRefresh() {
            host.refreshSummary();
        }
    };

    /**
     * 根据状态切换 UI 数据
     */
    public final void switchUIData() {
        // Requires primaryStateLiveData to hold a value; both it and its primary state are read
        // without null checks.
        RecordDetailPrimaryState primaryState = primaryStateLiveData.getValue().getPrimaryState();

        // States at or past ASR success that no branch names leave uiData null, and that null is
        // then posted whenever it differs from the current value.
        SummaryDataProvider uiData = null;
        // Before ASR success, every viewer sees the empty panel.
        if (RecordDetailPrimaryState.isAtLeastASRSuccess(primaryState)) {
            if (primaryStateLiveData.getValue().isSelfRecordFileEditor()) {
                // For the record's own editor, ASR success shows the manual generate panel only
                // while host.isGenerating() is true, and the empty panel otherwise.
                if (primaryState == RecordDetailPrimaryState.ASR_SUCCESS) {
                    if (host.isGenerating()) {
                        uiData = createManualGenSummaryUIData();
                    } else {
                        uiData = createEmptyUIData();
                    }
                } else if (primaryState == RecordDetailPrimaryState.SUMMARY_GENERATING) {
                    uiData = createLoadingUIData();
                } else if (primaryState == RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS) {
                    uiData = getUIDataWhenGenerateSuccess();
                }
            } else {
                // Viewers who are not the editor get no generate panel or loading panel, only the
                // empty panel, until generation succeeds.
                if (primaryState == RecordDetailPrimaryState.ASR_SUCCESS
                        || primaryState == RecordDetailPrimaryState.SUMMARY_GENERATING) {
                    uiData = createEmptyUIData();
                } else if (primaryState == RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS) {
                    uiData = getUIDataWhenGenerateSuccess();
                }
            }
        } else {
            uiData = createEmptyUIData();
        }

        // Posts only on change, relying on the data classes' equals, so repeated calls in the same
        // state cause no redraw; a live data with no value is always written.
        if (uiDataLiveData.getValue() == null || !Objects.equals(uiData, uiDataLiveData.getValue())) {
            FileLogger.debug(logTag, "switchUIData : primaryState=" + primaryState
                    + ",summaryUIData=" + uiData);
            uiDataLiveData.setValue(uiData);
        }
    }

    protected abstract @StringRes
    int getFailedTextRes();

    /**
     * Called by switchUIData only for SUMMARY_GENERATE_SUCCESS; subclasses check their own handle
     * state and return generated, empty or failed data.
     */
    protected abstract SummaryDataProvider getUIDataWhenGenerateSuccess();

    protected abstract @NonNull
    PricingConstants.Channel getPricingChannel();

    protected abstract @NonNull
    RecordDetailConstants.ResultGenMinutesChannel getResultChannel();

    /**
     * Implemented by the screen that hosts the panels; presenters call it for playback, refresh
     * and generation notices, and to read record sources.
     */
    public interface SummaryUiHost {

        boolean isPlaying();

        boolean isGenerating();

        void refreshSummary();

        void seekTo(long position);

        void notifyGenerateFailed();

        void notifyGenerateSucceeded();

        @NonNull
        RecordFileSource getRecordFileSource();

        SummaryRequest getChapterSource();

        RecordFileInfo getSummaryRequestSource();

        @NonNull
        RecordPathProvider getSummaryRepository();
    }
}
