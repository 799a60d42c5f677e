package app.events;

/**
 * 空事件
 * An event that carries nothing; receiving it is the whole message.
 */
public class EBEmptyEvent {
}
