/*
 * A serializable row model for a setting that shows a title and subtitle from string resources
 * plus a value and a description that can be changed after creation. It reports view type 2, which
 * differs from the 0, 1 and 3 returned by the other setting models in this package. A list that
 * mixes these models can therefore tell this row apart by that number.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import app.group.BaseGroupChildItem;

public class DefaultSettingItem extends BaseGroupChildItem implements Serializable {
    private static final long serialVersionUID = 2263497497520885557L;

    @StringRes
    private int titleResId;

    @StringRes
    private int subtitleResId;

    private String value;

    private String desc;

    /**
     * The tag may be null and goes only to the base class; the two resource ids are stored
     * unchecked, so passing 0 is not rejected here.
     */
    public DefaultSettingItem(@Nullable String tag, int titleResId,
                              int subtitleResId, String value, String desc) {
        super(tag);
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int getItemViewType() {
        // Changing this to 0, 1 or 3 would make the row clash with the group title, switch or
        // volume models.
        return 2;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getValue() {
        return value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The tag is left out of this output, so two items that differ only by tag print the same.
     */
    @Override
    public String toString() {
        return "DefaultSettingItem{" +
                "titleResId=" + titleResId +
                ", subtitleResId=" + subtitleResId +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
