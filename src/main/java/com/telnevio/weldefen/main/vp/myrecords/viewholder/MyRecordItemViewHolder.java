/*
 * Binds one recorded-file row in a grouped list by handing all row behaviour to a
 * RecordItemViewHolderProxy. The constructor builds the proxy once over this row's itemView, with
 * the swipe binder and the action listener. Each bind then forwards the item and its adapter
 * position to that proxy, so the proxy owns the view lookups and the swipe state.
 */
package com.telnevio.weldefen.main.vp.myrecords.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import app.group.ItemDecorationFactory;
import app.recycler.ListItem;

import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordItemViewHolderProxy;
import com.telnevio.weldefen.main.vp.myrecords.MyRecordsAdapter;

import java.util.List;

public class MyRecordItemViewHolder extends BaseChildViewHolder<RecordFileVo> {
    private final RecordItemViewHolderProxy recordFileItem;

    public MyRecordItemViewHolder(@NonNull View view, @NonNull ChildDrawBgWithBottomDividerView childView,
                                  @NonNull ViewBinderHelper swipeViewBinder,
                                  @Nullable ItemDecorationFactory itemDecorationFactory,
                                  MyRecordsAdapter.OnRecordActionListener listener) {
        super(view, childView, itemDecorationFactory);
        // The three boolean flags are passed by position, and their meaning is defined by
        // RecordItemOptions, not here.
        final RecordItemViewHolderProxy.RecordItemOptions options =
                new RecordItemViewHolderProxy.RecordItemOptions(false,
                        true,
                        true);

        recordFileItem = new RecordItemViewHolderProxy(
                itemView,
                swipeViewBinder,
                options,
                listener
        );
    }

    @Override
    protected void bindChildContent(@NonNull RecordFileVo item, @NonNull List<ListItem> items, int position) {
        recordFileItem.bind(item, position);
    }
}
