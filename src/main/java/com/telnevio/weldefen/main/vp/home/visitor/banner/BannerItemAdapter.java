/*
 * Feeds BannerItem data to the banner widget. onCreateHolder inflates the item layout without
 * attaching it to the parent, and onBindView passes each item, the whole inherited data list and
 * the position to the holder.
 */
package com.telnevio.weldefen.main.vp.home.visitor.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnevio.weldefen.main.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import banner.BannerItem;

public class BannerItemAdapter extends BannerAdapter<BannerItem, BannerItemViewHolder> {

    public BannerItemAdapter(List<BannerItem> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerItemViewHolder holder, BannerItem data, int position, int size) {
        holder.bindData(data, mDatas, position);
    }

    @Override
    public BannerItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing false lets the banner attach the item view itself.
        return new BannerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_un_logged_in_home_banner, parent, false));
    }
}
