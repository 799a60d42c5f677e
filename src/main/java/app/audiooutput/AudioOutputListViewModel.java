/*
 * Builds the list of audio output choices from the shared AudioOutputViewModel's state and posts
 * it through audioOutputItems. After onInit, a change to the current device, the headphone state
 * or the Bluetooth connection rebuilds the whole list from scratch. When the user picks an entry,
 * the choice goes back to the shared component, and the selection mark here changes only once that
 * component reports a new current device. onStop detaches the three observers.
 */
package app.audiooutput;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;
import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesState;
import com.telnevio.weldefen.main.R;

import app.audiooutput2.AudioOutputOption;
import app.base.LifecycleComponent;
import app.component2.ComponentHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioOutputListViewModel extends LifecycleComponent {

    public MutableLiveData<List<AudioOutputOption>> audioOutputItems = new MutableLiveData<>();
    /**
     * Holds one option object per device, built once in the constructor. Each refresh reuses and
     * mutates these same instances instead of creating new ones.
     */
    private Map<AudioOutputDevice, AudioOutputOption> itemMap = new HashMap<>();
    /**
     * The observers are stored in fields so that onStop can pass the same instances to
     * removeObserver. A fresh method reference created there would not match.
     */
    private final Observer<AudioOutputDevice> deviceObserver = this::onOutputDeviceChanged;
    private final Observer<HeadphonesState> headphonesObserver = this::onHeadphonesStateChanged;
    private final Observer<Boolean> bluetoothObserver = this::onBluetoothStateChanged;

    public AudioOutputListViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
        itemMap.put(AudioOutputDevice.BUILT_IN_RECEIVER, new AudioOutputOption(AudioOutputDevice.BUILT_IN_RECEIVER, R.drawable.ic_audio_headset, R.string.earpiece_device));
        itemMap.put(AudioOutputDevice.BUILT_IN_SPEAKER, new AudioOutputOption(AudioOutputDevice.BUILT_IN_SPEAKER, R.drawable.ic_audio_speaker, R.string.speaker_device));
        itemMap.put(AudioOutputDevice.BLUETOOTH, new AudioOutputOption(AudioOutputDevice.BLUETOOTH, R.drawable.ic_audio_bluetooth, R.string.blue_tooth_device));
        itemMap.put(AudioOutputDevice.HEADPHONES, new AudioOutputOption(AudioOutputDevice.HEADPHONES, R.drawable.ic_audio_earphone, R.string.earphone));
    }

    @Override
    protected void onInit() {
        owner.getComponents().getAudioOutputViewModel().currentDevice.observeForever(deviceObserver);
        owner.getComponents().getAudioOutputViewModel().headphonesState.observeForever(headphonesObserver);
        owner.getComponents().getAudioOutputViewModel().bluetoothConnected.observeForever(bluetoothObserver);
    }

    @Override
    protected void onStop() {
        owner.getComponents().getAudioOutputViewModel().currentDevice.removeObserver(deviceObserver);
        owner.getComponents().getAudioOutputViewModel().headphonesState.removeObserver(headphonesObserver);
        owner.getComponents().getAudioOutputViewModel().bluetoothConnected.removeObserver(bluetoothObserver);
    }

    private void onOutputDeviceChanged(AudioOutputDevice audioOutputDevice) {
        refreshItems();
    }

    private void onHeadphonesStateChanged(HeadphonesState headphonesState) {
        refreshItems();
    }

    private void onBluetoothStateChanged(Boolean connected) {
        refreshItems();
    }

    /**
     * Reads all three values fresh from the shared component and ignores the observer's argument,
     * so the list reflects the combined state whichever source fired.
     */
    private void refreshItems() {
        HeadphonesState headphonesState = owner.getComponents().getAudioOutputViewModel().headphonesState.getValue();
        Boolean bluetoothConnected = owner.getComponents().getAudioOutputViewModel().bluetoothConnected.getValue();
        // A null value, meaning nothing has been published yet, counts as disconnected.
        boolean connected = Boolean.TRUE.equals(bluetoothConnected);
        AudioOutputDevice currentDevice = owner.getComponents().getAudioOutputViewModel().currentDevice.getValue();
        List<AudioOutputOption> items = new ArrayList<>();

        for (AudioOutputDevice device : AudioOutputDevice.values()) {

            boolean validDevice = true;

            if (device == AudioOutputDevice.HEADPHONES) {
                // Only an explicit UNPLUGGED hides headphones. A null state, before any reading
                // arrives, still lists them.
                if (headphonesState == HeadphonesState.UNPLUGGED)
                    validDevice = false;
            } else if (device == AudioOutputDevice.BLUETOOTH) {
                if (!connected)
                    validDevice = false;
            }

            if (validDevice) {
                AudioOutputOption option = itemMap.get(device);
                // Example: with currentDevice BUILT_IN_SPEAKER, the speaker option is marked
                // selected and every other listed option is reset to false, clearing a mark left
                // by an earlier refresh.
                option.setSelected(currentDevice == device);
                items.add(option);
            }
        }

        audioOutputItems.setValue(items);
    }

    public void selectDevice(AudioOutputDevice device) {
        // This only records a request. currentDevice, and with it the selection mark, changes
        // later, after the controller reports the switch.
        owner.getComponents().getAudioOutputViewModel().changeTargetDevice(device);
    }
}
