/*
 * Static logger for HTTP messages. debug, error and warn turn the message into a string, with null
 * becoming "null", and split it into pieces of at most CHUNK_SIZE characters. Each piece goes to
 * the LogSink if one is set, otherwise to android.util.Log by reflection, with System.out as the
 * last resort. warnWithThrowable sends the whole message and its Throwable along the same
 * sink-or-Log path without splitting. Nothing is written until setEnabled(true), and the current
 * tag is read on every call.
 */
package http.log;

import android.util.Log;

import java.lang.reflect.Method;

public class HttpLogger {
  private static final int CHUNK_SIZE;
  /**
   * False by default, and both print paths check it, so every call is dropped until
   * setEnabled(true).
   */
  private static boolean enabled;
  private static LogSink sink;
  private static String tag = "Http";

  public static void debug(Object msg) {
    logObject("d", msg);
  }

  public static void error(Object msg) {
    logObject("e", msg);
  }

  /**
   * @return true if a sink is set and takes over the log, false otherwise.
   */
  private static boolean sendToSink(String level, String tag, String message, Throwable t) {
    if (sink != null) {
      // Map the level letter to its android.util.Log priority.
      if ("v".equals(level)) {
        sink.write(Log.VERBOSE, tag, message, t);
      } else if ("d".equals(level)) {
        sink.write(Log.DEBUG, tag, message, t);
      } else if ("i".equals(level)) {
        sink.write(Log.INFO, tag, message, t);
      } else if ("w".equals(level)) {
        sink.write(Log.WARN, tag, message, t);
      } else if ("e".equals(level)) {
        sink.write(Log.ERROR, tag, message, t);
      } else if ("wtf".equals(message)) {
        sink.write(Log.ASSERT, tag, message, t);
      }

      // This returns true whenever a sink is set, even if no level branch matched, so Log is then
      // skipped.
      return true;
    }

    return false;
  }

  private static void printLog(String level, String tag, String chunk) {
    try {
      if (sendToSink(level, tag, chunk, null)) {
        return;
      }

      // The level letter is the name of the Log method, so "d" calls Log.d(tag, chunk).
      Method method = Log.class.getMethod(level, String.class, String.class);
      method.setAccessible(true);
      method.invoke(null, tag, chunk);
    } catch (Exception e) {
      // Any failure in the lookup or the call falls back to printing the tag and chunk on standard
      // output.
      System.out.println(tag + ": " + chunk);
    }
  }

  private static void printLogWithThrowable(String level, String tag, String chunk, Throwable t) {
    if (enabled && !sendToSink(level, tag, chunk, t)) {
      try {
        Method method = Log.class.getMethod(level, String.class, String.class, Throwable.class);
        method.setAccessible(true);
        method.invoke(null, tag, chunk, t);
      } catch (Exception e) {
        System.out.println(tag + ": " + chunk);
      }
    }
  }

  private static void logObject(String level, Object object) {
    printChunked(level, tag, toSafeString(object));
  }

  private static void logObjectWithThrowable(String level, Object object, Throwable t) {
    printChunkedWithThrowable(level, tag, toSafeString(object), t);
  }

  private static void printChunked(String level, String tag, String string) {
    if (enabled) {
      final int length = string.length();
      if (length == 0) {
        // An empty string would give zero pieces, so it is printed once as is.
        printLog(level, tag, string);
        return;
      }

      // Rounds the division up. A 7000-character message gives 2 full pieces plus 1 for the
      // 1000-character rest, so 3 pieces of 3000, 3000 and 1000 characters.
      int chunks = (length / CHUNK_SIZE) + (length % CHUNK_SIZE > 0 ? 1 : 0);
      for (int i = 0; i < chunks; i++) {
        int index = i + 1;

        String chunk;
        final int end = index * CHUNK_SIZE;
        if (length >= end) {
          chunk = string.substring(end - CHUNK_SIZE, end);
        } else {
          // Only the last piece can be shorter than CHUNK_SIZE, so it runs to the end of the
          // string.
          chunk = string.substring(end - CHUNK_SIZE);
        }

        printLog(level, tag, chunk);
      }
    }
  }

  private static void printChunkedWithThrowable(
      String level, String tag, String string, Throwable t) {
    String chunk = string;
    printLogWithThrowable(level, tag, chunk, t);
  }

  public static void setEnabled(boolean enabled) {
    HttpLogger.enabled = enabled;
  }

  public static void setSink(LogSink sink) {
    HttpLogger.sink = sink;
  }

  public static void setTag(String tag) {
    HttpLogger.tag = tag;
  }

  private static String toSafeString(Object object) {
    return (object == null) ? "null" : object.toString();
  }

  static {
    CHUNK_SIZE = 3000;
  }

  public static void warn(String msg) {
    logObject("w", msg);
  }

  public static void warnWithThrowable(Throwable t, String message) {
    logObjectWithThrowable("w", message, t);
  }
}
