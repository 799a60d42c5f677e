/*
 * Pairs the server order held by PayInfo with the Play product to buy. GoogleBillingClient takes
 * this as the request for its billing flow.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.ellevik.teameet.pay.base.pay.OrderInfo;

import pay.PayInfo;

/**
 * A Google Play purchase of one product for one server order.
 */
public class BillingRequest extends PayInfo {
    @NonNull
    private final GooglePayProductInfo product;

    public BillingRequest(@NonNull OrderInfo orderInfo, @NonNull GooglePayProductInfo product) {
        super(orderInfo);
        this.product = product;
    }

    @NonNull
    public GooglePayProductInfo getProduct() {
        return product;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows both the order from PayInfo and the product.
        return "BillingRequest{orderInfo=" + getOrderInfo() + ", product=" + product + '}';
    }
}
