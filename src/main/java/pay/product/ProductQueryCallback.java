/*
 * Reports the outcome of a product query either as a list of product infos of type T or as a
 * non-null FailedResult.
 */
package pay.product;

import androidx.annotation.NonNull;

import com.ellevik.teameet.pay.base.product.ProductInfo;

import pay.FailedResult;

import java.util.List;

public interface ProductQueryCallback<T extends ProductInfo> {

    void onProductsLoaded(List<T> products);

    void onError(@NonNull FailedResult error);
}
