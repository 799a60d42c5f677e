/*
 * Default drawer: it inflates its own layout, lays items out in a five-column grid with computed
 * gaps, and wires a cancel button to the stored callback.
 */
package com.telnevio.weldefen.component.more.container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core.view.MediaGridInset;
import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

public class DefaultMoreMenuContainer extends BaseMoreMenuContainer {

    private View cancelButton;

    public DefaultMoreMenuContainer(@NonNull Context context) {
        super(context);
    }

    public DefaultMoreMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMoreMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns early when ClickUtils.isGlobalFastClick() is true, so those clicks do not reach the
     * callback; a null callback is also skipped.
     */
    private void onCancelClicked(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void initView() {
        // Runs during the superclass constructor, before this class's fields are initialised, so
        // cancelButton must keep having no field initializer or it would be reset to null after
        // this assignment.
        super.initView();
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hil_component_default_more_container;
    }

    @Nullable
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The column count 5 must match the 5 used in the gap calculation and in MediaGridInset
        // below, or the gaps will not fit the columns.
        return new GridLayoutManager(getContext(), 5);
    }

    @NonNull
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Five item widths and six gaps, edges included, share the smaller of the screen width and height.
        // For example, 1080 with an item width of 180 gives (1080 - 900) / 6 = 30 px per gap.
        int spanSpacing = (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) - getContext().getResources().getDimensionPixelOffset(R.dimen.hil_default_more_menu_item_width) * 5) / 6;
        // The vertical gap between rows is a fixed dimension resource and does not depend on
        // screen size.
        int spanVerticalSpacing = getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_28_dip);
        // The span count passed here is the same 5 as the grid's column count.
        return new MediaGridInset(5, spanSpacing, spanVerticalSpacing, true);
    }
}
