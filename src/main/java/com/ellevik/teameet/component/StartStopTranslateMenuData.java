/*
 * An immutable pair of an icon resource id and a text resource id for the translation menu entry.
 * Its equals and hashCode compare by value, so callers can skip publishing an unchanged pair.
 */
package com.ellevik.teameet.component;

//数据实体
public final class StartStopTranslateMenuData {
    private final int iconResId;

    private final int textResId;

    public StartStopTranslateMenuData(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int getTextResId() {
        return textResId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StartStopTranslateMenuData)) {
            return false;
        }

        StartStopTranslateMenuData other = (StartStopTranslateMenuData) obj;
        if (this.iconResId != other.iconResId) {
            return false;
        }

        return this.textResId == other.textResId;
    }

    @Override
    public int hashCode() {
        // Computes 31 * icon + text, consistent with equals; int overflow simply wraps. For
        // example, ids 2 and 5 give 67.
        return iconResId * 31 + textResId;
    }

    @Override
    public String toString() {
        return "StartStopTranslateMenuData(iconResId=" + iconResId + ", textResId=" + textResId + ')';
    }
}
