/*
 * Owns audio output routing: it tracks headphone plug state and Bluetooth connection, picks a
 * target output, and asks an AndroidAudioOutputController to switch to it. The state lives in
 * LiveData values that drive one another. Changes to headphonesState or bluetoothConnected
 * recompute targetDevice, and a new targetDevice is handed to the controller. The controller's
 * onDeviceChanged callback then sets currentDevice, which the list and switcher components
 * observe. Broadcast receivers feed the headphone and Bluetooth values, and onStop unregisters
 * them before disposing the controller.
 */
package app.audiooutput;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioMode;
import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothAdapterState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothConnectionState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothStateChangedReceiver;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.SCOAudioState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesReceiver;
import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesState;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler;

import app.audio.HeadphonesReceiverRegister;
import app.audio.output.AndroidAudioOutputController;
import app.audio.output.AudioOutputController;
import app.base.LifecycleComponent;
import app.bluetooth.BluetoothReceiverRegister;
import app.component2.ComponentHost;
import app.permission2.PermissionRequester;
import app.util2.FileLogger;
import permissions.BluetoothConnectHandler;

import java.util.HashMap;
import java.util.Map;

public class AudioOutputViewModel extends LifecycleComponent {

    /**
     * Used as the first target at startup, and whenever a fallback is needed while no current
     * device has been reported yet.
     */
    private static final AudioOutputDevice defaultDevice = AudioOutputDevice.BUILT_IN_SPEAKER;
    private HeadphonesReceiver headphonesReceiver;
    private BluetoothStateChangedReceiver bluetoothReceiver;
    private PermissionInfo permissionInfo;

    /**
     * Maps each device to the toast text shown when the output actually changes. All four devices
     * have an entry, which updateCurrentDevice relies on when it unboxes the result.
     */
    private final Map<AudioOutputDevice, Integer> deviceLabels = new HashMap<>();
    public MutableLiveData<HeadphonesState> headphonesState;
    public MutableLiveData<Boolean> bluetoothConnected;
    public MutableLiveData<AudioOutputDevice> currentDevice;
    /**
     * Holds the requested output, as opposed to currentDevice, which the controller reports as in
     * use. null means no pending request.
     */
    private final MutableLiveData<AudioOutputDevice> targetDevice;
    @NonNull
    private final AudioOutputController audioController;

    public AudioOutputViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
        deviceLabels.put(AudioOutputDevice.BUILT_IN_RECEIVER, R.string.switch_to_handset);
        deviceLabels.put(AudioOutputDevice.BUILT_IN_SPEAKER, R.string.switch_to_speaker);
        deviceLabels.put(AudioOutputDevice.BLUETOOTH, R.string.switch_to_bluetooth);
        deviceLabels.put(AudioOutputDevice.HEADPHONES, R.string.switch_to_earphone);
        headphonesState = new MutableLiveData<>();
        bluetoothConnected = new MutableLiveData<>();
        currentDevice = new MutableLiveData<>();
        targetDevice = new MutableLiveData<>();
        audioController = new AndroidAudioOutputController(context, new AudioOutputController.AudioOutputCallback() {

            @Override
            public void onBluetoothRequired() {
                FileLogger.debug(tag, "onScoAudioStateDisconnectedWhenCurrentDeviceBluetooth");
                // When the controller calls this, the target is recomputed from the current
                // headphone and Bluetooth state, just as after a receiver event.
                checkAndChangeTargetDevice();
            }

            @Override
            public void onDeviceChanged(AudioOutputDevice device) {
                // The target is cleared before currentDevice changes, so the request counts as
                // done. onTargetDeviceChanged ignores the null. A later request for the same
                // device then differs from null, so it is dispatched again.
                updateTargetDevice(null);
                updateCurrentDevice(device);
            }
        });
    }

    @Override
    protected void onInit() {
        // initAudioOutput first reads the headphone and Bluetooth state directly from the
        // controller. The receivers registered afterwards keep those values current.
        initAudioOutput();
        registerHeadphonesReceiver();
        registerBluetoothReceiver();
    }

    @Override
    protected void onStop() {
        // Receivers are removed first because their callbacks query audioController, which is
        // disposed last.
        unregisterHeadphonesReceiver();
        unregisterBluetoothReceiver();
        disposeController();
    }

    private void disposeController() {
        FileLogger.debug(tag, "disposeAudioOutputController()");
        audioController.dispose();
    }

    private PermissionInfo getBluetoothPermission() {
        // Created lazily on the first permission check and then reused.
        if (permissionInfo == null)
            permissionInfo = new PermissionInfo(Manifest.permission.BLUETOOTH_CONNECT);
        return permissionInfo;
    }

    private boolean isBluetoothConnected() {
        // A null value, meaning nothing has been published yet, reads as not connected.
        return Boolean.TRUE.equals(bluetoothConnected.getValue());
    }

    private BluetoothStateChangedReceiver getBluetoothReceiver() {
        if (bluetoothReceiver == null) {
            BluetoothStateChangedReceiver.BluetoothStateListener bluetoothStateListener = new BluetoothStateChangedReceiver.BluetoothStateListener() {

                @Override
                public void onAdapterStateChanged(BluetoothAdapterState state) {
                    // An adapter change and a connection change both recompute the single
                    // connected flag.
                    updateBluetoothConnectState();
                }

                // SCO audio state changes are ignored by this listener.
                @Override
                public void onScoAudioStateChanged(SCOAudioState state) {

                }

                @Override
                public void onConnectionStateChanged(BluetoothConnectionState state) {
                    updateBluetoothConnectState();
                }
            };
            bluetoothReceiver = new BluetoothStateChangedReceiver(bluetoothStateListener);
        }
        return bluetoothReceiver;
    }

    private HeadphonesReceiver getHeadphonesReceiver() {
        if (headphonesReceiver == null) {
            HeadphonesReceiver.HeadphonesStateListener headphonesStateListener = this::onHeadphonesReceived;
            headphonesReceiver = new HeadphonesReceiver(headphonesStateListener);
        }
        return headphonesReceiver;
    }

    private void initAudioOutput() {
        audioController.changeAudioMode(AudioMode.MODE_IN_COMMUNICATION);
        // The speaker is set as the target before any observer is attached, so no switch happens
        // yet.
        updateTargetDevice(defaultDevice);
        updateHeadphonesState();
        updateBluetoothConnectState();
        // observeForever delivers an already set value immediately. Both subscriptions therefore
        // run checkAndChangeTargetDevice at once, which can replace the speaker with BLUETOOTH or
        // HEADPHONES.
        headphonesState.observeForever(this::onHeadphonesStateLiveChanged);
        bluetoothConnected.observeForever(this::onBluetoothConnectChanged);
        // Attached last, so it receives the target settled by the two checks above and triggers a
        // single controller switch.
        targetDevice.observeForever(this::onTargetDeviceChanged);
    }

    private boolean isBluetoothAdapterEnabled() {
        return audioController.getBluetoothAdapterState() == BluetoothAdapterState.STATE_ON;
    }

    private boolean isBluetoothDeviceConnected() {
        return audioController.getBluetoothConnectionState() == BluetoothConnectionState.STATE_CONNECTED;
    }

    private boolean isHeadphonesPlugged() {
        return headphonesState.getValue() == HeadphonesState.PLUGGED;
    }

    /**
     * The broadcast's own state is ignored and the value is re-read from the controller, so both
     * paths use the same source.
     */
    private void onHeadphonesReceived(HeadphonesState headphonesState) {
        updateHeadphonesState();
    }

    private void onHeadphonesStateLiveChanged(HeadphonesState headphonesState) {
        checkAndChangeTargetDevice();
    }

    private void onBluetoothConnectChanged(Boolean connected) {
        checkAndChangeTargetDevice();
    }


    private void registerBluetoothReceiver() {
        FileLogger.debug(tag, "registerBluetoothStateChangedReceiver()");
        BluetoothReceiverRegister.register(context, getBluetoothReceiver());
    }

    private void registerHeadphonesReceiver() {
        FileLogger.debug(tag, "registerHeadphonesReceiverRegistrar()");
        HeadphonesReceiverRegister.register(context, getHeadphonesReceiver());
    }

    private void unregisterBluetoothReceiver() {
        FileLogger.debug(tag, "unregisterBluetoothStateChangedReceiver()");

        // The receiver exists only after registerBluetoothReceiver has run, so a stop without a
        // prior init skips this.
        if (bluetoothReceiver != null)
            BluetoothReceiverRegister.unregister(context, bluetoothReceiver);
    }

    private void unregisterHeadphonesReceiver() {
        FileLogger.debug(tag, "unregisterHeadphonesReceiverRegistrar()");

        if (headphonesReceiver != null)
            HeadphonesReceiverRegister.unregister(context, headphonesReceiver);
    }

    private void checkAndChangeTargetDevice() {
        boolean bluetoothConnected = isBluetoothConnected();
        boolean headphonesPlugged = isHeadphonesPlugged();
        FileLogger.debug(tag, "checkAndChangeTargetAudioOutputDeviceWhenStateChanged()" + " | " + "isBluetoothConnected=" + bluetoothConnected + "," + "isHeadphonePlugged=" + headphonesPlugged);
        AudioOutputDevice newDevice;

        // Priority: a connected Bluetooth device wins, then plugged headphones, then the device
        // already in use. Example: with both present the target is BLUETOOTH; if Bluetooth then
        // drops, it becomes HEADPHONES.
        if (bluetoothConnected) {
            newDevice = AudioOutputDevice.BLUETOOTH;
        } else if (headphonesPlugged) {
            newDevice = AudioOutputDevice.HEADPHONES;
        } else {
            newDevice = currentDevice.getValue();

            // No device has been reported yet, as at startup, so the speaker is used.
            if (null == newDevice) {
                newDevice = defaultDevice;
            } else if (!AudioOutputDevice.isBuildInDevice(newDevice)) {
                newDevice = AudioOutputDevice.BUILT_IN_RECEIVER;
            }
        }
        updateTargetDevice(newDevice);
    }

    private void updateCurrentDevice(AudioOutputDevice audioOutputDevice) {
        FileLogger.debug(tag, "checkAndUpdateCurrentAudioOutputDevice() | audioOutputDevice=" + audioOutputDevice);
        // The toast appears only on a real change, so a repeated report of the same device stays
        // silent.
        if (currentDevice.getValue() == null || currentDevice.getValue() != audioOutputDevice) {
            currentDevice.setValue(audioOutputDevice);
            int label = deviceLabels.get(audioOutputDevice);
            ToastUtils.showShort(label);
        }
    }

    private void updateHeadphonesState() {
        HeadphonesState newState = audioController.getHeadphonesState();
        FileLogger.debug(tag, "checkAndUpdateHeadphonesState() | headphonesState=" + newState);

        // When nothing is stored yet, the value is set unconditionally, so the first reading
        // reaches observers. After that, only a different value notifies them.
        if (headphonesState.getValue() == null || headphonesState.getValue() != newState) {
            headphonesState.setValue(newState);
        }
    }

    private void updateTargetDevice(AudioOutputDevice device) {
        FileLogger.debug(tag, "checkAndUpdateTargetAudioOutputDevice() | audioOutputDevice=" + device);

        // The same rule applies here: a stored null is always overwritten. A request equal to the
        // pending target causes no new dispatch.
        if (targetDevice.getValue() == null || targetDevice.getValue() != device) {
            targetDevice.setValue(device);
        }
    }

    private boolean hasBluetoothPermission() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31). Older versions
        // report it as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PermissionRequestHandler.isPermissionInfoGranted(context, getBluetoothPermission());
        }
        return true;
    }

    private void onTargetDeviceChanged(AudioOutputDevice targetDevice) {
        FileLogger.debug(tag, "dealTargetAudioOutputDeviceChanged() | targetDevice=" + targetDevice);

        // A null here is the reset from onDeviceChanged, not a request.
        if (null == targetDevice) {
            FileLogger.warn(tag, "dealTargetAudioOutputDeviceChanged() | targetDevice is null");
            return;
        }

        AudioOutputDevice currentDevice = this.currentDevice.getValue();

        // Asking for the device already in use makes no controller call and shows no toast.
        if (currentDevice == targetDevice) {
            FileLogger.warn(tag, "dealTargetAudioOutputDeviceChanged() | targetDevice is equal to currentDevice=" + currentDevice);
            return;
        }

        // currentDevice is not changed here. It changes only when the controller later calls
        // onDeviceChanged.
        audioController.changeAudioOutputDevice(targetDevice);
    }


    /**
     * This is the public entry point for explicit choices. A later headphone or Bluetooth change
     * can still override the choice through checkAndChangeTargetDevice.
     */
    public void changeTargetDevice(AudioOutputDevice device) {
        FileLogger.debug(tag, "changeTargetAudioOutputDevice() | device=" + device);

        if (null == device) {
            FileLogger.error(tag, "changeTargetAudioOutputDevice() | device is null");
            return;
        }

        updateTargetDevice(device);
    }

    /**
     * Toggles between the speaker and the receiver. When Bluetooth, headphones or no device is
     * current, nothing changes.
     */
    public void switchBuiltInDevice() {
        AudioOutputDevice currentDevice = this.currentDevice.getValue();
        AudioOutputDevice targetDevice = null;

        if (currentDevice == AudioOutputDevice.BUILT_IN_SPEAKER) {
            targetDevice = AudioOutputDevice.BUILT_IN_RECEIVER;
        } else if (currentDevice == AudioOutputDevice.BUILT_IN_RECEIVER) {
            targetDevice = AudioOutputDevice.BUILT_IN_SPEAKER;
        }

        FileLogger.debug(tag, "changeTargetDeviceToAnotherBuiltInDevice() | targetDevice=" + targetDevice);

        if (null == targetDevice) {
            FileLogger.debug(tag, "changeTargetDeviceToAnotherBuiltInDevice() | targetDevice is null when current device=" + currentDevice);
            return;
        }

        changeTargetDevice(targetDevice);
    }

    /**
     * Asks for BLUETOOTH_CONNECT only when the adapter is on and the permission is missing. With
     * the adapter off, no dialog appears.
     */
    public void requestBluetoothConnectPermission(Activity activity) {
        if (!isBluetoothAdapterEnabled()) {
            FileLogger.debug(tag, "checkAndRequestBluetoothConnectPermission() | BluetoothAdapter is not enabled,so no need to request Bluetooth connect permission");
        } else if (hasBluetoothPermission()) {
            FileLogger.debug(tag, "checkAndRequestBluetoothConnectPermission() | has Bluetooth connect permission,so no need to request Bluetooth connect permission");
        } else {
            if (null == activity || activity.isFinishing()) {
                FileLogger.debug(tag, "checkAndRequestBluetoothConnectPermission() | activity is finishing");
                return;
            }

            BluetoothConnectHandler bluetoothConnectHandler = new BluetoothConnectHandler(activity);
            // After a grant, re-reading the state can turn bluetoothConnected true. Its observer
            // then retargets the output to Bluetooth when a device is connected.
            bluetoothConnectHandler.request(new PermissionRequester.RationaleCallback() {

                @Override
                public void onGranted() {
                    FileLogger.debug(tag, "checkAndRequestBluetoothConnectPermission onGranted");
                    //授予权限后，更新连接状态
                    updateBluetoothConnectState();
                }

                @Override
                public void onDenied() {
                    FileLogger.debug(tag, "checkAndRequestBluetoothConnectPermission onDenied");
                }
            });
        }
    }

    /**
     * The lint suppression relies on hasBluetoothPermission being checked before any controller
     * Bluetooth query below.
     */
    @SuppressLint("MissingPermission")
    public void updateBluetoothConnectState() {
        boolean hasBluetoothPermission = hasBluetoothPermission();
        boolean isBluetoothAdapterAvailable = false;
        boolean isBluetoothConnected = false;

        // Without the permission, neither the adapter nor the connection is queried, and the
        // result stays false. Example: permission granted, adapter on, no device connected gives
        // false.
        if (hasBluetoothPermission) {
            isBluetoothAdapterAvailable = isBluetoothAdapterEnabled();

            if (isBluetoothAdapterAvailable) {
                isBluetoothConnected = isBluetoothDeviceConnected();
            }
        }

        boolean newState = isBluetoothConnected;

        FileLogger.debug(tag, "checkAndUpdateBluetoothConnectState() | newValue=" + newState + "，" + "hasPermission=" + hasBluetoothPermission + "," + "isBluetoothAdapterEnabled=" + isBluetoothAdapterAvailable + "," + "isBluetoothAudioDeviceConnected=" + isBluetoothConnected);
        // The stored Boolean is unboxed and compared by value with the new flag.
        if (bluetoothConnected.getValue() == null || bluetoothConnected.getValue() != newState) {
            bluetoothConnected.setValue(newState);
        }
    }
}
