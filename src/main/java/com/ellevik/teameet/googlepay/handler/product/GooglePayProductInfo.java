/*
 * Extends the shared ProductInfo with the raw Play Billing object a product was built from, so
 * billing code can later reach the underlying ProductDetails or SkuDetails. Either may be null;
 * the legacy query handler sets only skuDetail.
 */
package com.ellevik.teameet.googlepay.handler.product;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.ellevik.teameet.pay.base.product.ProductInfo;

public class GooglePayProductInfo extends ProductInfo {
    private static final long serialVersionUID = -7835645738854511822L;

    @Nullable
    private ProductDetails productDetails;

    @Nullable
    private SkuDetails skuDetail;

    public GooglePayProductInfo(@Nullable ProductDetails productDetails, @Nullable SkuDetails skuDetail) {
        this.productDetails = productDetails;
        this.skuDetail = skuDetail;
    }

    @Nullable
    public ProductDetails getProductDetails() {
        return productDetails;
    }

    @Nullable
    public SkuDetails getSkuDetail() {
        return skuDetail;
    }
}
