package player;

import androidx.annotation.NonNull;

/**
 * An error the player reported: what and extra, as the media player gives them.
 */
public class PlayerError {
    private final int what;
    private final int extra;

    public PlayerError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    @NonNull
    @Override
    public String toString() {
        return "PlayerError{what=" + what + ", extra=" + extra + '}';
    }
}
