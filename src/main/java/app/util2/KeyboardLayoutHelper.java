/*
 * Measures the soft keyboard height on each global layout of the window's decor view and moves a
 * given content view out of its way. In landscape it translates the view upward; in portrait it
 * sets the view's bottom padding. register and unregister attach and detach the same listener
 * instance, so they must be paired on one helper. The callback gets each new height, or 0 when the
 * keyboard closes.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.ScreenUtils;

import app.activity.ActivityStack;

public class KeyboardLayoutHelper {
    /**
     * Last measured keyboard height; the layout listener acts only when a new measurement differs
     * from it.
     */
    private int keyboardHeight;
    private View decorView;
    private View contentView;
    private KeyboardHeightListener callback;

    public KeyboardLayoutHelper(Activity aty, View contentView) {
        this.decorView = aty.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void unregister() {
        decorView
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
    }

    public void register() {
        decorView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    public void setCallback(KeyboardHeightListener callback) {
        this.callback = callback;
    }

    /**
     * Kept in a field so unregister removes the very instance register added.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            /*
             * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
             * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
             */
            decorView.getWindowVisibleDisplayFrame(r);

            // The top activity from ActivityStack only decides the orientation; if there is none,
            // the pass returns before keyboardHeight is updated, so the next pass tries again.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                AppLogger
                        .error("KeyboardUtil",
                                "onGlobalLayout activity is null>error!");
                return;
            }

            if (contentView == null) {
                AppLogger.error("KeyboardUtil",
                        "onGlobalLayout contentView is null>error!");
                return;
            }

            int screenHeight = ScreenUtils.getAppScreenHeight();

            // 键盘高度
            int newKeyboardHeight = screenHeight - r.bottom;
            // Example: an app screen height of 2340 and a visible frame bottom of 1440 give 900;
            // the same value on the next layout returns here with nothing changed.
            if (keyboardHeight == newKeyboardHeight) return;

            keyboardHeight = newKeyboardHeight;

            // In landscape the content is shifted up by the full keyboard height with
            // translationY, so its laid-out size stays the same.
            if (DisplayUtils.isLandscape(activity)) {
                float contentTransY = contentView.getTranslationY();

                if (keyboardHeight != 0) {
                    // 键盘弹出
                    float newContentTransY = -keyboardHeight;
                    if (contentTransY != newContentTransY)
                        contentView.setTranslationY(newContentTransY);

                    if (callback != null) callback.onHeightChanged(keyboardHeight);
                } else {
                    // 键盘收起
                    if (contentTransY != 0)
                        contentView.setTranslationY(0);

                    if (callback != null)
                        callback.onHeightChanged(0);
                }

            } else {
                // In portrait the bottom padding is set to the keyboard height; setPadding also
                // sets left, top and right to 0.
                int pBottom = contentView.getPaddingBottom();
                // When the padding already equals the new height, the pass returns without the
                // callback, although keyboardHeight was already updated.
                if (keyboardHeight != 0) {
                    // 键盘弹出
                    if (pBottom == keyboardHeight)
                        return;

                    contentView.setPadding(0, 0, 0, keyboardHeight);
                    if (callback != null)
                        callback.onHeightChanged(keyboardHeight);
                } else {
                    // 键盘收起
                    if (pBottom == 0) return;

                    contentView.setPadding(0, 0, 0, 0);

                    if (callback != null)
                        callback.onHeightChanged(0);
                }
            }
        }
    };

    public interface KeyboardHeightListener {
        void onHeightChanged(int height);
    }
}
