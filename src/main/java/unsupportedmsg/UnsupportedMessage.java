package unsupportedmsg;

/**
 * Payload handed to the unsupported-message landing page: a message this client version cannot
 * show carries nothing the page reads.
 */
public class UnsupportedMessage {
}
