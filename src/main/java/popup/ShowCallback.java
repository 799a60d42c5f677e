package popup;

/**
 * Told when a slide-in container has finished showing.
 */
public interface ShowCallback {
    void onShown();
}
