package uistate;

/**
 * The current playback speed: its value and the text the controllers show for it.
 */
public class PlaybackSpeedInfo {
    private final float value;
    private final String speed;

    public PlaybackSpeedInfo(float value, String speed) {
        this.value = value;
        this.speed = speed;
    }

    public float getValue() {
        return value;
    }

    public String getSpeed() {
        return speed;
    }
}
