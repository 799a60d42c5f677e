package com.telnevio.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose taps can be taken over: when the click listener answers true the tap is handled
 * there and the switch keeps its state (it follows the data later); otherwise it toggles as usual.
 */
public class CustomSwitchButton extends SwitchCompat {

    /** Answers true when it has handled the tap and the switch must not toggle itself. */
    public interface ClickListener {
        boolean onClick();
    }

    private ClickListener clickListener;

    public CustomSwitchButton(Context context) {
        super(context);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Sets the state without the thumb animation. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    @Override
    public boolean performClick() {
        if (clickListener != null && clickListener.onClick()) {
            return true;
        }
        return super.performClick();
    }
}
