/*
 * Sets up a Material bottom sheet dialog the first time it starts. It sizes the sheet from the
 * display height, sets the peek height and initial state, and wires the sheet behavior's callbacks
 * to overridable hooks. onCreateDialog clears the initialized flag and onStart sets it after
 * setup, so setup runs once per dialog. When a subclass supplies a view from getSlideView, a
 * keyboard helper forwards height changes to onSlideChanged until releaseSlideHelper is called.
 * expand and setSkipCollapsed only affect the behavior after that first onStart.
 */
package com.telnevio.core.base.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.util2.KeyboardLayoutHelper;
import app.util2.FileLogger;

/**
 * Bottom sheet whose height is the screen height minus getTopOffset (the full height where the
 * screen is no taller than the offset). It can optionally report
 * keyboard height changes through onSlideChanged.
 */
public abstract class MyBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set in onStart once the sheet view is found. It stays null if the dialog or sheet view is
     * missing, which turns expand and setSkipCollapsed into no-ops.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Subtracted from the display height in getSheetHeight; for example, a 2340 pixel tall display
     * gives a 1040 pixel sheet. Subclasses change it by overriding getTopOffset.
     */
    private int topOffset = 1300;//弹窗高度 = 屏幕高度 - 此变量值
    private KeyboardLayoutHelper slideHelper;//键盘bar 滑动帮助类
    /**
     * Guards onStart so the window flags, height, behavior and callback are applied once per
     * dialog, not on every restart of the fragment.
     */
    private boolean initialized = false;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new dialog needs its setup again, so the guard is reset before onStart runs for it.
        initialized = false;
        if(getContext() == null) return super.onCreateDialog(savedInstanceState);
        // The theme comes from getThemeResId, so subclasses can restyle the sheet without
        // replacing the dialog.
        return new BottomSheetDialog(getContext(),getThemeResId());
    }

    @Override
    public void onStart() {
        super.onStart();
        if(initialized){
            return;
        }
        Dialog dialog =  getDialog();
        if(dialog != null) {
            // 开启沉浸式
            Window window = dialog.getWindow();
            if(window!=null){
                // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard
                // opens, so reacting to the keyboard is left to onSlideChanged.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }

            // The cast holds because onCreateDialog returns a BottomSheetDialog in both of its
            // branches.
            final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // These ids belong to the Material library's bottom sheet dialog layout, hence the
            // imported Material R rather than the app's. Each lookup may return null and is
            // checked before use.
            final FrameLayout bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final FrameLayout container = bottomSheetDialog.getDelegate().findViewById(R.id.container);
            final CoordinatorLayout condinator = bottomSheetDialog.getDelegate().findViewById(R.id.coordinator);
            if (container != null)
                container.setFitsSystemWindows(true);

            if (condinator != null)
                condinator.setFitsSystemWindows(true);


            if (bottomSheet != null) {
                final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                //设置BottomSheet的高度
                layoutParams.height = getSheetHeight();
                bottomSheet.setLayoutParams(layoutParams);
                View slideView = getSlideView();
                // Keyboard tracking is set up only when a subclass returns a view from
                // getSlideView.
                if (slideView != null) {
                    setupSlideHelper(slideView);//初始化键盘高度getter
                }
                behavior = BottomSheetBehavior.from(bottomSheet);
                // getInitialState defaults to expanded; subclasses override it to open the sheet
                // in another state.
                behavior.setState(getInitialState());
                // The peek height is 80 percent of the sheet height, truncated: a 1040 pixel sheet
                // peeks at 832 pixels.
                behavior.setPeekHeight((int) (layoutParams.height * 0.8));
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        FileLogger.debug("MyBottomSheetDialogFrag", "behavior->onStateChanged() newState=" + newState);
                        onBottomSheetStateChanged(bottomSheet, newState);
                        // A hidden sheet leaves nothing to interact with, so the dialog is
                        // dismissed rather than left open with no visible sheet.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            bottomSheetDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        onBottomSheetSlide(bottomSheet, slideOffset);
                    }
                });
            }

        }
        // Set even when no dialog or sheet view was found, so setup is not retried on later starts
        // of the same dialog.
        initialized = true;
    }

    /**
     * 初始化键盘高度监听
     */
    private void setupSlideHelper(View view) {
        // Created against the host activity with the subclass's view. It stays registered until
        // releaseSlideHelper, which BaseBottomSheetDialogFragment calls from onDestroy.
        slideHelper = new KeyboardLayoutHelper(getActivity(),view);
        slideHelper.setCallback(new KeyboardLayoutHelper.KeyboardHeightListener() {
            @Override
            public void onHeightChanged(int height) {
                onSlideChanged(height);
            }
        });
        slideHelper.register();
    }

    /**
     * 释放
     */
    protected void releaseSlideHelper() {
        if (slideHelper != null) {
            // The callback is cleared before unregistering, so no further height change is
            // forwarded to onSlideChanged.
            slideHelper.setCallback(null);
            slideHelper.unregister();
        }
    }

    protected void onBottomSheetSlide(View bottomSheet, float slideOffset) {

    }

    protected int getThemeResId() {
        return com.telnevio.core.R.style.ConfInfoBottomSheetStyle;
    }

    /**
     * 获取监听键盘观察的view
     */
    protected View getSlideView() {
        return null;
    }

    public int getSheetHeight() {
        if (getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
                // Uses the full display height. The value 1920 is returned when there is no
                // context or window manager. A display no taller than the offset gets a sheet of
                // its full height rather than a zero or negative one.
                return point.y > getTopOffset() ? point.y - getTopOffset() : point.y;
            } else
                return 1920;
        }
        return 1920;
    }

    protected int getInitialState() {
        return BottomSheetBehavior.STATE_EXPANDED;
    }

    protected int getTopOffset() {
        return topOffset;
    }

    protected void onBottomSheetStateChanged(@NonNull View bottomSheet, int newState) {

    }

    /**
     * 键盘显示，高度变化
     */
    protected void onSlideChanged(int keyboardH) {
    }

    public void expand() {
        // Skips the call when the sheet is already expanded, and does nothing before the first
        // onStart, while behavior is still null.
        if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 设置“跳过折叠”标志位
     */
    public void setSkipCollapsed(boolean skipCollapsed) {
        FileLogger.debug("MyBottomSheetDialogFrag", "setSkipCollapsed skipCollapsed=" + skipCollapsed);
        // Before the first onStart there is no behavior, so the flag is only logged and not
        // applied.
        if (behavior != null)
            behavior.setSkipCollapsed(skipCollapsed);
    }

}
