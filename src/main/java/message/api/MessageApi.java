/*
 * Each request builds a form-field map from the shared common parameters plus its own fields,
 * creates the Retrofit call through the service factory, and hands it to the inherited
 * sendRequest. The method returns the int that sendRequest gives back.
 */
package message.api;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.SystemMsgEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import retrofit2.Call;

/**
 * System-message requests: fetching the account's messages and uploading the push token.
 */
public class MessageApi extends CommonRequestParams {

    /**
     * @param newestTime create time (ms) of the newest message already stored; only newer ones come
     *                   back
     */
    public static int getMessages(long newestTime, BusinessCallback<BaseEntity<List<SystemMsgEntity>>> callback) {
        Map<String, String> params = new HashMap<>();
        // The common fields go in first, so a request field put afterwards under the same key
        // replaces the common value.
        fillCommonParams(params);
        // The long is sent as its decimal string; for example, 1500 becomes "1500".
        params.put("newestTime", String.valueOf(newestTime));
        Call<BaseEntity<List<SystemMsgEntity>>> call = ServiceFactory.createService(MessageService.class).getMessages(params);
        return sendRequest(call, callback);
    }

    public static int uploadDeviceToken(String deviceId, String pushToken, BusinessCallback<BaseEntity<Void>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("deviceId", deviceId);
        params.put("pushToken", pushToken);
        Call<BaseEntity<Void>> call = ServiceFactory.createService(MessageService.class).uploadDeviceToken(params);
        return sendRequest(call, callback);
    }
}
