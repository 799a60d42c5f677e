/*
 * Vertical container for a child row. On construction it inflates a base layout that holds the
 * bottom divider and keeps a reference to that divider. The row's own content is inflated by
 * setChildLayoutId and inserted at index 0, so it comes before the divider. The setters let the
 * holder restyle or hide the divider on each bind.
 */
package com.telnevio.core.view.recyclerview.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.telnevio.core.R;

/**
 * 主要功能：
 * <p>
 * 1. 作为子Item的容器，据{@link GroupChildItem#getGroupChildType()}绘制子Item的背景；<br>
 * 2. 在Item底部添加一条分隔线；
 * </p>
 */
public class ChildDrawBgWithBottomDividerView extends LinearLayout {

    /**
     * 底部分隔线。
     */
    private View belowItemDivider;

    public ChildDrawBgWithBottomDividerView(Context context) {
        this(context, null);
    }

    public ChildDrawBgWithBottomDividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildDrawBgWithBottomDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Attaches the base layout straight to this view; the divider lookup below depends on it
        // being inflated first.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_item_base_child, this, true);

        belowItemDivider = findViewById(R.id.belowItemDivider);
    }

    public void setBelowItemDividerColor(int color) {
        belowItemDivider.setBackgroundColor(color);
    }

    /**
     * Reuses the divider's existing params, so they must already exist; setLayoutParams is called
     * again so the new height takes effect.
     */
    public void setBelowItemDividerHeight(int height) {
        ViewGroup.LayoutParams params = belowItemDivider.getLayoutParams();
        params.height = height;
        belowItemDivider.setLayoutParams(params);
    }

    public void setBelowItemDividerMargin(int left, int top, int right, int bottom) {
        // The cast requires MarginLayoutParams, which is what a LinearLayout child carries.
        MarginLayoutParams params = (MarginLayoutParams) belowItemDivider.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        belowItemDivider.setLayoutParams(params);
    }

    public void setBelowItemDividerVisibility(int visible) {
        belowItemDivider.setVisibility(visible);
    }

    public void setChildLayoutId(@LayoutRes int layoutRes) {
        // Inflating with this view as parent but attachToRoot false gives the content fitting
        // params while it is added only once, at index 0 ahead of the divider. Calling this twice
        // stacks two content views.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(view, 0);
    }
}
