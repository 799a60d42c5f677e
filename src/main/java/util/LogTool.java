package util;

import app.util2.FileLogger;

/**
 * Short logging entry points, written to the app's log file like FileLogger.
 */
public class LogTool {

    public static void d(String tag, String message) {
        FileLogger.debug(tag, message);
    }

    public static void error(String tag, String message) {
        FileLogger.error(tag, message);
    }
}
