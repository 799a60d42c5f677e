/*
 * Abstract base for bottom slide-up list panels. Construction inflates the layout a subclass names
 * into this FrameLayout and wires its close area. One DialogCallback is told about close taps and
 * about window attach and detach. Subclasses supply the layout and may read maxHeight.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

/**
 * 底部弹出的选择列表视图
 */
public abstract class BaseSlideDialogView extends FrameLayout {

    protected final String tag = getClass().getSimpleName();

    /**
     * Only one callback is held; setting another replaces it, and null silences all three
     * notifications.
     */
    private DialogCallback dialogCallback;

    protected int maxHeight;

    public BaseSlideDialogView(Context context) {
        this(context, null);
    }

    public BaseSlideDialogView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so initView runs once, before any subclass
     * constructor body or field initialiser; getResource must not depend on subclass state.
     */
    public BaseSlideDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private boolean attached = false;

    /**
     * 此视图是否被添加到了窗口视图上
     *
     * @return 此视图是否被添加到了窗口视图上
     */
    public boolean isAttached() {
        return attached;
    }

    /**
     * 布局资源
     *
     * @return 布局资源
     */
    @LayoutRes
    protected abstract int getResource();

    /**
     * The inflated layout is attached to this view and must contain a ViewGroup with id
     * close_layout, or the cast or the listener call throws.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getResource(), this, true);
        ((ViewGroup) findViewById(R.id.close_layout))
                .setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (dialogCallback != null)
            dialogCallback.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (dialogCallback != null)
            dialogCallback.onDetachedFromWindow();
    }

    private void onCloseClick(View view) {
        // Taps flagged by the fast-click check are dropped before the callback is reached.
        if (ClickUtils.isGlobalFastClick())
            return;
        if (dialogCallback != null)
            dialogCallback.onClose();
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public interface DialogCallback {
        void onClose();

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
