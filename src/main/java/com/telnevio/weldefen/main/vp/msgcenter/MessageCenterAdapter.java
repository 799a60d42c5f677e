/*
 * Binds the message center list to RecyclerView rows. The adapter holds on to the list that its
 * caller owns and builds SystemMessageViewHolder rows that pass clicks to the ItemClickListener.
 * It offers full, inserted-range and single-item refreshes, and a payload of Integer 1 redraws
 * only the read marker instead of rebinding the whole row.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;

import java.util.List;

/**
 * <pre>
 *
 *     desc   : 消息中心系统消息列表数据适配器类
 * </pre>
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<SystemMessageViewHolder> {

    private Context context;

    private ItemClickListener clickListener;

    private List<SystemMessageVo> messages;

    public MessageCenterAdapter(@NonNull Context context, ItemClickListener clickListener) {
        // Keeps the application context, not the activity, and uses it only to inflate rows.
        this.context = context.getApplicationContext();
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SystemMessageViewHolder holder, int position) {
        holder.bindData(messages.get(position), messages, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SystemMessageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the row is fully rebound. Otherwise only the first payload is read, and
        // any value other than Integer 1 leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                int p = (int) payload;
                if (p == 1) {
                    holder.updateReadState(messages.get(position));
                }
            }
        }
    }

    @NonNull
    @Override
    public SystemMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SystemMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_message_center, parent, false), clickListener);
    }

    public void setMessages(@NonNull List<SystemMessageVo> messages) {
        // The same list reference is ignored, so changes made in place to that list must be
        // announced through insertItems, refreshItem or notifyDataSetChanged.
        if (this.messages != messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    /**
     * Only sends the notification, so the items must already be in the list passed to setMessages.
     */
    public void insertItems(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void refreshItem(int position, Object payload) {
        // Positions out of range are dropped; for example, position 5 in a list of 5 items does
        // nothing.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public interface ItemClickListener {

        void onItemClick(SystemMessageVo messageVo, int position);
    }

}
