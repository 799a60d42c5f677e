/*
 * Mutable holder for one function-menu entry: an id, a drawable resource id for the icon and a
 * label. It is filled through setters and read by MenuAdapter when a row is bound.
 */
package app.ui.menu;

/**
 * 功能菜单的数据model,包括 id, 图标, 文字.
 */
public class FunctionMenuItem {
    private String id;
    private int iconRes;
    private String text;

    public String getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setText(String text) {
        this.text = text;
    }
}
