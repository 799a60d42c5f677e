/*
 * Abstract binding for layout_emoji_reply_popup_window that exposes the bubble container, a
 * ConstraintLayout and a RecyclerView, each set once by the subclass. Unlike the item bindings,
 * both inflate overloads take no parent, so callers get a detached view tree.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.telnevio.weldefen.main.R;

/**
 * Holder for the views of layout_emoji_reply_popup_window.
 */
public abstract class LayoutEmojiReplyPopupWindowBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final BubbleLinearLayout rootLayout;

    /**
     * Parameter order is clContent, recyclerView, rootLayout. The subclass reads them from slots
     * 2, 3 and 1.
     */
    protected LayoutEmojiReplyPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clContent, RecyclerView recyclerView, BubbleLinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clContent = clContent;
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static LayoutEmojiReplyPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component. The component argument may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutEmojiReplyPopupWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent, so the root's layout_* attributes are not applied.
        return ViewDataBinding.<LayoutEmojiReplyPopupWindowBinding>inflateInternal(inflater, R.layout.layout_emoji_reply_popup_window, null, false, component);
    }
}
