/*
 * Shows one banner image and routes its tap to the click listener stored on that banner's own data
 * object. Binding loads the banner URL with the same placeholder drawable for both fallback slots.
 * It then replaces the click handler, so a recycled holder acts for the banner it currently shows.
 */
package com.telnevio.weldefen.main.vp.home.logged.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ImageLoaderUtil;

public class LoggedHomeBannerItemViewHolder extends TypeAbstractViewHolder<LoggedHomeBannerDataVo> {

    @NonNull
    private Context context;
    private ImageView imageView;

    public LoggedHomeBannerItemViewHolder(View view) {
        super(view);
        // The application context is kept only for resource lookups; the click path passes
        // itemView's own context instead.
        this.context = view.getContext().getApplicationContext();
        this.imageView = view.findViewById(R.id.img);
    }

    private void onBannerClick(LoggedHomeBannerDataVo data, View v) {
        if(ClickUtils.isGlobalFastClick()) {
            return;
        }

        LoggedHomeBannerDataVo.ClickBannerListener clickBannerListener = data.getClickBannerListener();
        // A banner whose data carries no listener ignores taps, apart from consuming the
        // fast-click check.
        if(clickBannerListener != null) {
            clickBannerListener.onBannerClick(itemView.getContext(), data);
        }
    }

    @Override
    public void bindData(LoggedHomeBannerDataVo data, List<LoggedHomeBannerDataVo> list, int position) {
        ImageLoaderUtil.loadImageWithFallback(imageView, data.getBannerUrl(), 0, 0,
                context.getResources().getDrawable(R.drawable.tmt_ic_logged_home_banner_placeholder), context.getResources().getDrawable(R.drawable.tmt_ic_logged_home_banner_placeholder));
        itemView.setOnClickListener(v -> onBannerClick(data, v));
    }
}
