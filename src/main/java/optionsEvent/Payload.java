package optionsEvent;

/**
 * The content of one event handed to the scheduler's EventSink.
 */
public class Payload {
}
