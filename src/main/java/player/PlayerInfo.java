package player;

import androidx.annotation.NonNull;

/**
 * An info event the player reported: what and extra, as the media player gives them.
 */
public class PlayerInfo {
    private final int what;
    private final int extra;

    public PlayerInfo(int what, int extra) {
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
        return "PlayerInfo{what=" + what + ", extra=" + extra + '}';
    }
}
