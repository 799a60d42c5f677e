/*
 * Pairs an audio output device with the drawable and string resource ids used to show it as a
 * choice. It also holds a selected flag that starts false and is the only field changed after
 * construction.
 */
package app.audiooutput2;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;

public class AudioOutputOption {

    private AudioOutputDevice device;

    @DrawableRes
    private int iconRes;

    @StringRes
    private int textRes;

    /**
     * Set from outside through setSelected; nothing here makes sure only one option is selected.
     */
    private boolean selected = false;

    public AudioOutputOption(AudioOutputDevice device, @DrawableRes int iconRes, @StringRes int textRes) {
        this.device = device;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public AudioOutputDevice getDevice() {
        return device;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
