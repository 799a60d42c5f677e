/*
 * Banner data extended with an optional click listener, which LoggedHomeBannerManager chooses by
 * banner type. Banners whose type has no registered handler keep a null listener, so callers must
 * check for null before using it.
 */
package com.telnevio.weldefen.main.data.global.handler.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.domain.LoggedHomeBannerData;

public class LoggedHomeBannerDataVo extends LoggedHomeBannerData {
    private static final long serialVersionUID = -4284685966551592635L;

    /**
     * 点击banner的监听器
     */
    @Nullable
    private ClickBannerListener clickBannerListener;

    @Nullable
    public ClickBannerListener getClickBannerListener() {
        return clickBannerListener;
    }

    public void setClickBannerListener(@Nullable ClickBannerListener clickBannerListener) {
        this.clickBannerListener = clickBannerListener;
    }

    /**
     * Receives the clicked banner itself, so one listener instance can serve every banner of its
     * type.
     */
    public interface ClickBannerListener {
        void onBannerClick(@NonNull Context context, @NonNull LoggedHomeBannerDataVo bannerData);
    }
}
