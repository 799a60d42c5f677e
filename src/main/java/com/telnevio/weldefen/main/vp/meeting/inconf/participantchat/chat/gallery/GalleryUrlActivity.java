/*
 * Full-screen viewer for one chat image, looked up by message id in the conference's message list.
 * start uses a shared-element transition named "chat_image" when called from an Activity with the
 * source ImageView. The receiving ImageView carries the same name so the animation can match the
 * two views. The image loads from the message's local file path if one is set, otherwise from its
 * content, and a tap on the image calls finish.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.telnevio.core.base.BaseActivity;
import com.zendanex.sdk.im.message.entity.Message;

import app.conference.ConferenceMemory;

/**
 * Full-screen preview of a chat image, opened from the image in the chat list (shared element
 * transition when started from an Activity). A tap closes it.
 */
public class GalleryUrlActivity extends BaseActivity {

    private static final String EXTRA_MESSAGE_ID = "message_id";
    /**
     * Must match on both the source ImageView and the viewer's ImageView for the scene transition
     * to pair them.
     */
    private static final String TRANSITION_NAME = "chat_image";

    public static void start(Context context, String messageId, ImageView sharedImage) {
        Intent intent = new Intent(context, GalleryUrlActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        // Both an Activity context and a shared image are needed for the animated start.
        if (context instanceof Activity && sharedImage != null) {
            sharedImage.setTransitionName(TRANSITION_NAME);
            context.startActivity(intent, ActivityOptionsCompat
                    .makeSceneTransitionAnimation((Activity) context, sharedImage, TRANSITION_NAME).toBundle());
        } else {
            // Taken when the context is not an Activity, or when sharedImage is null. NEW_TASK is
            // added in both cases, including for an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initBase() {
        super.initBase();
        ImageView imageView = new ImageView(this);
        // Set before the view is attached, so the transition can find its target while the window
        // opens.
        imageView.setTransitionName(TRANSITION_NAME);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        // The ImageView fills contentLayout, and FIT_CENTER scales the whole picture to fit inside
        // it.
        contentLayout.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Message message = findMessage(getIntent().getStringExtra(EXTRA_MESSAGE_ID));
        // An unknown or missing id leaves the ImageView empty, with only the tap-to-close handler
        // active.
        if (message != null) {
            // The same rule as the chat row: a non-empty local file path wins, else the message
            // content is loaded.
            Object source = !TextUtils.isEmpty(message.getFilePath()) ? message.getFilePath() : message.getContent();
            Glide.with(this).load(source).into(imageView);
        }
    }

    /**
     * Linear search over the conference's stored messages, returning the first id match. A null id
     * returns null without searching.
     */
    private static Message findMessage(String messageId) {
        if (messageId == null) {
            return null;
        }
        for (Message message : ConferenceMemory.getInstance().getMessages()) {
            if (messageId.equals(message.getId())) {
                return message;
            }
        }
        return null;
    }
}
