/*
 * Immutable pair of an icon resource id and a text resource id for the subtitle menu. Equality and
 * hashing use both ids, so two instances built from the same pair compare equal.
 * SubtitleMenuComponent relies on this to skip publishing a state it already holds.
 */
package com.ellevik.teameet.component;

/**
 * 视图数据。
 */
public final class ShowHideSubtitleMenuData {
    // 图标
    private final int iconResId;
    // 文字标题
    private final int textResId;

    public ShowHideSubtitleMenuData(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final int getTextResId() {
        return this.textResId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ShowHideSubtitleMenuData)) {
            return false;
        } else {
            ShowHideSubtitleMenuData data = (ShowHideSubtitleMenuData)other;
            if (this.iconResId != data.iconResId) {
                return false;
            } else {
                return this.textResId == data.textResId;
            }
        }
    }

    public int hashCode() {
        // Mixes the two ids as icon times 31 plus text, so icon 2 and text 5 give 67. Equal
        // objects always hash alike, and int overflow only wraps.
        return this.iconResId * 31 + this.textResId;
    }

    public String toString() {
        return "ShowHideSubtitleMenuData(iconResId=" + this.iconResId + ", textResId=" + this.textResId + ")";
    }
}
