/*
 * Handles a tap on the payment banner by starting the pricing page tagged with the banner channel.
 */
package home.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;
import com.telnevio.weldefen.main.vp.pricing.PricingActivity;

/**
 * The "payment" banner of the logged-in home opens the pricing page.
 */
public class ClickPaymentBannerHandler {

    public void onClickBanner(@NonNull Context context, @NonNull LoggedHomeBannerDataVo bannerData) {
        // The banner data is not read. The pricing page is given only the BANNER channel.
        PricingActivity.start(context, new PricingActivity.Params(PricingConstants.Channel.BANNER));
    }
}
