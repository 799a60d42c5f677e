/*
 * Static request helpers, one per endpoint. Each builds a form map holding the common parameters
 * plus its own fields and gets the matching call from a TeldaLioService made by ServiceFactory. It
 * then hands that call and the callback to sendRequest and returns that method's int.
 */
package app.energy;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.vp.credit.record.AICreditsUseRecords;

import java.util.HashMap;
import java.util.Map;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import retrofit2.Call;

public class TeldaLioApi extends CommonRequestParams {

    public static int fetchConsumeRecords(int pageNo, int pageSize, BusinessCallback<BaseEntity<AICreditsUseRecords>> businessCallback){
        Map<String, String> dataMap = new HashMap<>();
        fillCommonParams(dataMap);
        // The page index is sent under the key pageNum; both values go as strings with no range
        // check.
        dataMap.put("pageNum", String.valueOf(pageNo));
        dataMap.put("pageSize", String.valueOf(pageSize));

        Call<BaseEntity<AICreditsUseRecords>> call = ServiceFactory.createService(TeldaLioService.class).queryConsumeDetailRecord(dataMap);
        return sendRequest(call, businessCallback);
    }

    /**
     * Adds conferenceUri as its only extra field beyond the common parameters.
     */
    public static int fetchCreatorTeldaLio(String conferenceUri, BusinessCallback<BaseEntity<TeldaLioInfo>> businessCallback){
        Map<String, String> dataMap = new HashMap<>();
        fillCommonParams(dataMap);
        dataMap.put("conferenceUri", conferenceUri);

        Call<BaseEntity<TeldaLioInfo>> call =
                ServiceFactory.createService(TeldaLioService.class).queryCreatorTeldaLioInfo(dataMap);

        return sendRequest(call, businessCallback);
    }

    /**
     * Sends only the common parameters.
     */
    public static int fetchMyTeldaLio(BusinessCallback<BaseEntity<TeldaLioInfo>> businessCallback){
        HashMap<String, String> dataMap = new HashMap<>();
        fillCommonParams(dataMap);

        Call<BaseEntity<TeldaLioInfo>> call = ServiceFactory.createService(TeldaLioService.class).queryMyTeldaLioInfo(dataMap);

        return sendRequest(call, businessCallback);
    }
}
