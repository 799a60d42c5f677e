package com.telnevio.weldefen.main.widget.touchgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of items, one page per item. Subclasses build the page views in
 * instantiateItem and take them out of the container in destroyItem.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected final Context context;
    protected final List<T> items;

    public BasePagerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Nothing of the base to release; PagerAdapter's own version throws, so it is replaced here.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }
}
