/*
 * FrameLayout base for bottom dialog views that tracks whether the view is attached to a window.
 * The attach and detach callbacks update the flag through setAttached. setAttached also passes
 * each change to the single registered AttachedToWindowCallback, so the state can be polled
 * through isAttached or pushed to the callback.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseBottomDialogView extends FrameLayout {

    protected final String tag = getClass().getSimpleName();

    private boolean attached = false;

    public boolean isAttached() {
        return attached;
    }

    protected void setAttached(boolean attached) {
        this.attached = attached;

        // Only the latest callback set is notified. A callback set after attaching hears nothing
        // until the next detach, so it should check isAttached first.
        if (attachedCallback != null) {
            attachedCallback.onAttachedChanged(this.attached);
        }
    }

    public BaseBottomDialogView(@NonNull Context context) {
        super(context);
    }

    public BaseBottomDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setAttached(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setAttached(false);
    }

    private AttachedToWindowCallback attachedCallback;

    public void setAttachedToWindowCallback(AttachedToWindowCallback callback) {
        attachedCallback = callback;
    }

    public interface AttachedToWindowCallback {

        void onAttachedChanged(boolean attached);
    }
}
