/*
 * Bundles the product entries of one store query with the optional callback for its
 * GooglePayProductInfo answer, so a ProductQueryHandler gets both in one argument; both fields are
 * set only by the constructor.
 */
package query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;

import java.util.List;

import pay.product.ProductQueryCallback;
import pay.product.QueryProductParam;

/**
 * The products one query asks for and where the answer goes.
 */
public class QueryProductsParams {
    @NonNull
    private final List<QueryProductParam> productParams;
    @Nullable
    private final ProductQueryCallback<GooglePayProductInfo> callback;

    public QueryProductsParams(@NonNull List<QueryProductParam> productParams,
                               @Nullable ProductQueryCallback<GooglePayProductInfo> callback) {
        // The list is kept as passed, not copied, so later changes by the caller show through, and
        // getCallback may return null.
        this.productParams = productParams;
        this.callback = callback;
    }

    @NonNull
    public List<QueryProductParam> getProductParams() {
        return productParams;
    }

    @Nullable
    public ProductQueryCallback<GooglePayProductInfo> getCallback() {
        return callback;
    }
}
