/*
 * Holds the size, edge gravity, animation flag, background colour resource and cancelable flag
 * used to lay out a popup; only cancelable and height can change after construction.
 */
package app.popup;

import androidx.annotation.ColorRes;

public class PopupLayoutParams {

    /**
     * 弹框宽度
     */
    private int width;

    /**
     * 弹框高度
     */
    private int height;

    /**
     * 弹出层位置
     * 支持：{@link android.view.Gravity#LEFT}、{@link android.view.Gravity#TOP}、{@link android.view.Gravity#RIGHT}、{@link android.view.Gravity#BOTTOM}
     */
    private int gravity;

    /**
     * 是否支持出现和消失的过渡动画
     */
    private boolean animated;

    /**
     * Stores a colour resource id; the five-argument constructor stores 0 here.
     */
    @ColorRes
    private int backgroundColorRes;

    private boolean cancelable;

    public PopupLayoutParams(int width, int height, int gravity, boolean animated, @ColorRes int backgroundColorRes, boolean cancelable) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.animated = animated;
        this.backgroundColorRes = backgroundColorRes;
        this.cancelable = cancelable;
    }

    /**
     * Delegates to the full constructor, leaving backgroundColorRes at 0 and keeping the other
     * arguments in the same order.
     */
    public PopupLayoutParams(int width, int height, int gravity, boolean animated, boolean cancelable) {
        this(width, height, gravity, animated, 0,cancelable);
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Lets a caller override the height chosen by a factory, such as a WRAP_CONTENT height, before
     * the params are used.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
