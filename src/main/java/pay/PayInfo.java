package pay;

import androidx.annotation.NonNull;

import com.ellevik.teameet.pay.base.pay.OrderInfo;

/**
 * What a billing flow pays for: the server order. Its order id goes to the store as the
 * purchase's obfuscated account id, so a purchase can be matched to its order.
 */
public class PayInfo {
    @NonNull
    private final OrderInfo orderInfo;

    public PayInfo(@NonNull OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @NonNull
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getObfuscatedId() {
        return orderInfo.getOrderId();
    }

    @NonNull
    @Override
    public String toString() {
        return "PayInfo{orderInfo=" + orderInfo + '}';
    }
}
