/*
 * Binding base for the "more" popup layout, exposing the bubble-shaped container and the
 * RecyclerView inside it. The static inflate methods build the view tree from
 * R.layout.view_in_more_popup, and the concrete subclass supplies the two views.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.telnevio.weldefen.main.R;

/**
 * Holder for the views of view_in_more_popup.
 */
public abstract class ViewInMorePopupBinding extends ViewDataBinding {

    @NonNull
    public final BubbleLinearLayout bubbleRoot;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The constructor keeps the two views that the subclass cast from its bindings array.
     */
    protected ViewInMorePopupBinding(Object _bindingComponent, View _root, int _localFieldCount, BubbleLinearLayout bubbleRoot, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bubbleRoot = bubbleRoot;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ViewInMorePopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewInMorePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent, so the root's layout_* attributes are not applied.
        return ViewDataBinding.<ViewInMorePopupBinding>inflateInternal(inflater, R.layout.view_in_more_popup, null, false, component);
    }
}
