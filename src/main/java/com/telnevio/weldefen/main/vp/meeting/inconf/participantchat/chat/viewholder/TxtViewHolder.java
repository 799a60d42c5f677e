/*
 * Chat row for a text message. bindContent puts the text in the content view and passes the same
 * string to a TextLinkifier built once per holder. Taps on detected links go to the
 * LinkClickListener the adapter sets, and taps elsewhere go to the holder's message click
 * listener.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.R;
import com.zendanex.sdk.im.message.entity.Message;

import app.chat.linkify.LinkClickListener;
import app.chat.linkify.TextLinkifier;

/**
 * A text message; web addresses, e-mail addresses and phone numbers in it are clickable.
 */
public class TxtViewHolder extends ChatMsgViewHolder {

    private final TextView contentText;
    /**
     * Bound to contentText for the holder's whole life, so each bind only supplies new text.
     */
    private final TextLinkifier linkifier;

    public TxtViewHolder(@NonNull Context context, int viewType, @NonNull View itemView) {
        super(context, viewType, itemView);
        contentText = itemView.findViewById(R.id.tv_chat_content);
        linkifier = new TextLinkifier(contentText);
    }

    @Override
    protected void bindContent(Message message) {
        // The text is set before linkify runs, and linkify receives the same content string.
        contentText.setText(message.getContent());
        linkifier.linkify(message.getContent());
        // The listener field is checked at click time, so a null listener makes the tap a no-op.
        contentText.setOnClickListener(v -> {
            if (msgClickListener != null) {
                msgClickListener.onClick(v);
            }
        });
    }

    /**
     * Forwards to the linkifier, so the listener applies to every message this holder binds later.
     */
    public void setLinkClickListener(LinkClickListener listener) {
        linkifier.setOnLinkClickListener(listener);
    }
}
