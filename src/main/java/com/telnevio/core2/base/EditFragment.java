/*
 * Fragment base that gets touch events from an EditActivity host as a TouchListener. It registers
 * itself when its view is created or when it is shown, and unregisters when its view is destroyed
 * or it is hidden. On ACTION_DOWN with hideKeyboardOnTouch set, a hit reported by TouchUtils calls
 * onEmptyAreaClicked and then hides the keyboard by clearing focus. showSoftKeyboard posts a
 * delayed task on the main handler that focuses an EditText and asks InputMethodManager to show
 * input for it.
 */
package com.telnevio.core2.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ui.TouchListener;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;
import app.util2.TouchUtils;

import com.telnevio.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class EditFragment extends Fragment implements TouchListener {
    /**
     * 不收起键盘的视图
     */
    private List<View> noHideKeyboardViews = new ArrayList<>();

    /**
     * 点击空白区域是否收起键盘
     */
    protected boolean hideKeyboardOnTouch = false;

    private static void showKeyboard(EditText et) {
        InputMethodManager inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is enabled and made focusable before requestFocus, because a disabled or
        // unfocusable view cannot take focus and the input method would have no target.
        et.setEnabled(true);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        inputMethodManager.showSoftInput(et, 0);
    }

    /**
     * 焦点处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hideKeyboardOnTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View currentFocus = getActivity().getCurrentFocus();
                boolean hitInnerViews = TouchUtils.isTouchInsideViews(currentFocus, ev, noHideKeyboardViews);
                if (hitInnerViews) {
                    onEmptyAreaClicked(currentFocus);
                    hideKeyboard();
                }
            }
        }
        // Always returns false. EditActivity ignores this value and dispatches the event normally
        // anyway.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FragmentActivity parentActivity = getActivity();
        // Only EditActivity hosts are given this fragment as a listener here. With any other host,
        // nothing here registers it.
        if (parentActivity instanceof EditActivity) {
            ((EditActivity) parentActivity).addTouchListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof EditActivity) {
            ((EditActivity) parentActivity).removeTouchListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof EditActivity) {
            EditActivity editActivity = (EditActivity) parentActivity;
            // Hiding stops touch forwarding, and showing adds it back. addTouchListener ignores
            // duplicates, so repeated shows are harmless.
            if (hidden) {
                editActivity.removeTouchListener(this);
            } else {
                editActivity.addTouchListener(this);
            }
        }
    }

    protected void addNotHideKeyboardView(@NonNull View view) {
        // The contains check keeps each view in the list at most once.
        if (!noHideKeyboardViews.contains(view)) {
            noHideKeyboardViews.add(view);
        }
    }

    protected void removeNotHideKeyboardView(@NonNull View view) {
        noHideKeyboardViews.remove(view);
    }

    protected void onEmptyAreaClicked(View focusView) {
        // Hook for subclasses; the default only logs.
        FileLogger.debug(getClass().getSimpleName(), "clickEmptyAreaToHideKeyBoard");
    }

    public void hideKeyboard() {
        // Any exception while hiding is swallowed silently.
        try {
            //点击空白处隐藏键盘。
            InputMethodManager inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && inputMethodManager.isActive() && getActivity().getCurrentFocus() != null) {
                if (getActivity().getCurrentFocus() != null) {
                    //获得当前得到焦点的View，如果有窗口令牌，隐藏键盘
                    View currentFocus = getActivity().getCurrentFocus();
                    IBinder token = currentFocus.getWindowToken();
                    if (token != null) {
                        // HIDE_NOT_ALWAYS hides the input method unless it was shown with
                        // SHOW_FORCED.
                        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //失去焦点
                    currentFocus.setFocusableInTouchMode(false);
                    // Touch-mode focusability is switched off just before this call and restored
                    // just after it, so the view can take focus again on the next tap.
                    currentFocus.clearFocus();
                    //恢复获得焦点功能
                    currentFocus.setFocusableInTouchMode(true);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 设置延时显示键盘 毫秒
     *
     * @param et :focus view
     * @param ms :延迟时间
     */
    public void showSoftKeyboard(EditText et, long ms) {
        try {
            // ms is the delay before showKeyboard runs on the main thread. Only failures while
            // posting are caught here and logged with their stack trace.
            MainHandlerUtils.getMainHandler().postDelayed(() -> showKeyboard(et), ms);
        } catch (Exception e) {
            String st = ExceptionUtils.getStackTraceString(e);
            FileLogger.error("showSoftKeyBoard", st);
        }
    }
}
