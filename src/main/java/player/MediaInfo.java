package player;

import androidx.annotation.NonNull;

/**
 * The media a player plays: its path (file or URL), whether the screen stays on while it plays,
 * and the position (ms) and speed to start it at. Two MediaInfo are the same media when path and
 * screen flag match; position and speed are only start values.
 */
public class MediaInfo {
    @NonNull
    private final String path;
    private final boolean screenOnWhilePlaying;
    private final long position;
    private final float playbackSpeed;

    public MediaInfo(@NonNull String path, boolean screenOnWhilePlaying, long position, float playbackSpeed) {
        this.path = path;
        this.screenOnWhilePlaying = screenOnWhilePlaying;
        this.position = position;
        this.playbackSpeed = playbackSpeed;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public boolean isScreenOnWhilePlaying() {
        return screenOnWhilePlaying;
    }

    public long getPosition() {
        return position;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaInfo)) return false;
        MediaInfo that = (MediaInfo) o;
        return screenOnWhilePlaying == that.screenOnWhilePlaying && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return 31 * path.hashCode() + (screenOnWhilePlaying ? 1 : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaInfo{path='" + path + "', screenOnWhilePlaying=" + screenOnWhilePlaying
                + ", position=" + position + ", playbackSpeed=" + playbackSpeed + '}';
    }
}
