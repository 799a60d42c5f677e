package home.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;

import app.util2.FileLogger;
import effect.LanteMexNavigator;
import com.ellevik.teameet.preview_api.LanteMexParams;

/**
 * The "magic" banner of the logged-in home opens the AI magic cam (effect settings) on its own,
 * outside a meeting.
 */
public class ClickMagicBannerHandler {

    public void onClickBanner(@NonNull Context context, @NonNull LoggedHomeBannerDataVo bannerData) {
        if (!(context instanceof Activity)) {
            FileLogger.warn("ClickMagicBannerHandler", "onClickBanner : context is not an activity");
            return;
        }
        LanteMexNavigator.open((Activity) context, new LanteMexParams(false, true));
    }
}
