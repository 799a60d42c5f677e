/*
 * Event object whose only state is the public, mutable joinKick flag, which is false unless
 * assigned.
 */
package app.event;

/**
 * EventBus Event 当前用户被踢
 */
public class KickedOutEvent {
    public boolean joinKick;

    @Override
    public String toString() {
        return "EBKickedOut{" +
                "isJoinKick=" + joinKick +
                '}';
    }
}
