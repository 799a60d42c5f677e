/*
 * Holds the display data of one menu entry: icon resources for the normal, active and inactive
 * states, a title, a subtitle, a tint colour and a tag. It passes null to the BaseGroupChildItem
 * constructor, and its values are set only in the constructor and read through getters.
 */
package app.menu;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import app.group.BaseGroupChildItem;

public class MenuItem extends BaseGroupChildItem {

    @DrawableRes
    // icon
    private int iconRes;

    // title
    private final String title;

    // subtitle
    private final String subtitle;

    @DrawableRes
    // active icon
    private int activeIconRes;

    @DrawableRes
    // inactive icon
    private int inactiveIconRes;

    // tint color
    @ColorInt
    private int tintColor;

    // tag of this item
    private final String tag;

    /**
     * Arguments are stored as given, with no checks, so a resource ID of 0 or a null string is
     * kept unchanged.
     */
    public MenuItem(@DrawableRes int iconRes, String title, String subtitle, @DrawableRes int activeIconRes,
                    @DrawableRes int inactiveIconRes, @ColorInt int tintColor, String tag) {
        super(null);
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
        this.tintColor = tintColor;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getInactiveIconRes() {
        return inactiveIconRes;
    }

    public int getTintColor() {
        return this.tintColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getActiveIconRes() {
        return activeIconRes;
    }

    public String getTitle() {
        return title;
    }

}
