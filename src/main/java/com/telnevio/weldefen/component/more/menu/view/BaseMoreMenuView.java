/*
 * Provides a more-menu entry with an icon and a label. A subclass names a layout, the constructor
 * inflates it into this frame, and the setters then write to the icon and text views found in it.
 */
package com.telnevio.weldefen.component.more.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telnevio.weldefen.main.R;

public abstract class BaseMoreMenuView extends FrameLayout {

    private ImageView iconView;
    private TextView textView;

    /**
     * This is called from the base constructor before subclass fields are assigned, so it must not
     * depend on subclass state.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    public BaseMoreMenuView(Context context) {
        this(context, null);
    }

    public BaseMoreMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMoreMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }



    private void initViews() {
        // With attachToRoot true, the layout's views become children of this frame. The layout
        // must hold ids iv_menu_icon and iv_menu_text, or the lookups return null and the setters
        // below throw NullPointerException.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        iconView = findViewById(R.id.iv_menu_icon);
        textView = findViewById(R.id.iv_menu_text);
    }

    public ImageView getMoreMenuIconImageView() {
        return iconView;
    }

    public void setMoreMenuIconBackgroundResource(@DrawableRes int drawableRes) {
        iconView.setBackgroundResource(drawableRes);
    }

    public void setMoreMenuText(@NonNull String text) {
        textView.setText(text);
    }

    public void setMoreMenuTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setMoreMenuTextResId(@StringRes int resId) {
        textView.setText(resId);
    }
}
