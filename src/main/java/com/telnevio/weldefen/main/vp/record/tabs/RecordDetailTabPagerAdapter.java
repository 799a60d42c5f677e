/*
 * Feeds a ViewPager2 from a fixed list of fragment instances supplied by the caller: each position
 * returns the list element at that index and the item count is the list size, so list order must
 * match tab positions.
 */
package com.telnevio.weldefen.main.vp.record.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.util2.CollectionUtils;

/**
 * 记录详情的tabs适配器
 */
public class RecordDetailTabPagerAdapter extends FragmentStateAdapter {

    @NonNull
    private final List<Fragment> fragments;

    public RecordDetailTabPagerAdapter(@NonNull FragmentActivity fragment, @NonNull List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.listSize(fragments);
    }
}
