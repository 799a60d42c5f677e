/*
 * Sends the conference set request: the common parameters are added to the caller's map, Retrofit
 * builds the call from that same map, and the shared sender runs it.
 */
package app.conference.api;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import java.util.Map;

import retrofit2.Call;

/**
 * 会议设置.
 */
public class ConferenceSetter extends CommonRequestParams {
    public static int requestSetConference(Map<String, String> params,
                                           BusinessCallback<BaseEntity<Object>> callback) {

        // The same map object is then passed to setConference, so anything fillCommonParams adds
        // to it is sent along with the caller's entries; the map must therefore accept writes.
        fillCommonParams(params);

        Call<BaseEntity<Object>> call = ServiceFactory.createService(ConferenceSetApi.class).setConference(params);
        return sendRequest(call, callback);
    }
}
