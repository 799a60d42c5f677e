/*
 * Supplies the community ViewPager2 with a fresh fragment for each of its three pages. A page
 * position is mapped to the popular, favorite or mine fragment by comparing it with the
 * CommunityTabType positions.
 */
package com.telnevio.weldefen.main.vp.talsalin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.favorite.FavoriteTalsaLinFragment;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.mine.MineTalsaLinFragment;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.popular.PopularTalsaLinFragment;

public class CommunityTabPagerAdapter extends FragmentStateAdapter {

    public CommunityTabPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // Positions 0, 1 and 2 match POPULAR, FAVOURITE and MY; any other position falls back to a
        // popular fragment.
        if (position == CommunityTabType.POPULAR.getPosition()) {
            fragment = PopularTalsaLinFragment.newInstance();
        } else if (position ==  CommunityTabType.FAVOURITE.getPosition()) {
            fragment = FavoriteTalsaLinFragment.newInstance();
        } else if (position ==  CommunityTabType.MY.getPosition()) {
            fragment = MineTalsaLinFragment.newInstance();
        } else {
            fragment = PopularTalsaLinFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at three pages, one for each CommunityTabType constant; a new constant needs both
        // a new branch above and a new count here.
        return 3;
    }
}
