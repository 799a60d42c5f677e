package event;

/**
 * The base fragments' default bus event: subscribing to it gives every registered fragment at
 * least one subscriber method, which the event bus requires of a registered object.
 */
public class BusEvent {
}
