/*
 * A group header row for the settings list that keeps the base title item's data and only pins the
 * view type to 0.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telnevio.core.view.recyclerview.model.GroupTitleItem;

public class SettingGroupTitleItem extends GroupTitleItem {
    private static final long serialVersionUID = -7298023765295413628L;

    public SettingGroupTitleItem(@StringRes int groupTitleResId) {
        super(groupTitleResId);
    }

    public SettingGroupTitleItem(@Nullable String tag, @StringRes int groupTitleResId) {
        super(tag, groupTitleResId);
    }

    @Override
    public int getItemViewType() {
        // Zero marks headers; the child rows use 1, 2 and 3.
        return 0;
    }
}
