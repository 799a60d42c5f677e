/*
 * Supplies the markdown summary panel through the shared SummaryUiPresenter flow. When
 * switchUIData reaches the generated state, getUIDataWhenGenerateSuccess checks the summary handle
 * state. It then turns the text returned by the host's repository into a MarkdownSummaryData, an
 * empty panel or the failed panel. Unlike the chapter presenter, it keeps no state of its own and
 * does no playback highlighting.
 */
package app.summary.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.error.LoadingUiState;
import app.recordinfo.RecordDetailState;
import app.summary.data.MarkdownSummaryData;
import summary.SummaryDataProvider;
import app.util2.FileLogger;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;
import com.telnevio.weldefen.main.vp.record.state.SummaryHandleState;

/**
 * 摘要 UI 对应的 Presenter
 */
public class MarkdownSummaryPresenter extends SummaryUiPresenter {

    public MarkdownSummaryPresenter(@NonNull GenerateSummaryInfoRequester summaryRequester,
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
    private MarkdownSummaryData createMarkdownSummaryUIData(@NonNull String summary) {
        return new MarkdownSummaryData(summary);
    }

    @Override
    protected int getFailedTextRes() {
        return R.string.tmt_record_detail__generate_summary_failed;
    }

    @Override
    protected SummaryDataProvider getUIDataWhenGenerateSuccess() {
        SummaryDataProvider uiData = null;
        // Requires primaryStateLiveData to hold a state, because it is dereferenced without a null
        // check.
        RecordDetailState primaryState = primaryStateLiveData.getValue();
        if (primaryState.getSummaryHandleState() == SummaryHandleState.SUCCESS) {
            // The text is taken from getRecordPath on the host's summary repository, keyed by the
            // host's chapter source.
            String summary = host.getSummaryRepository().getRecordPath(host.getChapterSource());
            FileLogger.debug(logTag, "getSummaryUIDataWhenSummaryGenerateSuccess : markdownText=" + summary);
            // TextUtils.isEmpty covers both null and empty text, so a missing summary shows the
            // empty panel rather than blank markdown.
            uiData = TextUtils.isEmpty(summary) ? createEmptyUIData() : createMarkdownSummaryUIData(summary);
        } else {
            // Any summary handle state other than SUCCESS lands here, even when the primary state
            // says generation succeeded.
            uiData = createFailedUIData();
        }
        return uiData;
    }

    @Override
    protected @NonNull PricingConstants.Channel getPricingChannel() {
        return PricingConstants.Channel.GEN_SUMMARY;
    }

    @Override
    protected @NonNull RecordDetailConstants.ResultGenMinutesChannel getResultChannel() {
        // Summary results are tracked under MINUTES, while the chapter presenter uses CHAPTERS.
        return RecordDetailConstants.ResultGenMinutesChannel.MINUTES;
    }
}
