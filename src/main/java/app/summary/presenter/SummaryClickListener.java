/*
 * Drives the manual generate panel as the click listener placed inside ManualSummaryData.
 * onClickGen checks the panel's available times and the current record, turns loading on and
 * starts generation through RecordApi. The GenerateSummaryCallback it passes reports back here.
 * onClickUpgradePro opens the pricing dialog; after a successful purchase it seeds
 * summaryInfoLiveData and retries onClickGen. reportResult labels each analytics result as free or
 * not from the current summary info.
 */
package app.summary.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.summary.data.ManualSummaryData;
import summary.SummaryDataProvider;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailAS;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;

import com.telnevio.core2.base.component.OneShotValue;
import app.error.LoadingUiState;
import app.util2.FileLogger;
import app.analytics2.AnalyticsManager;
import recordapi.RecordApi;

class SummaryClickListener implements ManualSummaryData.ClickListener {

    final SummaryUiPresenter presenter;

    SummaryClickListener(SummaryUiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClickUpgradePro(Activity activity) {
        FileLogger.debug(presenter.logTag, "onClickUpgradePro");
        // The pricing channel comes from the presenter subclass, so chapter and summary purchases
        // are tracked apart.
        PricingComponent.Params params = new PricingComponent.Params(
                presenter.getPricingChannel(),
                presenter.context.getString(R.string.tmt_record_detail__unlimited_generate_summary_title),
                ""
        );
        PricingDialogActivity.start(activity, new PricingDialogActivity.Params(false, params), this::onUpgradeProSuccess);
    }

    private void onUpgradeProSuccess() {
        FileLogger.debug(presenter.logTag, "onClickUpgradePro : pay success auto gen summary or chapter");
        // The new info object is published before the retry, so any reportResult during that retry
        // reads it rather than the old value.
        GenerateSummaryInfo generateSummaryInfo = new GenerateSummaryInfo(Integer.MAX_VALUE, 1);
        presenter.summaryInfoLiveData.setValue(generateSummaryInfo);
        // Retries through the presenter's shared listener, which still reads available times from
        // the current panel data rather than from the info just set.
        presenter.summaryClickListener.onClickGen();
    }

    @Override
    public void onClickGen() {
        FileLogger.debug(presenter.logTag, "onClickGen");
        // Generation starts only from the manual generate panel; any other current UI data just
        // logs and returns.
        SummaryDataProvider uiData = presenter.uiDataLiveData.getValue();
        if (uiData instanceof ManualSummaryData) {
            ManualSummaryData uiModel = (ManualSummaryData) uiData;
            int availableTimes = uiModel.getAvailableTimes();
            // Only exactly 0 blocks the request. The value -1, which the base presenter uses when
            // info has not loaded yet, still lets the request go out.
            if (availableTimes == 0) {
                FileLogger.debug(presenter.logTag, "onClickGen : available times is 0");
                reportResult(RecordDetailConstants.ClickGenMinutesResultValue.NOT_ENOUGH_TIMES_AVAILABLE);
                return;
            }
            RecordFileDetailVo recordFileDetailVo = presenter.fileDetailLiveData.getValue();
            // A missing record detail returns without an analytics result and without turning
            // loading on.
            if (recordFileDetailVo == null) {
                FileLogger.error(presenter.logTag, "onClickGen : recordFileDetailVo is null");
                return;
            }
            // 都没有问题向后台发请求生成
            presenter.loadingLiveData.setValue(new OneShotValue<>(new LoadingUiState(true)));
            RecordApi.startSummary(recordFileDetailVo.getId(), new GenerateSummaryCallback(this,
                    presenter.context, false, true, false));
        } else {
            FileLogger.debug(presenter.logTag, "onClickGen : summaryUIData not instanceof ManualGenSummaryUIData");
        }
    }

    final void reportResult(@NonNull RecordDetailConstants.ClickGenMinutesResultValue resultValue) {
        GenerateSummaryInfo generateSummaryInfo = presenter.summaryInfoLiveData.getValue();
        // Missing summary info counts as free; only an info object that reports VIP marks the
        // result as not free.
        boolean isFree = generateSummaryInfo == null || !generateSummaryInfo.isVip();
        AnalyticsManager.getTypedService(RecordDetailAS.class)
                .trackResultGenMinutes(isFree, resultValue, presenter.getResultChannel());
    }
}
