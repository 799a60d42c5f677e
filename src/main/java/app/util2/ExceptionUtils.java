package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 * Turns a throwable into text for the logs. A null throwable gives an empty string.
 */
public class ExceptionUtils {

    /**
     * The full stack trace, with the causes, as printStackTrace prints it.
     */
    @NonNull
    public static String getStackTraceString(@Nullable Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    @NonNull
    public static String getStackTrace(@Nullable Throwable throwable) {
        return getStackTraceString(throwable);
    }

    @NonNull
    public static String toLogString(@Nullable Throwable throwable) {
        return getStackTraceString(throwable);
    }

    @NonNull
    public static String stackTraceOf(@Nullable Throwable throwable) {
        return getStackTraceString(throwable);
    }

    /**
     * The message alone, for texts shown to callers; the class name when the throwable has no
     * message.
     */
    @NonNull
    public static String getMessage(@Nullable Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String message = throwable.getMessage();
        return message != null ? message : throwable.getClass().getName();
    }

    /**
     * For a caught exception that must not stop the caller: it is written to the error log.
     */
    public static void handleException(@Nullable Throwable throwable) {
        FileLogger.error("ExceptionUtils", getStackTraceString(throwable));
    }
}
