/*
 * Shows the in-meeting chat list. Each message maps to one of four view types: text or image,
 * received or sent. Received messages use left layouts and sent ones use right layouts; any other
 * type gets an empty row. onBindViewHolder hands every holder the message, the whole list and its
 * position, and attaches a click listener that opens the gallery for images. The adapter keeps its
 * own list. addMessage, setMessage and upsertMessage notify and then scroll through the
 * RecyclerView's layout manager, which must be a LinearLayoutManager. setMessages replaces the
 * list without notifying.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.gallery.GalleryUrlActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder.ChatMsgViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder.ImgViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder.TxtViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.chat.linkify.LinkClickListener;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

/**
 * 聊天消息的adapter
 */
public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Owned by the adapter; setMessages copies entries into it rather than keeping the caller's
     * list.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Null until setMessageHelper is called; it is passed to every text holder on bind.
     */
    protected LinkClickListener messageHelper;  // 链接事件处理器

    public ChatMsgAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * 获取聊天消息的类型
     * @param chatMsg
     * @return 0文本左边 1文本右边 2图片左边 3图片右边
     */
    private int getChatMsgType(Message chatMsg) {
        // Types other than "txt" and "img" yield -1, which onCreateViewHolder shows as an
        // empty row.
        int chatMsgType = -1;
        if (null == chatMsg) {
            FileLogger.debug("ChatMsgAdapter", "getChatMsgType \u53c2\u6570\u4e3a\u7a7a");
            return -1;
        }
        String type = chatMsg.getType();
        if ("txt".equals(type)) {
            // A received message maps to the even type (left layout) and a sent one to the odd
            // type (right layout), matching onCreateViewHolder.
            chatMsgType = chatMsg.isReceived() ? 0 : 1;
        } else if ("img".equals(type)) {
            chatMsgType = chatMsg.isReceived() ? 2 : 3;
        }
        return chatMsgType;
    }

    /**
     * 在指定位置插入消息
     * @param index
     * @param msg
     */
    public void addMessage(int index, Message msg) {
        if (null == msg) {
            FileLogger.error("ChatMsgAdapter", "add() message is null>error!");
            return;
        } else {
            // Out-of-range indexes are ignored silently; with 3 messages, index 3 appends, while
            // index 5 or -1 is dropped but still scrolls.
            if (index >= 0 && index <= messages.size()) {
                messages.add(index, msg);
                notifyItemInserted(index);
                // Later rows are rebound as well, because holders get their position and the full
                // list and every row from the index onward has shifted.
                notifyItemRangeChanged(index, messages.size());
            }
        }
        scrollToBottom();
    }

    /**
     * A valid index replaces in place without scrolling; any other index, such as -1 from
     * upsertMessage, appends through addMessage, which scrolls to the bottom.
     */
    public void setMessage(int index, Message msg) {
        if (index >= 0 && index < messages.size()) {
           messages.set(index, msg);
           notifyItemChanged(index);
        } else {
            addMessage(messages.size(), msg);
        }
    }

    /**
     * 新增或是更新消息
     * @param msg
     */
    public void upsertMessage(Message msg) {
        if (null == msg) {
            FileLogger.error("ChatMsgAdapter", "add() message is null>error!");
            return;
        }

        // Stays -1 when no id matches, so setMessage appends the message.
        int lastMatchedMessage = -1;

        // On an empty list the id is never checked, so a message with an empty id is still
        // appended; on a non-empty list it is dropped.
        if (CollectionUtils.isListNotEmpty(messages)) {
            String messageId = msg.getId();
            if (TextUtils.isEmpty(messageId)) {
                FileLogger.error("ChatMsgAdapter", "add() messageId is null>error!");
                return;
            }

           // 从队尾查找同一id的消息
           for (int i = messages.size() - 1; i >=0; i--) {
               if (messageId.equals(messages.get(i).getId())) {
                   lastMatchedMessage = i;
                   break;
               }
           }
        }

        setMessage(lastMatchedMessage, msg);
    }

    /**
     * 滚动到消息的最底部
     */
    public void scrollToBottom() {
        scrollToPosition(getItemCount() - 1);
    }

    /**
     * Offset 0 puts the item's top edge at the top of the list.
     */
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = -1;
        Message message = null;
        // Positions outside the list give -1, the empty placeholder row.
        if (position >= 0 && position < messages.size()) {
            message = messages.get(position);
            if (null == message) {
                FileLogger.debug("ChatMsgAdapter", "getItemViewType position=" + position + "\u7684chatMsg\u4e3a\u7a7a");
                return -1;
            }

            itemViewType = getChatMsgType(message);
        }
        return itemViewType;
    }

    /**
     * Keeps the holder and message captured at bind time; each rebind installs a new listener.
     */
    private class MsgClickListener implements View.OnClickListener {

        private ChatMsgViewHolder viewHolder;
        private Message message;

        public MsgClickListener(ChatMsgViewHolder viewHolder, Message message) {
            this.viewHolder = viewHolder;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // 进入图片预览界面，并传递这张图片
            if ("img".equals(message.getType()) && !TextUtils.isEmpty(message.getFilePath())) {
                GalleryUrlActivity.start(context, message.getId(), ((ImgViewHolder) viewHolder).imageView);
            }
        }
    }


    /**
     * Null or empty input leaves the list empty; the caller must notify afterwards, as
     * ConfChatFragment.showMessages does.
     */
    public void setMessages(List<Message> messages) {
        this.messages.clear();
        if (CollectionUtils.isListNotEmpty(messages)) {
            this.messages.addAll(messages);
        }
    }

    public void setMessageHelper(LinkClickListener listener) {
        this.messageHelper = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows for unknown types are not ChatMsgViewHolder instances and get no
        // binding.
        if (!(holder instanceof ChatMsgViewHolder)) {
            return;
        }
        Message message = messages.get(position);
        ChatMsgViewHolder msgViewHolder = (ChatMsgViewHolder) holder;
        msgViewHolder.bind(message, messages, position);
        msgViewHolder.setOnMsgClickListener(new MsgClickListener(msgViewHolder, message));

        // Only text rows get the link handler; if it is still null, they receive null.
        if (holder instanceof TxtViewHolder) {
            ((TxtViewHolder)holder).setLinkClickListener(messageHelper);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // 0、1为文本，2、3为图片
        if (0 == viewType || 1 == viewType) {
            // Odd view types are sent messages and use the right-hand layouts.
            int layoutId = 1 == viewType ? R.layout.item_chat_right_text_msg : R.layout.item_chat_left_text_msg;
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new TxtViewHolder(context, viewType, view);
        } else if (2 == viewType || 3 == viewType) {
            int layoutId = 3 == viewType ? R.layout.item_chat_right_image_msg : R.layout.item_chat_left_image_msg;
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new ImgViewHolder(context, viewType, view);
        } else {
            // Any unknown type, including -1, gets an empty bare View.
            viewHolder = new RecyclerView.ViewHolder(new View(context)) {};
        }

        return viewHolder;
    }
}
