/*
 * Holds one subscription product for display and precomputes its monthly and yearly prices from
 * the store price in micros. The constructor derives the other period from the product type,
 * monthly times 12 or annual divided by 12, and formats both through one static DecimalFormat
 * shared by all instances. The price strings are fixed after construction, while offPercent is
 * filled in later through its setter, and the recycler id and view type come from
 * RecyclerItemUtils.
 */
package com.telnevio.weldefen.main.vp.pricing.product;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.googlepay.handler.product.GooglePayProductInfo;
import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class ProductVo implements ListItem, Serializable {

    private static final long serialVersionUID = -4854038244369193827L;


    /**
     * Uses the default locale's grouping and decimal separators; every formatPrice call sets its
     * options again before formatting.
     */
    private static final DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();

    @NonNull
    private SubscriptionInfo.Product.ProductType productType;
    @NonNull
    private String productName;

    @NonNull
    private GooglePayProductInfo googlePayProductInfo;

    private String formattedPricePerYearWithoutSymbol;
    private String formattedPricePerMonthWithoutSymbol;
    private String offPercent;


    public ProductVo(@NonNull SubscriptionInfo.Product.ProductType productType, @NonNull String productName, @NonNull GooglePayProductInfo googlePayProductInfo) {
        this.productType = productType;
        this.productName = productName;
        this.googlePayProductInfo = googlePayProductInfo;

        // Both stay 0 for any product type that is neither monthly nor annual, and then format as
        // "0".
        long pricePerYear = 0, pricePerMonth = 0;
        final long priceAmountMicros = googlePayProductInfo.getPriceAmountMicros();
        if (productType == SubscriptionInfo.Product.ProductType.MONTHLY) {
            pricePerMonth = priceAmountMicros;
            // Example: 4,990,000 micros a month gives 59,880,000 micros a year, shown as 59.88.
            pricePerYear = priceAmountMicros * 12;
        } else if (productType == SubscriptionInfo.Product.ProductType.ANNUAL) {
            pricePerYear = priceAmountMicros;
            // Integer division truncates: 59,990,000 micros a year gives 4,999,166 micros a month,
            // shown as 4.99 after rounding down.
            pricePerMonth = priceAmountMicros / 12;
        }

        this.formattedPricePerMonthWithoutSymbol = formatPrice(pricePerMonth);
        this.formattedPricePerYearWithoutSymbol = formatPrice(pricePerYear);
    }

    /**
     * Converts micros to currency units and keeps at most two decimals, cutting instead of
     * rounding, with no trailing zeros; in an English locale 12,500,000 gives 12.5, 1,234,990,000
     * gives 1,234.99, and 0 gives 0.
     */
    private static String formatPrice(long priceAmountMicros) {
        decimalFormat.setGroupingUsed(true);

        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.setMinimumIntegerDigits(1);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);

        // Multiplying by 1.0 makes the division floating point, so fractional units survive.
        return decimalFormat.format(priceAmountMicros * 1.0 / 1000000);
    }


    public String getFormattedPricePerMonthWithoutSymbol() {
        return formattedPricePerMonthWithoutSymbol;
    }

    public String getFormattedPricePerYearWithoutSymbol() {
        return formattedPricePerYearWithoutSymbol;
    }

    @NonNull
    public GooglePayProductInfo getGooglePayProductInfo() {
        return googlePayProductInfo;
    }

    @Nullable
    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    public String getOffPercent() {
        return offPercent;
    }

    @NonNull
    public String getProductName() {
        return productName;
    }

    @NonNull
    public SubscriptionInfo.Product.ProductType getProductType() {
        return productType;
    }

    public void setOffPercent(String offPercent) {
        this.offPercent = offPercent;
    }

    @Override
    public String toString() {
        return "ProductVo{" +
                "productType=" + productType +
                ", productName='" + productName + '\'' +
                ", googlePayProductInfo=" + googlePayProductInfo +
                ", formattedPricePerYearWithoutSymbol='" + formattedPricePerYearWithoutSymbol + '\'' +
                ", formattedPricePerMonthWithoutSymbol='" + formattedPricePerMonthWithoutSymbol + '\'' +
                ", offPercent='" + offPercent + '\'' +
                '}';
    }
}
