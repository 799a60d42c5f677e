package backpress;

/**
 * Marker for pages on which in-app notifications are not shown.
 */
public interface DialogHostCallback {
}
