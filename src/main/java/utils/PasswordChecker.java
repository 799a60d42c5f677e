package utils;

/**
 * Password rules of the create/reset password pages.
 */
public class PasswordChecker {

    /**
     * True when the text holds at least one letter and at least one digit, e.g. "abc123"; null is
     * false.
     */
    public static boolean containsLettersAndDigits(String text) {
        if (text == null) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }
}
