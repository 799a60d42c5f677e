/*
 * Chat row for an image message. ChatMsgViewHolder.bind sets the name and time, then calls
 * bindContent here to load the picture and wire its click. The click goes to whatever listener the
 * holder has at click time.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.telnevio.weldefen.main.R;
import com.zendanex.sdk.im.message.entity.Message;

/**
 * An image message: the local file once downloaded, else the image's address; a click opens the
 * preview.
 */
public class ImgViewHolder extends ChatMsgViewHolder {

    /**
     * Public so the adapter can hand it to GalleryUrlActivity.start as the shared image for the
     * transition.
     */
    public final ImageView imageView;

    public ImgViewHolder(@NonNull Context context, int viewType, @NonNull View itemView) {
        super(context, viewType, itemView);
        imageView = itemView.findViewById(R.id.iv_chat_image);
    }

    @Override
    protected void bindContent(Message message) {
        // A non-empty local file path is preferred. Otherwise the message content is given to
        // Glide as the source.
        Object source = !TextUtils.isEmpty(message.getFilePath()) ? message.getFilePath() : message.getContent();
        Glide.with(context).load(source).into(imageView);
        // msgClickListener is read when the tap happens, not when binding runs, so a listener set
        // after bind is still used. A null listener makes the tap do nothing.
        imageView.setOnClickListener(v -> {
            if (msgClickListener != null) {
                msgClickListener.onClick(v);
            }
        });
    }
}
