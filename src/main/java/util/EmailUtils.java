package util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Email address checks for the login pages.
 */
public class EmailUtils {

    /**
     * True when the text is a whole email address, e.g. "a@b.com"; null and empty text are not.
     */
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
