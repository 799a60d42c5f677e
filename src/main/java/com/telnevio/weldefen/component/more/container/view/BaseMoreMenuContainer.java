/*
 * Drawer frame that inflates the subclass layout in its constructor, finds the RecyclerView with
 * id recycler_view, and applies the subclass layout manager and item decoration. It shows menu
 * item Views through a MoreMenuListAdapter created lazily. A cancel callback is stored for
 * subclasses to call.
 */
package com.telnevio.weldefen.component.more.container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;

import java.util.List;

public abstract class BaseMoreMenuContainer extends FrameLayout {

    public interface CancelCallback {
        void onCancel();
    }

    private boolean attached;

    private RecyclerView recyclerView;
    private MoreMenuListAdapter adapter;

    /**
     * Protected so subclasses can call it from their own cancel controls; it may be null until
     * setCallback is called.
     */
    protected CancelCallback callback;

    public BaseMoreMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public BaseMoreMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside this constructor, so subclass overrides of initView and the abstract
     * getters execute before the subclass constructor body and its field initializers.
     */
    public BaseMoreMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(getItemDecoration());
    }

    /**
     * Creates the adapter and attaches it on first use, so the RecyclerView has no adapter until
     * the first setMenuViews call.
     */
    private MoreMenuListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MoreMenuListAdapter(recyclerView.getContext());
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    protected void initView() {
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout; the
        // recycler_view lookup in initRecyclerView works only after this.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        initRecyclerView();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Nullable
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    @NonNull
    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    public void setMenuViews(List<View> views) {
        // Replaces every item and asks for a full redraw, matching refreshMenuList, which rebuilds
        // the whole list each time.
        getAdapter().updateItems(views, true);
    }
}
