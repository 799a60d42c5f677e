package audio.volume;

import androidx.annotation.NonNull;

/**
 * One peer's fade of the original sound: from the start volume down to the target, lowered by
 * step on every tick. currentVolume is the volume last applied.
 */
public class VolumeTask {

    private final float startVolume;
    private final float targetVolume;
    private final float step;
    private float currentVolume;

    public VolumeTask(float startVolume, float targetVolume, float step) {
        this.startVolume = startVolume;
        this.targetVolume = targetVolume;
        this.step = step;
        this.currentVolume = startVolume;
    }

    public float getStartVolume() {
        return startVolume;
    }

    public float getTargetVolume() {
        return targetVolume;
    }

    public float getStep() {
        return step;
    }

    public float getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(float currentVolume) {
        this.currentVolume = currentVolume;
    }

    @NonNull
    @Override
    public String toString() {
        return "VolumeTask{startVolume=" + startVolume + ", targetVolume=" + targetVolume
                + ", step=" + step + ", currentVolume=" + currentVolume + '}';
    }
}
