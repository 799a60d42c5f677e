package popup;

/**
 * Told when a slide-in container has finished hiding.
 */
public interface HideCallback {
    void onHidden();
}
