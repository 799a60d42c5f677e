package backpress;

/**
 * Marker for pages on which the app-update dialog is not shown.
 */
public interface DialogHostListener {
}
