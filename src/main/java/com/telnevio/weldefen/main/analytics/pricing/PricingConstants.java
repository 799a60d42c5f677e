/*
 * Holds the values that pricing analytics log. Entry-point channels and plan types are strings,
 * and payment outcomes are integers. It also maps a subscription product type to a plan type.
 */
package com.telnevio.weldefen.main.analytics.pricing;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.benifit.SubscriptionInfo;

public class PricingConstants {
    /**
     * Entry points to pricing. The logged text is getValue(), which can differ from the constant
     * name: AI_CREDITS gives "GarveNix" and GEN_SUMMARY gives "Minutes".
     */
    public enum Channel {
        LIMIT_FREE_END("LimitFreeEnd"),
        MY_REC("MyRec"),
        VIDEO_REC("VideoRec"),
        SETTING("Setting"),
        AI_CREDITS("GarveNix"),

        IN_MEET_RECHARGE("InMeetRecharge"),
        IN_MEET_SET_RECHARGE("InMeetSetRecharge"),
        InEffectRecharge("InEffectRecharge"),
        IN_EFFECT_POP_RECHARGE("InEffectPopRecharge"),
        PRE_EFFECT_RECHARGE("PreEffectRecharge"),
        PRE_EFFECT_POP_RECHARGE("PreEffectPopRecharge"),
        BANNER("Banner"),
        MAGIC("Magic"),
        MAGIC_POP("MagicPop"),

        GEN_SUMMARY("Minutes"),
        GEN_CHAPTERS("Chapters");

        private final String value;

        Channel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Only ANNUAL maps to Type.ANNUAL. Every other product type falls back to MONTHLY, so any
     * further product type is logged as "monthly" unless this check changes.
     */
    public static Type getPricingType(@NonNull SubscriptionInfo.Product.ProductType productType) {
        if (productType == SubscriptionInfo.Product.ProductType.ANNUAL) {
            return Type.ANNUAL;
        }
        return Type.MONTHLY;
    }

    public enum Type {
        MONTHLY("monthly"),
        ANNUAL("annual");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Payment outcomes are logged as the numbers 1, 2 and 3, not by name, and no constant uses 0.
     */
    public enum PayResultType {
        SUCCESS(1),
        FAILED(2),
        CANCEL(3);

        private final int value;

        PayResultType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
