/*
 * A switch row for the settings list that reuses the base switch item's title, subtitle and
 * checked state, and only fixes its view type at 1.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.telnevio.core.view.recyclerview.model.switchitem.SwitchChildItem;

public class SettingSwitchChildItem extends SwitchChildItem {
    private static final long serialVersionUID = -3539362948451747395L;

    public SettingSwitchChildItem(@Nullable String tag, @StringRes int titleResId,
                                  @StringRes int subtitleResId, boolean checked) {
        super(tag, titleResId, subtitleResId, checked);
    }

    @Override
    public int getItemViewType() {
        // Keeps switch rows apart from headers (0), value rows (2) and volume rows (3).
        return 1;
    }
}
