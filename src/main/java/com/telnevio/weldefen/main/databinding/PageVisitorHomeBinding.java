/*
 * Declares the view handles of the visitor home page, including a Banner with its
 * RectangleIndicator and two action buttons, plus the binding of the included title bar. A
 * subclass passes these to the protected constructor, which keeps them in final fields.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

public abstract class PageVisitorHomeBinding extends ViewDataBinding {

    @NonNull
    public final Banner banner;

    @NonNull
    public final Button bookButton;

    @NonNull
    public final Button enterButton;

    @NonNull
    public final RectangleIndicator indicator;

    @NonNull
    public final LinearLayout pageLayout;

    @NonNull
    public final View dividerView;

    /**
     * Title bar views are reached through this nested binding rather than through fields here.
     */
    @NonNull
    public final LayoutVisitorHomeTitleBinding titleBinding;

    /**
     * The parameters put enterButton before bookButton, unlike the field order, so callers must
     * follow the parameter order or the two buttons end up swapped.
     */
    protected PageVisitorHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Banner banner, Button enterButton, Button bookButton, RectangleIndicator indicator
        , LinearLayout pageLayout, View dividerView, LayoutVisitorHomeTitleBinding titleBinding
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.bookButton = bookButton;
        this.enterButton = enterButton;
        this.indicator = indicator;
        this.pageLayout = pageLayout;
        this.dividerView = dividerView;
        this.titleBinding = titleBinding;
    }
}
