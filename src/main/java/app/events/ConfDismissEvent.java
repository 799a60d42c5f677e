/*
 * A marker with no data posted on the event bus; toString gives logs a fixed name.
 */
package app.events;

/**
 * EventBus Event 会议已解散，关闭会中页面
 */
public class ConfDismissEvent {

    @Override
    public String toString() {
        return "ConfDismissEvent{}";
    }
}
