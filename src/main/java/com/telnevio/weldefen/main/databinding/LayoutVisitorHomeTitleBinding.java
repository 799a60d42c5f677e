/*
 * Declares the four view handles of the visitor home title bar and stores them through a protected
 * constructor, for a subclass that supplies the mapped views.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutVisitorHomeTitleBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBadgeRedDot;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final ImageView settingIv;

    @NonNull
    public final ConstraintLayout settingLayout;

    /**
     * Views arrive by position, so swapping the two ImageView parameters would swap the icons
     * without any error.
     */
    protected LayoutVisitorHomeTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBadgeRedDot, Button loginButton, ImageView settingIv, ConstraintLayout settingLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBadgeRedDot = ivBadgeRedDot;
        this.loginButton = loginButton;
        this.settingIv = settingIv;
        this.settingLayout = settingLayout;
    }
}
