package popup;

/**
 * Told when a slide container has finished showing a child (its show animation has ended).
 */
public interface ShowCallback {
    void onShown();
}
