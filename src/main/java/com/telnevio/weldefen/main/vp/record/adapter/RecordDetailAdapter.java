/*
 * Turns a RecordDetailListData into RecyclerView rows, with one holder kind per
 * RecordDetailItemType. setRecordData replaces the whole row list. getItemViewType reports each
 * item's enum ordinal, and onCreateViewHolder maps that number back to a layout and holder class:
 * three types get their own holders and every other type falls back to StateViewHolder. The
 * keyboard height is stored here and pushed into the attached access-request rows by setMode. The
 * listener passed to the constructor is shared by the access-request rows and the state rows.
 */
package com.telnevio.weldefen.main.vp.record.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.adapter.viewholder.ViewerNeedApplyNotApplyViewHolder;
import com.telnevio.weldefen.main.vp.record.adapter.viewholder.ViewerNoASRViewHolder;
import com.telnevio.weldefen.main.vp.record.adapter.viewholder.ViewerNoViewPermissionViewHolder;
import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailItemType;
import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailListData;

import java.util.ArrayList;
import java.util.List;

import app.record.detail.RecordDetailProvider;
import app.util2.ClickUtils;
import recorditem.AsrInProgressItem;
import recorditem.DeletedItem;

/**
 * The record detail list shown instead of the tabs: one row for the page's state (no permission,
 * access request, transcription in progress, deleted ...). The mode is the keyboard height, which
 * the access-request row uses to keep its button above the keyboard.
 */
public class RecordDetailAdapter extends RecyclerView.Adapter<BaseRecordDetailViewHolder> {

    /**
     * Supplies the LayoutInflater for every row.
     */
    private final Activity activity;
    /**
     * Kept so setMode can walk the list's attached child views and reach their holders directly.
     */
    private final RecyclerView recyclerView;
    private final ViewerApplyListener listener;
    /**
     * Owned by the adapter: setRecordData copies the items in, so later changes to the caller's
     * list do not reach the rows until setRecordData is called again.
     */
    private final List<RecordDetailProvider> items = new ArrayList<>();
    private int keyboardHeight;

    public RecordDetailAdapter(Activity activity, RecyclerView recyclerView, ViewerApplyListener listener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * A null data empties the list. notifyDataSetChanged rebinds every row because the whole list
     * is replaced at once.
     */
    public void setRecordData(RecordDetailListData data) {
        items.clear();
        if (data != null) {
            items.addAll(data.getItems());
        }
        notifyDataSetChanged();
    }

    /**
     * The keyboard height; the access-request row re-lays itself out for it.
     */
    public void setMode(int keyboardHeight) {
        // The same height twice does nothing, so repeated keyboard callbacks with an unchanged
        // height cause no relayout.
        if (this.keyboardHeight == keyboardHeight) {
            return;
        }
        this.keyboardHeight = keyboardHeight;
        // This loop reaches only the holders of views currently attached to the RecyclerView;
        // holders that are detached or waiting in the recycled pool are not touched here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof ViewerNeedApplyNotApplyViewHolder) {
                ((ViewerNeedApplyNotApplyViewHolder) holder).updateNoViewPermissionImageMarginTop();
            }
        }
    }

    public int getMode() {
        return keyboardHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type. For example, VIEWER_NO_ASR is the tenth constant and gives
        // 9, and onCreateViewHolder turns 9 back into VIEWER_NO_ASR through values()[9]. Both
        // sides read the same enum, so reordering its constants keeps them in step.
        return items.get(position).getRecordDetailItemType().ordinal();
    }

    @NonNull
    @Override
    public BaseRecordDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecordDetailItemType type = RecordDetailItemType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Only the not-yet-applied access-request row gets the adapter itself, so it can read
        // getMode, together with the listener for its focus and request events.
        if (type == RecordDetailItemType.VIEWER_NEED_APPLY_NOT_APPLY) {
            return new ViewerNeedApplyNotApplyViewHolder(inflater.inflate(R.layout.tmt_item_record_detail_viewer_need_apply, parent, false), this, listener);
        } else if (type == RecordDetailItemType.VIEWER_NO_ASR) {
            return new ViewerNoASRViewHolder(inflater.inflate(R.layout.tmt_item_record_detail_viewer_no_asr, parent, false));
        } else if (type == RecordDetailItemType.VIEWER_NO_VIEW_PERMISSION) {
            return new ViewerNoViewPermissionViewHolder(inflater.inflate(R.layout.tmt_item_record_detail_viewer_no_view_permission, parent, false));
        }
        // Every type without its own branch, such as DELETED, COMPOSITE_FAILED or ASR_IN_PROGRESS,
        // shares the single-text state layout.
        return new StateViewHolder(inflater.inflate(R.layout.tmt_item_record_detail_state, parent, false), listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseRecordDetailViewHolder holder, int position) {
        // The raw holder type makes this call unchecked. Each holder receives the full item list
        // and its position along with its own item.
        holder.bindData(items.get(position), items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the access-request row's events: input focus, the request, and a refresh of its
     * state.
     */
    public interface ViewerApplyListener {
        void onApplyStateChanged(boolean isFocusState);

        void onApplyResultChanged(String reason, boolean wasParticipant);

        void onRefresh();
    }

    /**
     * One text for the other states. The applying and rejected rows refresh the state on a tap.
     */
    static class StateViewHolder extends BaseRecordDetailViewHolder<RecordDetailProvider> {
        private final TextView stateText;
        private final ViewerApplyListener listener;

        StateViewHolder(View view, ViewerApplyListener listener) {
            super(view);
            this.listener = listener;
            stateText = view.findViewById(R.id.state_tv);
        }

        @Override
        public void bindData(RecordDetailProvider item, List<RecordDetailProvider> list, int position) {
            // The item's class is checked before its type, so in-progress and deleted items show
            // the text they carry. Three other types map to fixed strings. Any remaining type gets
            // an empty text, which also clears text left behind in a recycled row.
            RecordDetailItemType type = item.getRecordDetailItemType();
            String text;
            if (item instanceof AsrInProgressItem) {
                text = ((AsrInProgressItem) item).getText();
            } else if (item instanceof DeletedItem) {
                text = ((DeletedItem) item).getReason();
            } else if (type == RecordDetailItemType.COMPOSITE_FAILED) {
                text = itemView.getContext().getString(R.string.tmt_record_failed_unable_to_view);
            } else if (type == RecordDetailItemType.VIEWER_NEED_APPLY_APPLYING) {
                text = itemView.getContext().getString(R.string.tmt_record_detail__view_permission_applying);
            } else if (type == RecordDetailItemType.VIEWER_NEED_APPLY_APPLY_REJECT) {
                text = itemView.getContext().getString(R.string.tmt_record_detail__view_permission_apply_rejected);
            } else {
                text = "";
            }
            stateText.setText(text);
            boolean refreshable = type == RecordDetailItemType.VIEWER_NEED_APPLY_APPLYING
                    || type == RecordDetailItemType.VIEWER_NEED_APPLY_APPLY_REJECT;
            // The click listener is set or cleared on every bind because holders are recycled.
            // Without this, a row that once showed the applying state would keep refreshing on tap
            // after being reused for, say, a deleted record.
            itemView.setOnClickListener(refreshable ? v -> onRefreshClick() : null);
        }

        private void onRefreshClick() {
            // Taps that fall inside the global fast-click window are dropped, so a double tap
            // sends one refresh.
            if (ClickUtils.isGlobalFastClick()) return;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }
}
