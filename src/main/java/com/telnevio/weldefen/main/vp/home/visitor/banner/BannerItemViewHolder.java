/*
 * Finds the image, title and content views once at construction. bindData then fills them from a
 * BannerItem and ignores the list and position.
 */
package com.telnevio.weldefen.main.vp.home.visitor.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import banner.BannerItem;

public class BannerItemViewHolder extends TypeAbstractViewHolder<BannerItem> {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;

    /**
     * The three ids must exist in the inflated item layout; otherwise the lookups give null and
     * bindData fails.
     */
    public BannerItemViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.img);
        titleView = itemView.findViewById(R.id.titleTv);
        contentView = itemView.findViewById(R.id.contentTv);
    }

    @Override
    public void bindData(BannerItem data, List<BannerItem> items, int position) {
        imageView.setImageResource(data.getImageRes());
        titleView.setText(data.getTitle());
        contentView.setText(data.getContent());
    }
}
