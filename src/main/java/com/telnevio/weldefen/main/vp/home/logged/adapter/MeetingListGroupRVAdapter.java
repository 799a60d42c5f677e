/*
 * Builds the grouped meeting list by creating either a date header holder or a meeting row holder
 * according to the view type. Each row holder receives the registered action listener at creation,
 * so setListener must be called before rows are created. Row holders share one decoration, built
 * lazily, that carries padding and divider settings read from resources. scrollToToday scans the
 * adapter's items for the first date group that reports being on or before today and asks the
 * recycler view to move there.
 */
package com.telnevio.weldefen.main.vp.home.logged.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.group.BaseGroupChildViewHolder;
import com.telnevio.core.view.recyclerview.group.BaseGroupRVAdapter;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.core.view.recyclerview.group.GroupRecyclerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferenceGroup;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.database.biz.pojo.MeetingListType;

import app.util2.FileLogger;

import app.recycler.ListItem;

import app.group.ItemDecorationFactory;

public class MeetingListGroupRVAdapter extends BaseGroupRVAdapter<BaseGroupChildViewHolder> {

    private MeetingActionListener listener;
    private ItemDecorationFactory itemDecoration;

    public MeetingListGroupRVAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Built on first use and cached, so every row holder gets the same instance; vertical and
     * horizontal padding both use the 12dp dimension.
     */
    private ItemDecorationFactory getItemDecoration() {
        if(itemDecoration == null) {
            int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_12_dp);
            int horizontalPadding = verticalPadding;
            int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_divider_width);
            int dividerColor = context.getResources().getColor(R.color.tmt_color_divider);
            itemDecoration = new ItemDecorationFactory(verticalPadding, horizontalPadding, dividerWidth, dividerColor);
        }

        return itemDecoration;
    }

    /**
     * 滚动到第一个不晚于今天的日期分组，没有则滚动到第一项
     * @param recyclerView
     */
    public void scrollToToday(GroupRecyclerView recyclerView) {
        if (recyclerView == null) {
            FileLogger.error(logTag, "moveToTodayOrClosetToToday : recyclerView is null");
            return;
        }

        getItemCount();
        int resultPosition = 0;
        // Items that are not date groups are skipped. When no group matches or the list is empty,
        // the result stays at position 0, the top of the list.
        for (int i = 0; i < getItemCount(); i++) {
            ListItem listItem = items.get(i);
            if (listItem instanceof ConferenceGroup) {
                ConferenceGroup conferenceGroup = (ConferenceGroup)listItem;
                boolean lessThanOrEqualsToday = conferenceGroup.isLessThanOrEqualsToday();
                if (lessThanOrEqualsToday) {
                    resultPosition = i;
                    break;
                }
            }
        }

        FileLogger.debug(logTag, "moveToTodayOrClosetToToday : position=" + resultPosition);
        recyclerView.postMoveToPosition(resultPosition);
    }

    @NonNull
    @Override
    protected BaseGroupChildViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseGroupChildViewHolder viewHolder = null;

        if(viewType == MeetingListType.DATE_GROUP.getValue()) {
            viewHolder = new MeetingGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_meeting_list_group, parent, false));
        } else if(viewType == MeetingListType.MEETING.getValue()) {
            // Meeting rows use a wrapper view created in code with the row layout set by id,
            // whereas headers are inflated directly from their layout.
            ChildDrawBgWithBottomDividerView itemView = new ChildDrawBgWithBottomDividerView(context);
            itemView.setChildLayoutId(R.layout.tmt_item_meeting_list);
            viewHolder = new MeetingItemViewHolder(itemView, getItemDecoration(), listener);
        }

        return viewHolder;
    }

    public void setListener(MeetingActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a tap on a whole meeting row and for its join button; the holder invokes them
     * only after its fast-click filter passes.
     */
    public interface MeetingActionListener {
        void onMeetingClick(ConferencePojo conferencePojo);
        void onJoinClick(ConferencePojo conferencePojo);
    }
}
