/*
 * Abstract binding for item_more_popup that exposes an icon, a title TextView and the inner
 * LinearLayout, each assigned once by the subclass constructor. The static inflate overloads
 * create the concrete class through ViewDataBinding.inflateInternal.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnevio.weldefen.main.R;

/**
 * Holder for the views of item_more_popup.
 */
public abstract class ItemMorePopupBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters arrive in the order ivTitle, rootLayout, tvTitle, which differs from their slot
     * numbers 2, 1 and 3 in the subclass.
     */
    protected ItemMorePopupBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivTitle, LinearLayout rootLayout, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivTitle = ivTitle;
        this.rootLayout = rootLayout;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static ItemMorePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMorePopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemMorePopupBinding>inflateInternal(inflater, R.layout.item_more_popup, root, attachToRoot, component);
    }
}
