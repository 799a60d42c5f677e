package errors;

import android.util.Log;

/**
 * Turns an exception into text for logs and error notices: its stack trace, or its message when
 * no trace can be had.
 */
public class ErrorFormatter {

    public static String format(Throwable e) {
        String trace = Log.getStackTraceString(e);
        return trace.isEmpty() ? String.valueOf(e) : trace;
    }
}
