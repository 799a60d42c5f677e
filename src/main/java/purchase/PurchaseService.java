/*
 * Retrofit declarations for two form-encoded POSTs, one creating an order and one verifying
 * receipts; each sends the given map as form fields and parses the result wrapped in BaseEntity.
 */
package purchase;

import com.ellevik.teameet.pay.base.pay.OrderInfo;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 内购 订单、校验回执
 */
public interface PurchaseService {

    @FormUrlEncoded
    @POST("/tmt/payment/order/createOrder")
    Call<BaseEntity<OrderInfo>> createOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/tmt/payment/google/verifyReceipt")
    Call<BaseEntity<VerifyPurchaseResult>> verifyReceipt(@FieldMap Map<String, String> map);

}
