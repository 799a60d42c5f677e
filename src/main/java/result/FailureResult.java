/*
 * An ErrorInfo subtype that carries the same error code and message.
 */
package result;

import app.error.ErrorInfo;

public class FailureResult extends ErrorInfo {

    public FailureResult(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }
}
