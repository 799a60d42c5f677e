/*
 * Grouped recycler adapter that builds one of three row holders by view type: a cloud-space
 * header, a month group header, or a swipeable record row. Every record-row holder receives the
 * same swipe helper, the same lazily built divider decoration and the listener that was current
 * when the holder was created. notifyItemUpdate gives callers a bounds-checked partial redraw of a
 * single row.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.group.ItemDecorationFactory;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telnevio.core.view.recyclerview.group.BaseGroupChildViewHolder;
import com.telnevio.core.view.recyclerview.group.BaseGroupRVAdapter;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordItemViewHolderProxy;
import com.telnevio.weldefen.main.vp.myrecords.viewholder.MyRecordItemViewHolder;
import com.telnevio.weldefen.main.vp.myrecords.viewholder.RecordCloudSpaceViewHolder;
import com.telnevio.weldefen.main.vp.myrecords.viewholder.RecordGroupViewHolder;

/**
 * 功能描述：我的录像列表adapter
 */
public class MyRecordsAdapter extends BaseGroupRVAdapter<BaseGroupChildViewHolder> {
    private ItemDecorationFactory dividerDecoration;
    /**
     * Shared by every record-row holder so all swipe layouts are handled by one helper.
     */
    private final ViewBinderHelper swipeViewBinder = new ViewBinderHelper();
    /**
     * Passed by reference into each record holder as it is built, so setListener must run before
     * rows are created; setting it later does not reach existing holders.
     */
    private OnRecordActionListener listener;

    public MyRecordsAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    @NonNull
    protected BaseGroupChildViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseGroupChildViewHolder itemViewHolder = null;
        if (viewType == RecordListType.CLOUD_SPACE.getValue()) {
            itemViewHolder = new RecordCloudSpaceViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.tmt_item_record_cloud_elrerel, parent, false));
        } else if (viewType == RecordListType.MONTH_GROUP.getValue()) {
            itemViewHolder = new RecordGroupViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.tmt_item_record_list_group, parent, false));
        } else if (viewType == RecordListType.RECORD.getValue()) {
            // Record rows wrap their item layout in a view that draws the row background and
            // bottom divider; that view is given to the holder as both arguments.
            ChildDrawBgWithBottomDividerView view = new ChildDrawBgWithBottomDividerView(context);
            view.setChildLayoutId(R.layout.tmt_item_my_record_item);
            itemViewHolder = new MyRecordItemViewHolder(view,
                    view, swipeViewBinder, getDividerDecoration(), listener);
        }

        return itemViewHolder;
    }

    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public interface OnRecordActionListener extends RecordItemViewHolderProxy.RecordItemListener {
    }

    /**
     * Built once and shared by all record rows: 12dp margins on both sides with the standard
     * divider height and color.
     */
    private ItemDecorationFactory getDividerDecoration() {
        if (dividerDecoration == null) {
            int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_12_dp);
            int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_12_dp);
            int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_divider_width);
            int dividerColor = context.getResources().getColor(R.color.tmt_color_divider);
            dividerDecoration  = new ItemDecorationFactory(leftMargin, rightMargin, dividerHeight, dividerColor);
        }

        return dividerDecoration;
    }

    /**
     * 局部刷新item子项
     */
    public void notifyItemUpdate(int positionStart, Object payload) {
        // Out-of-range positions are ignored, for example position 5 when only 5 items exist
        // returns without notifying.
        if (positionStart < 0 || positionStart >= getItemCount()) {
            return;
        }
        // Passing the payload lets the holder rebind only the changed parts instead of doing a
        // full rebind.
        notifyItemChanged(positionStart, payload);
    }
}
