/*
 * Maps subscription products and user benefits to display resources, and sorts user levels. Two
 * static maps hold string resource IDs, one keyed by product type and one by benefit. The level
 * helpers split at 2: level 2 and above counts as pro, and anything below, including 0 and
 * negative values, counts as basic.
 */
package com.telnevio.weldefen.main;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.util2.DateFormatUtil;

import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;

import java.util.HashMap;
import java.util.Map;

public class UserBenefitConstants {

    public enum BenefitId {

        VIDEO_RECORD("record"),
        CLOUD_SPACE("storage");

        private final String value;

        BenefitId(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static Map<SubscriptionInfo.Product.ProductType, Integer> productStringIds;

    static {
        productStringIds = new HashMap<>();
        productStringIds.put(SubscriptionInfo.Product.ProductType.MONTHLY, R.string.tmt_user_level_upgrade__product_name_monthly);
        productStringIds.put(SubscriptionInfo.Product.ProductType.ANNUAL, R.string.tmt_user_level_upgrade__product_name_annual);
    }

    public static final Map<BenefitId, Integer> benefitStringIds;

    static {
        benefitStringIds = new HashMap<>();
        benefitStringIds.put(BenefitId.VIDEO_RECORD, R.string.tmt_user_level_upgrade__video_recording);
        benefitStringIds.put(BenefitId.CLOUD_SPACE, R.string.tmt_user_level_upgrade__storage);
    }

    @NonNull
    @StringRes
    public static int getBenefitStringId(@NonNull BenefitId benefitId) {
        // The map value is unboxed, so a BenefitId with no entry would throw a
        // NullPointerException; every enum constant needs an entry in benefitStringIds.
        return benefitStringIds.get(benefitId);
    }

    public static String formatDate(long timeInMills) {
        return DateFormatUtil.format("yyyy-MM-dd", timeInMills);
    }

    public static int getExpiryColor(long expiryTime) {
        // Seven days is 604,800,000 ms, which fits in an int. Example: an expiry three days away
        // leaves 259,200,000 ms, which is below the limit, so the warning colour is used. An
        // expiry time already passed gives a negative difference and also gets the warning colour.
        return (expiryTime - System.currentTimeMillis()) < (3600 * 1000 * 24 * 7) ? R.color.tmt_color_text_waring : R.color.tmt_color_text_1;
    }

    public static int getProductStringId(int productType) {
        SubscriptionInfo.Product.ProductType productTypeByValue = SubscriptionInfo.Product.ProductType.getProductTypeByValue(productType);

        if (productTypeByValue == null) {
            // -1 marks a product value that getProductTypeByValue does not recognise; callers must
            // check for it before using the result as a resource ID.
            return -1;
        }
        return productStringIds.get(productTypeByValue);
    }

    public static int getProductIcon(int userLevel) {
        return userLevel >= 2 ? R.drawable.tmt_ic_pro : R.drawable.tmt_ic_basic;
    }

    public static boolean isBasicLevel(int userLevel) {
        return userLevel < 2;
    }

    public static boolean isProLevel(int userLevel) {
        return userLevel >= 2;
    }
}
