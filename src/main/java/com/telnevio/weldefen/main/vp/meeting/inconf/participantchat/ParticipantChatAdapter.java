package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Pages are the given fragments in list order. The list is kept by reference, so later changes to
 * it change the page count.
 */
public class ParticipantChatAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ParticipantChatAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // Depth-first search for the first RecyclerView under the given group
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof RecyclerView) {
                    return (RecyclerView) child;
                } else if (child instanceof ViewGroup) {
                    RecyclerView recyclerView = findRecyclerView((ViewGroup) child);
                    if (recyclerView != null) {
                        return recyclerView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null. Otherwise position must lie within the list.
        return (fragments == null || fragments.isEmpty()) ? null : fragments.get(position);
    }

    /**
     * Runs on each primary-page change once the page's view exists. Nested scrolling is turned off
     * on the first RecyclerView inside each created page, then turned on for the first RecyclerView
     * inside the current page. This lets the visible page's list work with the enclosing scroll.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if (fragment.getView() != null) {
            for (int i = 0; i < getCount(); i++) {
                RecyclerView recyclerView = findRecyclerView((ViewGroup) fragments.get(i).getView());
                if (recyclerView != null) {
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
            RecyclerView recyclerView = findRecyclerView((ViewGroup) fragment.getView());
            recyclerView.setNestedScrollingEnabled(true);
            container.requestLayout();
        }
    }
}
