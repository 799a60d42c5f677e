/*
 * Supplies the default layout to BaseMoreMenuView. Its constructors only forward, so inflation and
 * the icon and text lookup happen in the base class.
 */
package com.telnevio.weldefen.component.more.menu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

/**
 * description ：默认更多菜单UI布局
 */
public class DefaultMoreMenuView extends BaseMoreMenuView {

    public DefaultMoreMenuView(Context context) {
        super(context);
    }

    public DefaultMoreMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMoreMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hil_component_default_more_menu;
    }
}
