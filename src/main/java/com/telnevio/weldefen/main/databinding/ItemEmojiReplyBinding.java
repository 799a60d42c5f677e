/*
 * Abstract binding for item_emoji_reply that exposes its one TextView. The static inflate
 * overloads build it through ViewDataBinding, which creates the generated subclass for that layout
 * id.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnevio.weldefen.main.R;

/**
 * Holder for the views of item_emoji_reply.
 */
public abstract class ItemEmojiReplyBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvEmoji;

    protected ItemEmojiReplyBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvEmoji) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvEmoji = tvEmoji;
    }

    @NonNull
    public static ItemEmojiReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEmojiReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemEmojiReplyBinding>inflateInternal(inflater, R.layout.item_emoji_reply, root, attachToRoot, component);
    }
}
