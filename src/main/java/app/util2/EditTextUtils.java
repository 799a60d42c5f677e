/*
 * Switches an EditText between masked password display and plain display, then puts the cursor
 * after the last character.
 */
package app.util2;

import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * 编辑框显示普通文本
     *
     * @param editText 编辑框
     */
    public static void showPlainText(EditText editText) {
        FileLogger.debug("EditTextUtil", "showNormalEdit");
        // HideReturnsTransformationMethod removes the password masking and shows the text as
        // typed.
        HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
        editText.setTransformationMethod(method);
        Editable edit = editText.getText();
        // Changing the transformation method resets the selection, so the cursor is moved back to
        // the end.
        Selection.setSelection(edit, edit.length());
    }

    /**
     * 编辑框显示密码文本
     *
     * @param editText 编辑框
     */
    public static void showPasswordText(EditText editText) {
        FileLogger.debug("EditTextUtil", "showPwdEdit");
        PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
        editText.setTransformationMethod(method);
        Editable edit = editText.getText();
        Selection.setSelection(edit, edit.length());
    }
}
