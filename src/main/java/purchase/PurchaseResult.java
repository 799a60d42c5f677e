package purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One store purchase as the app keeps it: the order id the flow was started with (carried by the
 * purchase as its obfuscated account id), the receipt sent for verification and the token used to
 * acknowledge it.
 */
public class PurchaseResult {
    @Nullable
    private final String orderId;
    private final String receipt;
    private final String purchaseToken;

    public PurchaseResult(@Nullable String orderId, String receipt, String purchaseToken) {
        this.orderId = orderId;
        this.receipt = receipt;
        this.purchaseToken = purchaseToken;
    }

    @Nullable
    public String getOrderId() {
        return orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @NonNull
    @Override
    public String toString() {
        return "PurchaseResult{" +
                "orderId='" + orderId + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
