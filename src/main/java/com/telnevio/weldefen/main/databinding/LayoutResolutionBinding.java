/*
 * Abstract binding for layout_resolution that is built over an existing view rather than inflated.
 * The bind overloads wrap a view and pass the layout id, so ViewDataBinding creates the matching
 * generated subclass, which fills the scroll view and text view fields.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnevio.weldefen.main.R;

/**
 * Holder for the resolution layout, which a ViewStub inflates; bind builds it on the inflated view.
 */
public abstract class LayoutResolutionBinding extends ViewDataBinding {

    @NonNull
    public final ScrollView scrollview;

    @NonNull
    public final TextView tvResolution;

    protected LayoutResolutionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ScrollView scrollview, TextView tvResolution
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollview = scrollview;
        this.tvResolution = tvResolution;
    }

    public static LayoutResolutionBinding bind(@NonNull View view) {
        // Supplies DataBindingUtil's default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutResolutionBinding bind(@NonNull View view, @Nullable Object component) {
        // The result comes back as ViewDataBinding, so it is cast to this type.
        return (LayoutResolutionBinding) bind(component, view, R.layout.layout_resolution);
    }
}
