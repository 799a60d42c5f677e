package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.zendanex.sdk.im.message.entity.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One chat message row: the sender's name (received messages only), the send time (shown when the
 * previous message is more than five minutes older) and the message body, bound by the subclass.
 * A click on the body goes to the listener set per bind.
 */
public abstract class ChatMsgViewHolder extends RecyclerView.ViewHolder {

    private static final long TIME_GAP_MILLIS = 5 * 60 * 1000;

    protected final Context context;
    protected final int viewType;
    protected final TextView nameText;
    protected final TextView timeText;
    protected View.OnClickListener msgClickListener;

    public ChatMsgViewHolder(@NonNull Context context, int viewType, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.viewType = viewType;
        this.nameText = itemView.findViewById(R.id.tv_chat_name);
        this.timeText = itemView.findViewById(R.id.tv_chat_time);
    }

    public void bind(Message message, List<Message> messages, int position) {
        if (nameText != null) {
            nameText.setVisibility(message.isReceived() ? View.VISIBLE : View.GONE);
            nameText.setText(TextUtils.isEmpty(message.getSname()) ? message.getScode() : message.getSname());
        }
        if (timeText != null) {
            Message previous = position > 0 && position - 1 < messages.size() ? messages.get(position - 1) : null;
            boolean showTime = previous == null || message.getTime() - previous.getTime() > TIME_GAP_MILLIS;
            timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
            timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        }
        bindContent(message);
    }

    protected abstract void bindContent(Message message);

    public void setOnMsgClickListener(View.OnClickListener listener) {
        this.msgClickListener = listener;
    }
}
