package placeholder;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.recycler.ListItem;

/**
 * The empty-list placeholder row: an icon and a tip, placed by the top and bottom weights of the
 * space around them. BaseRVAdapter shows it with its own holder (view type 10000).
 */
public class EmptyPlaceholderVo implements ListItem {
    /** The view type BaseRVAdapter reserves for the placeholder row. */
    private static final int VIEW_TYPE = 10000;

    private final int topWeight;
    private final int bottomWeight;
    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int tipTextRes;
    private final boolean useMediumFont;
    @ColorRes
    private int tipColorRes;
    @ColorRes
    private int backgroundColor;

    public EmptyPlaceholderVo(int topWeight, int bottomWeight, @DrawableRes int iconRes, @StringRes int tipTextRes, boolean useMediumFont) {
        this.topWeight = topWeight;
        this.bottomWeight = bottomWeight;
        this.iconRes = iconRes;
        this.tipTextRes = tipTextRes;
        this.useMediumFont = useMediumFont;
    }

    public int getTopWeight() {
        return topWeight;
    }

    public int getBottomWeight() {
        return bottomWeight;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getTipTextRes() {
        return tipTextRes;
    }

    public boolean isUseMediumFont() {
        return useMediumFont;
    }

    /**
     * 0 (the default) keeps the view's own tip colour.
     */
    @ColorRes
    public int getTipColorRes() {
        return tipColorRes;
    }

    public void setBackgroundColor(@ColorRes int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String getId() {
        return "EmptyPlaceholderVo";
    }

    @Override
    public int getItemViewType() {
        return VIEW_TYPE;
    }
}
