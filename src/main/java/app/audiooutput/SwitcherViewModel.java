/*
 * Drives a single output switch button. It mirrors AudioOutputViewModel's currentDevice as an icon
 * resource in currentIcon. On a click it either toggles between speaker and receiver or, when more
 * choices exist, raises tipEvent. The device observer is attached in onInit and removed in onStop.
 */
package app.audiooutput;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;
import com.telnevio.weldefen.main.R;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.HashMap;
import java.util.Map;

public class SwitcherViewModel extends LifecycleComponent {

    private Map<AudioOutputDevice, Integer> deviceIcons = new HashMap<>();
    public MutableLiveData<Integer> currentIcon;
    public MutableLiveData<OneShotValue<Object>> tipEvent;
    /**
     * Stored so that onStop can remove this exact instance.
     */
    private final Observer<AudioOutputDevice> deviceObserver = this::updateIcon;

    public SwitcherViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
        deviceIcons.put(AudioOutputDevice.BUILT_IN_SPEAKER, R.drawable.ic_inconf_audio_speaker);
        deviceIcons.put(AudioOutputDevice.BUILT_IN_RECEIVER, R.drawable.ic_inconf_audio_headset);
        deviceIcons.put(AudioOutputDevice.HEADPHONES, R.drawable.ic_inconf_audio_earphone);
        deviceIcons.put(AudioOutputDevice.BLUETOOTH, R.drawable.ic_inconf_audio_bluetooth);
        currentIcon = new MutableLiveData<>();
        tipEvent = new MutableLiveData<>();
    }

    @Override
    protected void onInit() {
        owner.getComponents().getAudioOutputViewModel().currentDevice.observeForever(deviceObserver);
    }

    @Override
    protected void onStop() {
        owner.getComponents().getAudioOutputViewModel().currentDevice.removeObserver(deviceObserver);
    }

    public void onSwitcherClicked(@NonNull Activity activity) {
        FileLogger.debug(tag, "dealClickSwitcherButton");

        // More than two options, for example three, raises tipEvent instead of switching. With
        // zero to two options the click toggles the built-in device.
        if (CollectionUtils.listSize(owner.getComponents().getConfViewModel().audioOutputItems.getValue()) > 2) {
            // The payload is a bare Object carrying no data; only the event's arrival matters.
            tipEvent.setValue(new OneShotValue<>(new Object()));
        } else {
            owner.getComponents().getAudioOutputViewModel().switchBuiltInDevice();
        }

        // Runs on every click, whichever branch was taken. It does nothing unless the adapter is
        // on and the permission is missing.
        owner.getComponents().getAudioOutputViewModel().requestBluetoothConnectPermission(activity);
    }

    private void updateIcon(AudioOutputDevice audioOutputDevice) {
        int newIcon = deviceIcons.get(audioOutputDevice);

        // Only a different icon id is posted, so repeated reports of the same device do not notify
        // observers again.
        if (currentIcon.getValue() == null || newIcon != currentIcon.getValue()) {
            currentIcon.setValue(newIcon);
        }
    }
}
