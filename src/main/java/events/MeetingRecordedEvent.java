package events;

/**
 * Posted on the EventBus once a recording of the current meeting has been started, so screens
 * that list recordings know a new one will appear.
 */
public class MeetingRecordedEvent {
}
