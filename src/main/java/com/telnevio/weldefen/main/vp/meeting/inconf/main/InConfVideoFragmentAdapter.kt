/*
 * ViewPager2 adapter that serves fragments straight from the mutable list it was given. It edits
 * that list in place. Removing fragments calls releaseVideo on each one before dropping it.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.CollectionUtils

class InConfVideoFragmentAdapter(
    fragment: Fragment,
    private val fragments: MutableList<BaseVideoConfFragment>
) : FragmentStateAdapter(fragment) {

    fun addFragments(addFragmentList: List<BaseVideoConfFragment>) {
        notifyItemRangeInserted(fragments.size, addFragmentList.size)
        fragments.addAll(addFragmentList)
        notifyItemRangeChanged(fragments.size, addFragmentList.size)
    }

    /**
     * 从索引1开始删除，索引0保留
     */
    fun removeExtraFragments() {
        // Index 0 is always kept, so a single page leaves nothing to remove.
        if (fragments.size == 1) {
            return
        }

        notifyItemRangeRemoved(1, fragments.size - 1)

        // Walks from the end so removeAt does not shift indices still to be visited. With four
        // pages, it removes 3, 2 and then 1.
        for (index in fragments.size - 1 downTo 1) {
            fragments[index].releaseVideo()
            fragments.removeAt(index)
        }
        notifyItemRangeChanged(1, fragments.size - 1)
    }

    /**
     * Removes every page at startIndex or above. With five pages and startIndex 2, range is 3 and
     * indices 4, 3 and 2 are released and removed.
     */
    fun removeFragmentsFrom(startIndex: Int) {
        val range = fragments.size - startIndex
        notifyItemRangeRemoved(startIndex, range)
        for (i in fragments.size - 1 downTo 0) {
            if (i > startIndex - 1) {
                fragments[i].releaseVideo()
                fragments.removeAt(i)
            }
        }
        notifyItemRangeChanged(startIndex, range)
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = fragments[position]
        // Stamps the pager index onto the fragment so it knows which page it is.
        fragment.position = position
        return fragment
    }

    override fun getItemCount(): Int = CollectionUtils.size(fragments)
}
