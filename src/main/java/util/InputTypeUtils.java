package util;

import android.graphics.Typeface;
import android.widget.EditText;

/**
 * Input type helpers for edit texts.
 */
public final class InputTypeUtils {

    public static final InputTypeUtils helper = new InputTypeUtils();

    private InputTypeUtils() {
    }

    /**
     * A password input type switches the field to a monospace typeface; this puts the field's
     * current (non-monospace) typeface style back as the default typeface before that happens.
     */
    public void fixTypeface(EditText editText) {
        Typeface current = editText.getTypeface();
        editText.setTypeface(Typeface.create(Typeface.DEFAULT, current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
