/*
 * Measures the soft keyboard height with an invisible popup that is zero pixels wide and full
 * height. When the keyboard opens, the popup's window is resized, and its global layout listener
 * calls computeKeyboardHeight. That method derives the height from the real screen height and the
 * visible frame, then posts it to a main-thread handler with a 50 ms delay. The handler passes a
 * height to the registered listeners only when it differs from the last one delivered. show must
 * be called once the activity's content view has a window token, and release clears the listeners
 * and dismisses the popup.
 */
package app.util2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 
 * @description 检测软键盘的高度
 */
public class KeyboardHeightPopup extends PopupWindow {

    /**
     * Starts at 0, so a first measured height of 0 is never delivered.
     */
    private int lastHeight ;
    private Handler mHandler ;
    private View contentView ;
    private View anchorView ;
    /**
     * Listeners are keyed by tag, and adding a listener under an existing tag replaces the
     * previous one.
     */
    private Map<String, KeyboardHeightListener> listeners;
    private String cachedKey = null;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        listeners = new HashMap<>();
        contentView = new View(activity);
        setContentView(contentView);
        // ADJUST_RESIZE shrinks the popup's window above the keyboard, so its visible display
        // frame shows how much the keyboard covers.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering the activity's content. The full-height popup
        // lets the visible frame's bottom track the keyboard edge.
        setWidth(0);
        // 监听 View tree 可见区域
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (contentView != null) {
                            computeKeyboardHeight(activity);
                        }
                    }
                });
    }

    /**
     * 获取主线程 Handler，主要用于发送高度改变的消息
     */
    private Handler getHandler() {
        if (mHandler == null) {
            // Created lazily on the main looper, so listeners are always called on the main thread
            // whichever thread posted the message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 120) {
                        // Discards any other height messages still queued, so only this value is
                        // delivered.
                        removeMessages(120);
                        notifyKeyboardHeightChanged(msg.arg1);
                    }
                }
            };
        }
        return mHandler;
    }

    private int getOrientation(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return -1;
        }
        Configuration config = activity.getResources().getConfiguration();
        return config.orientation;
    }

    /**
     * 键盘高度 = 屏幕真实高度 - 可见区域的 rect.bottom，竖屏时再减去状态栏高度。
     */
    private void computeKeyboardHeight(Activity activity) {
        if (
                activity == null ||
                        activity.isFinishing()
        ) {
            return;
        }
        // 视图的可见的屏幕大小的宽高。所谓的可见 Rect 即指这个 View 未被其他 View 遮挡的可见面积形成的矩形。
        Point screenSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(screenSize);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = 0;
        if (BarUtils.isStatusBarVisible(activity)) {
            statusBarHeight = BarUtils.getStatusBarHeight();
        }
        int screenHeight = screenSize.y ;
        int orientation = getOrientation(activity);
        // 只考虑竖屏
        int keyboardHeight = screenHeight - rect.bottom;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight -= statusBarHeight;
        }
        sendHeightMessage(keyboardHeight);
    }

    /** 发送50ms延迟消息，改变软件盘高度 **/
    private void sendHeightMessage(int height){
        //新的高度消息放进消息队列之前，把原来的消息丢弃
        getHandler().removeCallbacksAndMessages(null);
        Message msg = getHandler().obtainMessage();
        msg.what = 120 ;
        msg.arg1 = height ;
        getHandler().sendMessageDelayed(msg, 50);
    }

    public void addListener(String tag, KeyboardHeightListener listener) {
        if (listener == null) {
            return;
        }
        listeners.put(tag, listener);
    }

    /**
     * Removes every entry mapped to this listener, whatever its tag.
     */
    public void removeListener(KeyboardHeightListener listener) {
        listeners.values().removeAll(Collections.singleton(listener));
    }

    public void release(){
        listeners.clear();
        dismiss();
    }

    public void show() {
        // showAtLocation needs the anchor's window token. Called before the content view is
        // attached, this does nothing, and the caller must call show again later.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            // A fully transparent background keeps the popup invisible.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void notifyKeyboardHeightChanged(int height) {
        // Layout passes that do not change the keyboard height stop here without notifying anyone.
        if (lastHeight == height) {
            FileLogger.debug("HeightProvider", "--> notifyKeyboardHeightChanged() mLastHeight equals height=" + height);
            return ;
        }

        lastHeight = height ;
        FileLogger.debug("HeightProvider", "--> notifyKeyboardHeightChanged() height=" + height);
        Collection<KeyboardHeightListener> listener = listeners.values();
        if (!CollectionUtils.isNotEmpty(listener)) {
            return ;
        }
        for (KeyboardHeightListener keyboardHeightListener : listener) {
            if (keyboardHeightListener != null) {
                keyboardHeightListener.onKeyboardHeightChanged(height);
            }
        }
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged( int height);
    }
}
