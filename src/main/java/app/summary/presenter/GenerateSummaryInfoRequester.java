/*
 * Fetches the remaining summary generation info from RecordApi and publishes a non-null payload to
 * the shared summaryInfoLiveData. requestInProgress collapses overlapping calls into one request:
 * a call made while one is pending only logs a warning and returns.
 */
package app.summary.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;

import app.callback.BusinessCallback;
import recordapi.RecordApi;
import app.util2.FileLogger;

public class GenerateSummaryInfoRequester {

    private @NonNull final Context context;
    private @NonNull final MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData;
    /**
     * Set just before the request starts, and cleared only in the two callbacks overridden below.
     */
    private boolean requestInProgress = false;

    public GenerateSummaryInfoRequester(@NonNull Context context,
                                        @NonNull MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData) {
        this.context = context;
        this.summaryInfoLiveData = summaryInfoLiveData;
    }

    public void requestGenerateSummaryInfo() {
        FileLogger.debug("GenerateSummaryInfoRequester", "requestGenerateSummaryInfo");
        if (requestInProgress) {
            FileLogger.warn("GenerateSummaryInfoRequester", "requestGenerateSummaryInfo : isRequestGenerateSummaryInfo is true");
            return;
        }
        requestInProgress = true;
        RecordApi.getSummaryRemainTimes(new BusinessCallback<BaseEntity<GenerateSummaryInfo>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<GenerateSummaryInfo> body) {
                super.onEmpty(body);
                requestInProgress = false;
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<GenerateSummaryInfo> body) {
                super.onBusinessSuccess(body);
                requestInProgress = false;
                GenerateSummaryInfo data = body.getPayload();
                // A success with a null payload still clears the flag but leaves the previous live
                // data value in place.
                if (data != null) {
                    summaryInfoLiveData.setValue(data);
                }
            }
        });
    }
}
