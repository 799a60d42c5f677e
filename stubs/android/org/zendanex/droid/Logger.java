// Stand-in for the native media engine's org.zendanex.droid.Logger (the engine's native library
// is not available): level-filtered logging to android.util.Log or to a handler set by the app.
package org.zendanex.droid;

import android.util.Log;

public class Logger {

  public enum LogLevel { LOG_NONE, LOG_ERROR, LOG_WARN, LOG_DEBUG, LOG_TRACE }

  public interface LogHandlerInterface {
    void OnLog(LogLevel level, String tag, String log);
  }

  private static volatile LogLevel logLevel = LogLevel.LOG_DEBUG;
  private static volatile LogHandlerInterface handler;

  public static void setLogLevel(LogLevel level) {
    logLevel = level;
  }

  public static void setHandler(LogHandlerInterface logHandler) {
    handler = logHandler;
  }

  /** Back to the default output, android.util.Log. */
  public static void setDefaultHandler() {
    handler = null;
  }

  private static void log(LogLevel level, String tag, String message) {
    if (level.ordinal() > logLevel.ordinal()) {
      return;
    }
    LogHandlerInterface h = handler;
    if (h != null) {
      h.OnLog(level, tag, message);
      return;
    }
    switch (level) {
      case LOG_ERROR:
        Log.e(tag, message);
        break;
      case LOG_WARN:
        Log.w(tag, message);
        break;
      default:
        Log.d(tag, message);
        break;
    }
  }

  public static void d(String tag, String message) {
    log(LogLevel.LOG_DEBUG, tag, message);
  }

  public static void w(String tag, String message) {
    log(LogLevel.LOG_WARN, tag, message);
  }

  public static void e(String tag, String message) {
    log(LogLevel.LOG_ERROR, tag, message);
  }

  public static void e(String tag, String message, Throwable throwable) {
    log(LogLevel.LOG_ERROR, tag, message + "\n" + Log.getStackTraceString(throwable));
  }
}
