/*
 * Creates view holders for a grouped history meeting list, choosing by view type between a date
 * group header and a meeting row. Meeting rows are wrapped in a view that draws their background
 * and bottom divider. All rows share one lazily built divider setup. Each row receives the
 * listener value that is current when its holder is created.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.group.ItemDecorationFactory
import com.telnevio.core.view.recyclerview.group.BaseGroupChildViewHolder
import com.telnevio.core.view.recyclerview.group.BaseGroupRVAdapter
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.data.database.biz.pojo.MeetingListType
import com.telnevio.weldefen.main.vp.home.logged.adapter.MeetingGroupViewHolder

class HistoryMeetingListAdapter(context: Context) : BaseGroupRVAdapter<BaseGroupChildViewHolder<*>>(context) {

    interface OnItemClickListener {

        /**
         * Dispatched when [item] clicked.
         */
        fun onItemClick(item: ConferencePojo?)
    }

    /**
     * Set this before rows are created. Each holder keeps the listener it was given at creation,
     * so a later assignment does not reach holders that already exist.
     */
    var listener: OnItemClickListener? = null

    /**
     * Built once on first use and shared by every meeting row holder. The tmt_dimen_13_dp size
     * fills both the first and second arguments of ItemDecorationFactory.
     */
    private val childDividerParams by lazy {
        val start = this.context.resources.getDimensionPixelSize(R.dimen.tmt_dimen_13_dp)
        val dividerHeight = this.context.resources.getDimensionPixelSize(R.dimen.tmt_dimen_divider_width)
        val dividerColor = this.context.resources.getColor(R.color.tmt_color_divider)
        ItemDecorationFactory(start, start, dividerHeight, dividerColor)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseGroupChildViewHolder<*> {
        var holder: BaseGroupChildViewHolder<*>? = null

        if (viewType == MeetingListType.DATE_GROUP.value) {
            holder = MeetingGroupViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.tmt_item_history_meeting_list_group,
                    parent,
                    false
                )
            )
        } else if (viewType == MeetingListType.MEETING.value) {
            // The wrapper view inflates tmt_item_history_meeting_list as its child. The holder
            // later looks up its text views by id inside it.
            val meetingItemView = ChildDrawBgWithBottomDividerView(context).also {
                it.setChildLayoutId(R.layout.tmt_item_history_meeting_list)
            }
            holder = HistoryMeetingItemViewHolder(meetingItemView, childDividerParams, listener)
        }

        // Any view type other than DATE_GROUP or MEETING leaves holder null, so this line throws.
        return holder!!
    }
}
