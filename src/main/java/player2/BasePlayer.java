/*
 * Shared base for the players: holds the optional event listener and a log tag taken from the
 * runtime class, so each subclass logs under its own name.
 */
package player2;

public abstract class BasePlayer implements Player {
    protected PlayerListener listener;
    protected final String tag = getClass().getSimpleName();

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
