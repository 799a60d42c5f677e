/*
 * Fetches subscription product lists from the server over two form-encoded POST endpoints, one
 * chosen by user types and one by benefit id. Each call builds a fresh field map, fills the shared
 * common parameters, adds its own key, creates the service from ServiceFactory and returns
 * whatever sendRequest returns for the call.
 */
package repository;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import app.util2.GsonUtils;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 订阅产品目录：服务端的订阅信息（产品及权益）
 */
public class SubscriptionRepository extends CommonRequestParams {

    interface SubscriptionService {
        @FormUrlEncoded
        @POST("/tmt/payment/product/list")
        Call<BaseEntity<List<SubscriptionInfo>>> getProducts(@FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("/tmt/payment/product/benefit")
        Call<BaseEntity<List<SubscriptionInfo>>> getBenefitProducts(@FieldMap Map<String, String> map);
    }

    /**
     * 查询用户类型对应的订阅产品
     *
     * @param userTypes 用户类型，作为一个JSON数组发送
     */
    public static int getProducts(List<String> userTypes, BusinessCallback<BaseEntity<List<SubscriptionInfo>>> callback) {
        Map<String, String> params = new HashMap<>();
        // Common parameters go in first, so a common key with the same name as the specific key
        // below would be overwritten by it.
        fillCommonParams(params);
        // Gson turns the list into one JSON text, so a list of a and b is sent as the single field
        // value ["a","b"].
        params.put("userTypes", GsonUtils.getInstance().getOrdinaryGson().toJson(userTypes));

        Call<BaseEntity<List<SubscriptionInfo>>> call = ServiceFactory.createService(SubscriptionService.class).getProducts(params);
        return sendRequest(call, callback);
    }

    /**
     * 查询包含该权益的订阅产品
     */
    public static int getBenefitProducts(String benefitId, BusinessCallback<BaseEntity<List<SubscriptionInfo>>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("benefitId", benefitId);

        Call<BaseEntity<List<SubscriptionInfo>>> call = ServiceFactory.createService(SubscriptionService.class).getBenefitProducts(params);
        return sendRequest(call, callback);
    }
}
