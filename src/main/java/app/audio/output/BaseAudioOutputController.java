/*
 * Supplies the shared parts of an audio output controller: a log tag, the application context, the
 * AudioManager, one AudioOutputState and the callback. Subclasses report switches through
 * switchDevice, which records the device before it notifies.
 */
package app.audio.output;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;

public abstract class BaseAudioOutputController implements AudioOutputController {

    protected final String tag;

    protected Context context;

    protected final AudioOutputState state;

    protected AudioManager audioManager;

    protected AudioOutputCallback callback;

    public BaseAudioOutputController(Context context, AudioOutputCallback callback) {

        // Taken from the runtime class, so subclasses log under their own name.
        this.tag = getClass().getSimpleName();

        this.state = new AudioOutputState();

        // The application context is kept so a longer-lived controller does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.callback = callback;

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void dispose() {
        state.reset();
    }

    protected void notifyDeviceChanged(@NonNull AudioOutputDevice device) {
        if (callback != null)
            callback.onDeviceChanged(device);
    }

    protected void notifyBluetoothRequired() {
        if (callback != null)
            callback.onBluetoothRequired();
    }

    /**
     * 切换音频设备
     */
    protected void switchDevice(@NonNull AudioOutputDevice device) {
        // State and the pending Bluetooth flag change only when the device differs, but the
        // callback always fires. For example, switching to BLUETOOTH while already on BLUETOOTH
        // still calls onDeviceChanged.
        if (state.getDevice() != device) {
            state.setDevice(device);
            state.setChangingToBluetooth(false);
        }
        notifyDeviceChanged(device);
    }
}
