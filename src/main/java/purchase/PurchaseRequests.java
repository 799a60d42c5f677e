/*
 * Builds the form parameters for creating an in-app purchase order and for verifying purchase
 * receipts, posts them through PurchaseService, and returns whatever sendRequest returns. Both
 * requests start from the common parameters filled by the inherited fillCommonParams and deliver
 * their results to the given BusinessCallback.
 */
package purchase;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import app.util2.GsonUtils;

import com.ellevik.teameet.pay.base.pay.OrderInfo;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.data.retrofit.request.purchase.Receipt;
import com.telnevio.weldefen.main.pay.VerifyPurchaseResult;
import purchase.PurchaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 谷歌内购订单
 */
public class PurchaseRequests extends CommonRequestParams {

    /**
     * 创建订单
     *
     * @param productId 商品ID
     */
    public static int createOrder(String productId,
                                  BusinessCallback<BaseEntity<OrderInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        // Common parameters go in first, so the keys put below replace any common entry that has
        // the same name.
        fillCommonParams(params);

        params.put("productId", productId);
        // payType is the same fixed form value for every order this method creates.
        params.put("payType", "2");

        Call<BaseEntity<OrderInfo>> call = ServiceFactory.createService(PurchaseService.class).createOrder(params);
        return sendRequest(call, callback);
    }

    /**
     * 验证谷歌内购订单
     *
     * @param results  购买结果
     */
    public static int verifyPurchase(@NonNull List<PurchaseResult> results,
                                     BusinessCallback<BaseEntity<VerifyPurchaseResult>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        // Each purchase contributes only its receipt, and the whole list travels as one JSON
        // string in the receipts field, so an empty list sends "[]".
        List<Receipt> receipts = new ArrayList<>();
        for(PurchaseResult result : results) {
            receipts.add(new Receipt(result.getReceipt()));
        }
        params.put("receipts", GsonUtils.getInstance().getOrdinaryGson().toJson(receipts));

        Call<BaseEntity<VerifyPurchaseResult>> call = ServiceFactory.createService(PurchaseService.class).verifyReceipt(params);
        return sendRequest(call, callback);
    }

}
