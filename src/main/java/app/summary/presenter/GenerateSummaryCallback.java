/*
 * Handles the server reply to a start-summary request made from SummaryClickListener, and reaches
 * the owning presenter through that listener's presenter field. The empty and success outcomes
 * clear the loading state and end with reportResult. A restricted status only tells the host that
 * generation failed. The presenter subclass decides the failure toast text and the result channel,
 * so one callback class serves both chapter and markdown generation.
 */
package app.summary.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;

import app.error.LoadingUiState;
import playback.StatusAwareCallback;
import app.util2.FileLogger;

/**
 * 生成摘要请求回调
 */
class GenerateSummaryCallback extends StatusAwareCallback<BaseEntity<Object>> {

    /**
     * Back-reference used for reportResult and, through its presenter, for the shared live data
     * and the host.
     */
    final SummaryClickListener clickListener;

    GenerateSummaryCallback(SummaryClickListener clickListener, Context context,
                            boolean showLoading, boolean showSuccessTip, boolean showFailedTip) {
        super(context, showLoading, showSuccessTip, showFailedTip);
        this.clickListener = clickListener;
    }

    @Override
    protected void onRestrictedStatus(BaseEntity<Object> body) {
        // This override only notifies the host; unlike onEmpty, it neither clears the loading
        // state nor reports an analytics result.
        clickListener.presenter.host.notifyGenerateFailed();
    }

    /**
     * 服务器返回失败
     */
    @Override
    public void onEmpty(BaseEntity<Object> body) {
        super.onEmpty(body);
        // Loading is cleared before branching, so both failure kinds dismiss it.
        clickListener.presenter.loadingLiveData.setValue(new OneShotValue<>(new LoadingUiState(false)));
        // A null body is treated as status 0 and so falls into the generic failure branch.
        int status = body != null ? body.getStatus() : 0;
        RecordDetailConstants.ClickGenMinutesResultValue resultValue;
        if (status == 4040) {
            // 摘要可用次数小于1
            FileLogger.debug(clickListener.presenter.logTag, "onFail : summary available times over limit");
            // Replaces the stored generation info with a new (0, 0) object, so later reads of
            // summaryInfoLiveData, including reportResult just below, see it instead of the
            // earlier value.
            GenerateSummaryInfo generateSummaryInfo = new GenerateSummaryInfo(0, 0);
            clickListener.presenter.summaryInfoLiveData.setValue(generateSummaryInfo);
            resultValue = RecordDetailConstants.ClickGenMinutesResultValue.NOT_ENOUGH_TIMES_AVAILABLE;
        } else {
            // The text comes from the presenter subclass, so chapter and summary failures show
            // different messages.
            ToastUtils.showShort(clickListener.presenter.getFailedTextRes());
            resultValue = RecordDetailConstants.ClickGenMinutesResultValue.OTHERS;
        }
        clickListener.reportResult(resultValue);
    }

    /**
     * 服务器接口返回状态码成功
     */
    @Override
    public void onBusinessSuccess(@NonNull BaseEntity<Object> body) {
        super.onBusinessSuccess(body);
        // Loading is cleared first, then the host is told, and only then is the success reported.
        clickListener.presenter.loadingLiveData.setValue(new OneShotValue<>(new LoadingUiState(false)));
        clickListener.presenter.host.notifyGenerateSucceeded();
        clickListener.reportResult(RecordDetailConstants.ClickGenMinutesResultValue.SUCCESS);
    }
}
