package app.util2;

/**
 * 应用日志
 * Log calls by tag and message; they go to FileLogger, which filters by level and writes the
 * console and the log file.
 */
public class AppLogger {

    public static void debug(String tag, String message) {
        FileLogger.debug(tag, message);
    }

    public static void log(String tag, String message) {
        FileLogger.info(tag, message);
    }

    public static void warn(String tag, String message) {
        FileLogger.warn(tag, message);
    }

    public static void error(String tag, String message) {
        FileLogger.error(tag, message);
    }
}
