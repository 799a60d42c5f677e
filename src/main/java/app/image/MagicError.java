/*
 * An ErrorInfo whose code and message are passed straight to the parent.
 */
package app.image;

import app.error.ErrorInfo;

/**
 * MagicCall异常信息
 *
 */
public class MagicError extends ErrorInfo {

    public MagicError(int code, String msg) {
        super(code, msg);
    }
}
