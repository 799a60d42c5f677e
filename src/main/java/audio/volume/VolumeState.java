package audio.volume;

/**
 * The original-sound volume (0..1) applied to every peer's audio.
 */
public class VolumeState {

    private float volume;

    public VolumeState(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
