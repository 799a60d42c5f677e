package com.telnevio.core.view.recyclerview.model.switchitem;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import app.group.BaseGroupChildItem;

/**
 * A group child row with a title, an optional subtitle and a switch. Title and subtitle are fixed
 * at construction, the switch state can change.
 */
public class SwitchChildItem extends BaseGroupChildItem implements SwitchItem, Serializable {
    private static final long serialVersionUID = 4370127763052185710L;

    @StringRes
    private final int titleResId;

    @StringRes
    private final int subtitleResId;

    private boolean on;

    public SwitchChildItem(@Nullable String tag, @StringRes int titleResId,
                           @StringRes int subtitleResId, boolean checked) {
        super(tag);
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.on = checked;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    @Override
    public void setOn(boolean on) {
        this.on = on;
    }
}
