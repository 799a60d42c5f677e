/*
 * Base for the history-detail view holders: it keeps the adapter's OnItemActionListener in a
 * protected field so subclasses can report clicks, and adds no binding of its own.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item;

import android.view.View;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailAdapter;

public abstract class BaseHistoryMeetingDetailViewHolder<T> extends TypeAbstractViewHolder<T> {
    protected HistoryMeetingDetailAdapter.OnItemActionListener itemListener;

    public BaseHistoryMeetingDetailViewHolder(View itemView, HistoryMeetingDetailAdapter.OnItemActionListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;
    }
}
