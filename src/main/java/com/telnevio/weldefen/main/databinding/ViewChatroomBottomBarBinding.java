/*
 * Binding base for the chat room bottom bar layout, which gives typed fields for the send button,
 * the chat input box, the add icon and the inner LinearLayout. The two static inflate methods
 * build it from R.layout.view_chatroom_bottom_bar, and the concrete subclass fills the fields from
 * the mapped views. The layout declares no variables, so the fields are the whole interface.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.ChatInputEditText;

/**
 * Holder for the views of view_chatroom_bottom_bar.
 */
public abstract class ViewChatroomBottomBarBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSendMsg;

    @NonNull
    public final ChatInputEditText etInputMsg;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The constructor only stores the views that the subclass pulled out of its bindings array.
     * _localFieldCount is the number of observable fields the binding watches.
     */
    protected ViewChatroomBottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnSendMsg, ChatInputEditText etInputMsg, ImageView ivAdd, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSendMsg = btnSendMsg;
        this.etInputMsg = etInputMsg;
        this.ivAdd = ivAdd;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static ViewChatroomBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default DataBindingComponent, so callers that have no component of
        // their own get the same binding as the two-argument form.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewChatroomBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent, so the root's layout_* attributes are not applied.
        return ViewDataBinding.<ViewChatroomBottomBarBinding>inflateInternal(inflater, R.layout.view_chatroom_bottom_bar, null, false, component);
    }
}
