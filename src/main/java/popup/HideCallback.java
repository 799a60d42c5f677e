package popup;

/**
 * Told when a slide container has finished hiding one of its children.
 */
public interface HideCallback {
    void onHidden();
}
