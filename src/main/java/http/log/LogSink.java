/*
 * Receives the priority, tag, message and throwable that HttpLogger routes to it.
 */
package http.log;

public interface LogSink {
    void write(int priority, String tag, String message, Throwable t);
}
