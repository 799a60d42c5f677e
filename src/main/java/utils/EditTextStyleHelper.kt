package utils

import android.graphics.Typeface
import android.widget.EditText

/**
 * Keeps a password field in the app's normal typeface: switching the input type to a password type
 * makes the platform use a monospace face.
 */
object EditTextStyleHelper {

    fun apply(editText: EditText) {
        editText.typeface = Typeface.DEFAULT
    }
}
