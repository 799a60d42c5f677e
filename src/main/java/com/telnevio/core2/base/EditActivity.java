/*
 * Activity base that forwards each touch event to its registered TouchListeners, such as
 * EditFragment instances, before normal dispatch. When hideKeyboardOnTouch is set, it can hide the
 * soft keyboard on ACTION_DOWN. Showing and hiding the keyboard are delegated to KeyboardUtils2.
 */
package com.telnevio.core2.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ui.TouchListener;
import app.util2.KeyboardUtils2;
import app.util2.TouchUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class EditActivity extends AppCompatActivity {
    protected boolean hideKeyboardOnTouch = false;
    /**
     * 触摸监听者
     */
    private List<TouchListener> touchListeners = new ArrayList<>(10);
    /**
     * 不收起键盘的视图
     */
    private List<View> noHideKeyboardViews = new ArrayList<>();

    public void addNotHideKeyboardWhenTouchedOnView(@NonNull View view) {
        if (view != null) {
            noHideKeyboardViews.add(view);
        }
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            // Return values from listeners are ignored, and the event always continues to
            // super.dispatchTouchEvent.
            listener.dispatchTouchEvent(ev);
        }
        if (hideKeyboardOnTouch && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = this.getCurrentFocus();
            // The keyboard is hidden only when TouchUtils returns true for the focused view, the
            // event and the listed views, and only on ACTION_DOWN.
            boolean hitInnerViews = TouchUtils.isTouchInsideViews(currentFocus, ev, noHideKeyboardViews);
            if (hitInnerViews) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        KeyboardUtils2.hideKeyboard(this);
    }


    /**
     * 设置触摸监听者
     */
    public void addTouchListener(TouchListener listener) {
        if (listener != null && !touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard(EditText et, Context context) {
        KeyboardUtils2.showKeyboardDelayed(et, context);
    }

    /**
     * 移除触摸监听者
     */
    public void removeTouchListener(TouchListener listener) {
        if (listener != null) {
            touchListeners.remove(listener);
        }
    }
}
