/*
 * Declares a global handler that exposes the banner list and a shown flag as LiveData, plus a
 * setter for that flag.
 */
package app.home.banner;

import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;

import java.util.List;

import app.global.GlobalHandler;

public interface HomeBannerSource extends GlobalHandler {

    LiveData<List<LoggedHomeBannerDataVo>> observeBanners();

    void setBannerShown(boolean shouldShow);

    LiveData<Boolean> observeBannerShown();
}
