/*
 * Adapts banner data for the banner library. It starts with a null data list, inflates one banner
 * layout per holder, and delegates binding to the holder together with the full current list and
 * the position.
 */
package com.telnevio.weldefen.main.vp.home.logged.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;
import com.youth.banner.adapter.BannerAdapter;

public class LoggedHomeBannerItemAdapter extends BannerAdapter<LoggedHomeBannerDataVo, LoggedHomeBannerItemViewHolder> {

    public LoggedHomeBannerItemAdapter() {
        super(null);
    }

    @Override
    public void onBindView(LoggedHomeBannerItemViewHolder holder, LoggedHomeBannerDataVo data, int position, int size) {
        // mDatas is the base adapter's current data list, passed through unchanged.
        holder.bindData(data, mDatas, position);
    }

    @Override
    public LoggedHomeBannerItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new LoggedHomeBannerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_logged_home_banners, parent, false));
    }
}
