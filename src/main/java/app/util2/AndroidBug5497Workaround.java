/*
 * Detects the soft keyboard by comparing the window's visible display height with the screen
 * height. When the keyboard covers more than a quarter of the content, it shrinks the content
 * view's first child to the visible area. assistActivity stores the activity and the screen height
 * in static fields, then assistView builds an instance that runs checkKeyboardHeight on each
 * global layout of that child. Keyboard state lives in public static fields shared by every
 * instance. Open or close transitions reach the static listener list after a 50 ms delay. Calling
 * assistView alone relies on whatever fullScreenHeight an earlier assistActivity call stored.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class AndroidBug5497Workaround {

    /**
     * Tracks small changes in the covered height: true after a growth or while some area is
     * hidden, false after a shrink or when nothing is hidden.
     */
    public static boolean keyboardShown;
    private static Activity activity;
    public static int fullScreenHeight;
    private View contentChild;
    private View contentRoot;
    private ViewGroup.LayoutParams childLayoutParams;
    /**
     * The last covered height that counted as an open keyboard; it is not reset when the keyboard
     * closes.
     */
    public static int keyboardHeight = 0;
    /**
     * Magnitude of the latest small change while open, or the whole covered height while it stays
     * under a quarter of the screen.
     */
    public static int keyboardDiff = 0;
    public static boolean keyboardOpened = false;
    /**
     * The visible height at the last resize, so the child is only laid out again when the visible
     * frame changes.
     */
    private int lastVisibleHeight;
    /**
     * Covered height from the previous layout pass, used to measure how much an already open
     * keyboard grew or shrank.
     */
    private int lastDifference;
    /**
     * Shared by all instances; notifyListeners iterates a copy, so a listener may add or remove
     * itself during its callback.
     */
    public static List<KeyboardStateListener> listeners = new ArrayList<>();

    public static void assistActivity(Activity activity) {
        AndroidBug5497Workaround.activity = activity;
        View contentView = activity.findViewById(android.R.id.content);
        // Must run after the static activity is set, since getRealScreenHeight and getScreenHeight
        // both read it.
        fullScreenHeight = getStableScreenHeight();
        assistView(contentView);
    }

    public static void assistView(View contentView) {
        if (contentView instanceof ViewGroup) {
            new AndroidBug5497Workaround((ViewGroup) contentView);
        }
    }

    private void checkKeyboardHeight() {
        final int visibleHeight, differentHeight;
        boolean fireStateEvent = false;

        visibleHeight = getVisibleHeight();
        // Example: full 2400, visible 1400, the navigation bar height 100 gives 900. That is above 2400 / 4 = 600,
        // so it counts as open.
        differentHeight = fullScreenHeight - visibleHeight - BarUtils.getNavBarHeight();

        Log.d("AndroidBug5497", "differentHeight=" + differentHeight);
        // A quarter of the screen separates a keyboard from smaller insets, and keyboardOpened
        // only flips when that threshold is crossed, so fireStateEvent is raised once per open and
        // once per close.
        if (differentHeight > (fullScreenHeight / 4)) {
            Log.d("AndroidBug5497", "big 1/4 differentHeight=" + differentHeight);
            keyboardHeight = differentHeight;
            if (!keyboardOpened) {
                // 键盘打开
                keyboardOpened = true;
                fireStateEvent = true;
            }

            // While open, a change smaller than a quarter of the screen counts as the keyboard
            // resizing: last 900 and now 1000 gives diff 100, keyboardDiff 100 and keyboardShown
            // true.
            int diff = differentHeight - lastDifference;
            if (diff != 0 && Math.abs(diff) < fullScreenHeight / 4) {
                // 键盘大小改变
                keyboardDiff = Math.abs(diff);
                if (diff < 0) {
                    if (keyboardShown) {
                        keyboardShown = false;
                    }

                } else { // 键盘弹出

                    if (!keyboardShown) {
                        keyboardShown = true;
                    }
                }
            }

        } else {
            // Below the threshold any positive covered height still sets keyboardShown, so it can
            // be true while keyboardOpened is false.
            if (differentHeight > 0) { // 键盘弹出
                keyboardDiff = differentHeight;
                if (!keyboardShown) {
                    keyboardShown = true;
                }
            } else {
                if (keyboardShown) {
                    keyboardShown = false;
                }
            }

            if (keyboardOpened) {
                // 键盘关闭
                keyboardOpened = false;
                fireStateEvent = true;
            }
        }
        // Stored on every pass, closed ones included, so the next diff is measured from this
        // layout.
        lastDifference = differentHeight;

        // Example: root 2200 and visible 1400 give a difference of 800, above 550, so the child is
        // set to 1400; a difference of 550 or less restores the full root height.
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentRoot.getHeight();
            int rootDifference = rootHeight - visibleHeight;
            if (rootDifference > rootHeight / 4) {
                childLayoutParams.height = rootHeight - rootDifference;
            } else {
                childLayoutParams.height = rootHeight;
            }
            contentChild.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
        if (fireStateEvent) {
            // The runnable reads keyboardOpened when it runs, 50 ms later, so listeners get the
            // state at that moment rather than at the transition.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyListeners(keyboardOpened);
                }
            }, 50);
        }

    }

    /**
     * Each listener has its own try block, so one that throws does not stop the rest from being
     * called.
     */
    private void notifyListeners(boolean isOpen) {
        List<KeyboardStateListener> snapshot = new ArrayList<>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            try {
                KeyboardStateListener listener = snapshot.get(i);
                listener.onKeyboardStateChanged(isOpen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which leaves out the area the keyboard covers.
        return r.bottom - r.top;
    }

    private static int getRealScreenHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            // getRealMetrics is called by reflection; any failure leaves realHeight at 0, which
            // getStableScreenHeight treats as unknown.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    private static int getStableScreenHeight() {
        int h = getRealScreenHeight();
        // Zero means the real height could not be read, so the default display's getHeight value
        // is used instead.
        if (h == 0) {
            h = getScreenHeight();
        }
        return h;
    }

    /**
     * Only the content view's first child is watched and resized; contentRoot supplies the full
     * height it is measured against.
     */
    private AndroidBug5497Workaround(ViewGroup contentView) {
        try {
            contentRoot = contentView;
            contentChild = contentView.getChildAt(0);
            contentChild.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    checkKeyboardHeight();
                                }
                            });
            childLayoutParams = contentChild.getLayoutParams();
        } catch (Exception e) {
        }
    }

    /**
     * Listeners stay in the static list across all instances until removeListener is called with
     * the same object.
     */
    public static void addListener(KeyboardStateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(KeyboardStateListener listener) {
        listeners.remove(listener);
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean isOpen);
    }
}
