/*
 * Mutable, serializable holder for one purchasable plan: its ID, type, price in micro units,
 * formatted price string, currency symbol and billing period. Callers fill it through setters. The
 * symbol has no setter of its own and is derived each time a non-empty formatted price is set, so
 * it follows the last such price.
 */
package com.ellevik.teameet.pay.base.product;

import android.text.TextUtils;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 6643096877238969539L;

    /**
     * 套餐唯一ID
     */
    private String productId;

    /**
     * 套餐支付类型
     */
    private String productType;

    /**
     * 套餐价格，单位：微
     */
    private long priceAmountMicros;

    /**
     * 格式化的价格，包含货币符号以及价格数值
     */
    private String formattedPrice;

    /**
     * 货币符号
     */
    private String symbol;

    /**
     * 套餐购买周期
     */
    private String billingPeriod;

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
        // 把格式化的价格里面的数字、小数点和逗号替换掉，留下货币符号
        if (!TextUtils.isEmpty(formattedPrice)) {
            // The regex removes digits, dots and commas and keeps everything else, including
            // letters and spaces: "$1,299.00" gives "$" and "US$ 4.99" gives "US$ ". A null or
            // empty price skips this step and leaves the previous symbol in place.
            this.symbol = formattedPrice.replaceAll("[\\d.,]", "");
        }
    }

    /**
     * Expects millionths of the currency unit, so a price of 4.99 is stored as 4990000.
     */
    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public String toString() {
        return "ProductInfo{" +
                "productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", symbol='" + symbol + '\'' +
                ", billingPeriod='" + billingPeriod + '\'' +
                '}';
    }
}
