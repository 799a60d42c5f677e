/*
 * Builds and sends the frequency status request. A fresh map is filled with the common parameters
 * inherited from CommonRequestParams, and a FrequencyStatusApi service turns it into a Call.
 * sendRequest then dispatches that Call to the caller's callback.
 */
package frequency;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.FrequencyStatus;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 获取当前频率状态类
 */
public class FrequencyStatusFetcher extends CommonRequestParams {

    public static int requestStatus(BusinessCallback<BaseEntity<FrequencyStatus>> callback) {
        final Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        Call<BaseEntity<FrequencyStatus>> call = ServiceFactory.createService(FrequencyStatusApi.class)
                .fetchStatus(params);
        // Returns whatever int sendRequest yields for this call.
        return sendRequest(call, callback);
    }
}
