/*
 * View holder for recording rows in the meeting history detail list; it hands all binding to
 * RecordItemViewHolderProxy. Because the adapter's listener is passed as the proxy's
 * RecordItemListener, OnItemActionListener must be a subtype of it.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile;

import android.view.View;

import androidx.annotation.NonNull;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailAdapter;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.BaseHistoryMeetingDetailViewHolder;

import java.util.List;

public class RecordItemViewHolder extends BaseHistoryMeetingDetailViewHolder<RecordFileVo> {

    private final RecordItemViewHolderProxy itemProxy;

    public RecordItemViewHolder(View itemView, HistoryMeetingDetailAdapter.OnItemActionListener itemListener, @NonNull ViewBinderHelper swipeHelper) {
        super(itemView, itemListener);
        // Shows the transcription state label but neither file size nor editor name, so the proxy
        // never shows the divider for these rows.
        RecordItemViewHolderProxy.RecordItemOptions options = new RecordItemViewHolderProxy.RecordItemOptions(true, false, false);
        itemProxy = new RecordItemViewHolderProxy(itemView, swipeHelper, options, itemListener);
    }

    @Override
    public void bindData(RecordFileVo data, List<RecordFileVo> dataList, int position) {
        itemProxy.bind(data, position);
    }
}
