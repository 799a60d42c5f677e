/*
 * Immutable pair of a product type and a product id used as a query parameter; only the id is
 * marked non-null.
 */
package pay.product;

import androidx.annotation.NonNull;

public class QueryProductParam {

    private final String productType;

    @NonNull
    private final String productId;

    public QueryProductParam(String productType, @NonNull String productId) {
        this.productType = productType;
        this.productId = productId;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Only the exact lowercase type "subs" counts as a subscription; a null type or any other type
     * returns false.
     */
    public boolean isSubscription() {
        return "subs".equals(productType);
    }

    @Override
    public String toString() {
        return "GooglePayQueryProductParam{" +
                "productType='" + productType + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
