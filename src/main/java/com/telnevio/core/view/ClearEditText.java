/*
 * Acts as its own focus listener and text watcher, and both routes show or hide the right compound
 * drawable. onTouchEvent empties the text when a finger is lifted over that drawable. Because the
 * view's own focus-listener slot is taken, an outside listener is chained through
 * setClearOnFocusChangeListener and is called after the icon update.
 */
package com.telnevio.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.telnevio.core.R;

/**
 * An input that shows a clear icon at its right end while it has focus and holds text; a tap on
 * the icon empties it.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;

    private View.OnFocusChangeListener clearOnFocusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        if (clearDrawable != null) {
            // The bounds must be set here because setCompoundDrawables draws drawables at the
            // bounds they already carry.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // Calling setOnFocusChangeListener later would replace this registration, and the icon
        // would stop following focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * The listener is told of focus changes after the clear icon has been updated.
     */
    public void setClearOnFocusChangeListener(View.OnFocusChangeListener listener) {
        this.clearOnFocusChangeListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon occupies the band between getTotalPaddingRight, which includes the drawable,
        // and the plain right padding. For a width of 500, right padding 20 and total right
        // padding 80, a tap is on the icon for x between 420 and 480.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                setText("");
            }
        }
        // The event is still passed on, so normal cursor and focus handling happens after
        // clearing.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
        if (clearOnFocusChangeListener != null) {
            clearOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set while the view lacks focus does not show the icon. Clearing with the icon while
        // focused hides it through this path.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
