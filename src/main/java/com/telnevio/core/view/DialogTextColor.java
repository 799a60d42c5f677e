package com.telnevio.core.view;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.telnevio.core.R;
import com.telnevio.core.base.BaseApplication;

/**
 * The text colours dialogs and action sheets use for their texts and buttons.
 */
public enum DialogTextColor {
    BLACK(R.color.tmt_color_text_1),
    MAIN(R.color.tmt_color_text_main),
    SECONDARY(R.color.tmt_color_text_2),
    WARNING(R.color.tmt_color_text_waring);

    private final int colorRes;

    DialogTextColor(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * The colours (per view state) of the given kind, as the dialog buttons and texts take them.
     */
    public static ColorStateList getColor(DialogTextColor textColor) {
        return ContextCompat.getColorStateList(BaseApplication.getInstance(), textColor.colorRes);
    }
}
