package message.api;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.SystemMsgEntity;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 系统消息与推送接口
 */
public interface MessageService {

    /**
     * System messages of the account created after {@code newestTime} (milliseconds).
     */
    @FormUrlEncoded
    @POST("/tmt/message/getSystemMessageList")
    Call<BaseEntity<List<SystemMsgEntity>>> getMessages(@FieldMap Map<String, String> params);

    /**
     * Registers this device's push token for the account.
     */
    @FormUrlEncoded
    @POST("/tmt/message/uploadDeviceToken")
    Call<BaseEntity<Void>> uploadDeviceToken(@FieldMap Map<String, String> params);
}
