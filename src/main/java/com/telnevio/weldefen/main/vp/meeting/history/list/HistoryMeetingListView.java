package com.telnevio.weldefen.main.vp.meeting.history.list;

import app.base2.ViewContract;
import app.recycler.ListItem;

import java.util.List;

/**
 * 会议历史列表页接口
 */
public interface HistoryMeetingListView extends ViewContract {

    /**
     * 显示会议列表
     *
     * @param items 会议列表数组
     * @param more  是否有更多
     */
    void showMeetingList(List<ListItem> items, boolean more);

    /**
     * 追加会议列表到已有列表尾
     *
     * @param items 要加载的会议列表数据
     * @param more  是否有更多
     */
    void appendMeetingList(List<ListItem> items, boolean more);

    /**
     * 展示会议数量
     *
     * @param count 会议数量
     */
    void showTotalCount(int count);

    /**
     * 显示空列表
     */
    void showEmpty();

    /**
     * 显示错误提示
     *
     * @param desc 错误描述
     */
    void showError(String desc);

    /**
     * 显示message
     *
     * @param msg message
     */
    void showToast(String msg);
}
