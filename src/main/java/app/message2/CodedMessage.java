/*
 * An ErrorInfo built from a numeric code and a message, both passed straight to the parent
 * constructor.
 */
package app.message2;

import app.error.ErrorInfo;

public class CodedMessage extends ErrorInfo {
    public CodedMessage(int code, String message) {
        super(code, message);
    }
}
