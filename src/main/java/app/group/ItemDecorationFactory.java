package app.group;

import androidx.annotation.ColorInt;

/**
 * 组内分割线参数
 * The divider drawn below a group child: its left and right margins, its height (all in pixels)
 * and its colour.
 */
public class ItemDecorationFactory {

    private final int dividerMarginLeft;
    private final int dividerMarginRight;
    private final int dividerHeight;
    @ColorInt
    private final int dividerColor;

    public ItemDecorationFactory(int dividerMarginLeft, int dividerMarginRight, int dividerHeight, @ColorInt int dividerColor) {
        this.dividerMarginLeft = dividerMarginLeft;
        this.dividerMarginRight = dividerMarginRight;
        this.dividerHeight = dividerHeight;
        this.dividerColor = dividerColor;
    }

    public int getDividerMarginLeft() {
        return dividerMarginLeft;
    }

    public int getDividerMarginRight() {
        return dividerMarginRight;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    @ColorInt
    public int getDividerColor() {
        return dividerColor;
    }
}
