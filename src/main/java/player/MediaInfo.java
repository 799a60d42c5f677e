package player;

import androidx.annotation.NonNull;

/**
 * The media a player plays: its path (file or URL) and whether the screen stays on while it plays.
 */
public class MediaInfo {
    @NonNull
    private final String path;
    private final boolean screenOnWhilePlaying;

    public MediaInfo(@NonNull String path, boolean screenOnWhilePlaying) {
        this.path = path;
        this.screenOnWhilePlaying = screenOnWhilePlaying;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public boolean isScreenOnWhilePlaying() {
        return screenOnWhilePlaying;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaInfo{path='" + path + "', screenOnWhilePlaying=" + screenOnWhilePlaying + '}';
    }
}
