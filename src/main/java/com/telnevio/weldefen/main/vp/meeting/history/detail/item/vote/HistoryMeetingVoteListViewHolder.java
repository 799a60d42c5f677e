/*
 * Binds one vote-list row of the meeting history detail list from a GroupChildItem. The item's key
 * becomes the title, its item type decides whether the result label shows, its group child type
 * picks the row background, and the row's position decides the divider. Clicks are debounced
 * through ClickUtils and then passed to the ResultCallback that the item itself carries, so the
 * adapter does no click handling for these rows.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.vote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.error.ResultCallback;
import app.group.GroupChildBackgroundMap;
import app.util2.ClickUtils;
import app.util2.CollectionUtils;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailAdapter;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.BaseHistoryMeetingDetailViewHolder;

import group.GroupChildItem;

import java.util.List;

/**
 * 投票列表的ViewHolder
 */
public class HistoryMeetingVoteListViewHolder extends BaseHistoryMeetingDetailViewHolder<GroupChildItem> {

    private final TextView titleView;
    /**
     * Visibility is toggled on this container rather than on the label, so resultLabelView hides
     * together with it.
     */
    private final ViewGroup resultLabelContainer;
    private final TextView resultLabelView;

    private final View dividerView;

    public HistoryMeetingVoteListViewHolder(@NonNull View itemView, HistoryMeetingDetailAdapter.OnItemActionListener listener) {
        super(itemView, listener);

        titleView = itemView.findViewById(R.id.voteTitleTv);
        resultLabelContainer = itemView.findViewById(R.id.voteResultLabelContainer);
        resultLabelView = itemView.findViewById(R.id.voteResultLabelTv);

        dividerView = itemView.findViewById(R.id.dividerView);
    }

    /* Methods about operation */

    /**
     * 处理item的点击
     *
     * @param item     groupChildItem
     * @param position 位置下标
     */
    private static void onItemClick(GroupChildItem item, int position, View view) {
        // A click inside the global fast-click window is dropped before the callback is looked up,
        // so a quick double tap calls the callback only once.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // The callback travels with the item, so an item without one gives a row that is clickable
        // but does nothing.
        ResultCallback<GroupChildItem> callback = item.getChildren();
        if (callback != null) {
            callback.onResult(position, item);
        }
    }


    /* Methods about view and data */

    /**
     * 设置是否可见“投票结果”标签
     *
     * @param visible 可见性
     */
    private void setResultLabelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a vote without results leaves no empty space where the
        // label would be.
        resultLabelContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置投票列表标题
     *
     * @param title 标题字符串
     */
    private void setTitle(String title) {
        titleView.setText(title);
    }


    /* Override methods */

    @Override
    public void bindData(GroupChildItem item, List<GroupChildItem> items, int position) {
        // Only the last row hides its divider. With 3 items, position 2 equals 3 - 1 and gets
        // GONE, while positions 0 and 1 keep it.
        dividerView.setVisibility(position == CollectionUtils.listSize(items) - 1 ? View.GONE : View.VISIBLE);

        itemView.setBackgroundResource(GroupChildBackgroundMap.getBackgroundRes(item.getGroupChildType()));
        // The lambda captures the position from this bind, and that is the value the callback
        // later receives.
        itemView.setOnClickListener((view) -> onItemClick(item, position, view));

        // 设置标题
        setTitle(item.getKey());

        // 是否可见“投票结果”标签
        setResultLabelVisible(item.getItemType() == 1);
    }
}
