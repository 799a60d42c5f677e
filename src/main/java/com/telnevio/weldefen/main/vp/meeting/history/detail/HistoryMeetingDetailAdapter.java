/*
 * Renders the history meeting detail list with four kinds of row. The exact class of each item is
 * looked up in a static map to pick its view type, and onCreateViewHolder inflates the matching
 * layout and holder. Binding passes each holder the item, the whole list and its position. User
 * actions go back through one OnItemActionListener shared by every holder. The fragment drives
 * partial updates through refreshItem and removeItems.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.BaseHistoryMeetingDetailViewHolder;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.basicinfo.MeetingBasicInfoViewHolder;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.header.GroupHeaderViewHolder;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordItemViewHolder;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordItemViewHolderProxy;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.vote.HistoryMeetingVoteListViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;

import app.model.value.StringValue;

import group.GroupChildItem;

import app.model.StringSupplier;

import app.record2.ConferenceRecordItem;

public class HistoryMeetingDetailAdapter extends RecyclerView.Adapter<BaseHistoryMeetingDetailViewHolder> {
    /**
     * Holds the application context taken in the constructor, so inflating rows keeps no reference
     * to an activity.
     */
    private Context context;

    private OnItemActionListener listener;

    /**
     * Kept as setItems gave it, not copied; a null list counts as empty.
     */
    private List<? extends StringSupplier> items;

    /**
     * One instance is handed to every record-file holder, so all those rows share the same swipe
     * helper.
     */
    private final ViewBinderHelper swipeHelper;

    /**
     * Keys are matched by exact runtime class, so a subclass of a listed type finds no entry.
     */
    private static Map<Class, Integer> viewTypes = new HashMap<>();

    static {
        viewTypes.put(ConferenceRecordItem.class, HistoryMeetingDetailAdapter.TYPE_META_CONFERENCE_INFO);
        viewTypes.put(StringValue.class, HistoryMeetingDetailAdapter.TYPE_GROUP_HEADER);
        viewTypes.put(RecordFileVo.class, HistoryMeetingDetailAdapter.TYPE_RECORD_FILE);
        viewTypes.put(GroupChildItem.class, HistoryMeetingDetailAdapter.TYPE_VOTE_LIST);
    }

    public HistoryMeetingDetailAdapter(@NonNull Context context, OnItemActionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.swipeHelper = new ViewBinderHelper();
    }

    public void refreshItem(int position, Object payload) {
        // Positions outside the current list are ignored instead of being passed to
        // notifyItemChanged.
        if (position >= 0 && position < getItemCount()) {
            this.notifyItemChanged(position, payload);
        }
    }

    public void removeItems(int positionStart, int itemCount) {
        // The removal is announced first, then rows from positionStart onward are rebound so the
        // positions they were bound with are current again.
        this.notifyItemRangeRemoved(positionStart, itemCount);
        this.notifyItemRangeChanged(positionStart, CollectionUtils.listSize(this.items) - positionStart - itemCount + 1);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHistoryMeetingDetailViewHolder holder, int position) {
        holder.bindData(this.items.get(position), this.items, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHistoryMeetingDetailViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                Integer flag = (Integer) payload;
            }
        }
    }

    @NonNull
    @Override
    public BaseHistoryMeetingDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type constant maps to one layout and one holder class. Only the record-file holder
        // also gets the shared swipe helper.
        if (viewType == TYPE_META_CONFERENCE_INFO) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.tmt_item_history_meeting_detail_basic_info, parent, false);

            return new MeetingBasicInfoViewHolder(view, this.listener);
        }

        if (viewType == TYPE_GROUP_HEADER) {
            View view = LayoutInflater.from(this.context).
                    inflate(R.layout.tmt_item_history_meeting_detail_group_header, parent, false);
            return new GroupHeaderViewHolder(view, this.listener);
        }

        if (viewType == TYPE_RECORD_FILE) {
            View view = LayoutInflater.from(this.context).
                    inflate(R.layout.tmt_item_history_meeting_detail_record_item, parent, false);
            return new RecordItemViewHolder(view, this.listener, swipeHelper);
        }

        if (viewType == TYPE_VOTE_LIST) {
            View view = LayoutInflater.from(this.context).
                    inflate(R.layout.tmt_item_history_meeting_vote_list, parent, false);
            return new HistoryMeetingVoteListViewHolder(view, this.listener);
        }

        return null;
    }

    public void setItems(@NonNull List<? extends StringSupplier> items) {
        this.items = items;
        // Any new list triggers a full refresh of every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        StringSupplier item = this.items.get(position);
        // For example, a RecordFileVo item yields TYPE_RECORD_FILE, which onCreateViewHolder turns
        // into a RecordItemViewHolder.
        return viewTypes.get(item.getClass());
    }

    /**
     * 分列表类型
     */
    public static final int TYPE_META_CONFERENCE_INFO = 1; // 会议基本信息
    public static final int TYPE_GROUP_HEADER = 2; // 组标题
    public static final int TYPE_RECORD_FILE = 3; // 会议文件
    public static final int TYPE_VOTE_LIST = 4; // 投票列表

    /**
     * Adds URI taps to the record-item callbacks, so one listener serves every row type.
     */
    public interface OnItemActionListener extends RecordItemViewHolderProxy.RecordItemListener {
        void onConferenceUriClick(@NonNull String text);
    }
}
