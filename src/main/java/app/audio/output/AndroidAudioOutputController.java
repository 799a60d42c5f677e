/*
 * Switches Android audio output between the built-in speaker, the earpiece, wired headphones and
 * Bluetooth SCO, and reports each switch through the callback held by the base class. Speaker,
 * earpiece and headphone switches set AudioManager flags at once. A Bluetooth switch marks a
 * pending request and posts startBluetoothSco to a private HandlerThread. A broadcast receiver for
 * SCO audio state updates then finishes the switch when SCO connects, retries every 2 seconds
 * while it stays disconnected, and falls back to the earpiece if SCO drops while Bluetooth is in
 * use. All paths share the AudioOutputState from the base class; dispose ends the SCO thread, so
 * the controller cannot be reused after it.
 */
package app.audio.output;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.RequiresPermission;

import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioMode;
import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothAdapterState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothConnectionState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.SCOAudioState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesState;

import java.util.Iterator;
import java.util.Set;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * 音频输出控制器
 */

public class AndroidAudioOutputController extends BaseAudioOutputController {

    /**
     * Created lazily by getScoReceiver; registered in the constructor and unregistered in dispose.
     */
    private BroadcastReceiver scoReceiver;
    /**
     * All SCO start and stop calls are posted here, so they run off the caller's thread and in the
     * order they were posted.
     */
    private final Handler scoHandler;

    /**
     * One shared instance, so removeCallbacks can cancel a queued or delayed start before it runs.
     */
    private final Runnable startScoRunnable = () -> startBluetoothScoTask();

    public AndroidAudioOutputController(Context context, AudioOutputCallback callback) {
        super(context, callback);
        registerScoReceiver();
        HandlerThread scoThread = new HandlerThread("AudioOutputController");
        // The thread must be started before getLooper, which waits until the looper exists.
        scoThread.start();

        scoHandler = new Handler(scoThread.getLooper());
    }

    /**
     * SCO已连接时直接使用蓝牙, 否则在后台线程启动SCO, 连接结果由广播回调处理
     */
    private void changeToBluetooth() {
        // This flag is set below and cleared by switchDevice when the device really changes, or by
        // reset.
        boolean inProgress = state.isChangingToBluetooth();
        SCOAudioState audioState = state.getScoAudioState();

        FileLogger.debug(tag, "changeToBluetooth() | isChangingToBluetooth=" + inProgress + ",scoAudioState=" + audioState);

        // If SCO is already up, routing goes straight to Bluetooth without another start.
        if (audioState == SCOAudioState.SCO_AUDIO_STATE_CONNECTED) {
            useBluetoothSco();
        } else if (!inProgress) {
            state.setChangingToBluetooth(true);

            // Removing first keeps at most one start queued.
            scoHandler.removeCallbacks(startScoRunnable);
            scoHandler.post(startScoRunnable);
        } else {
            // A repeat request while one is pending is ignored; the receiver decides the outcome.
            FileLogger.warn(tag, "changeToBluetooth() | is changing to bluetooth");
        }
    }

    private void changeToBuiltInReceiver() {
        FileLogger.debug(tag, "changeToBuiltInReceiver");

        // Cancels any queued start and queues a stop; the stop runs later on the SCO thread, after
        // the routing below.
        removeScoTaskAndStop();

        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);

        switchDevice(AudioOutputDevice.BUILT_IN_RECEIVER);
    }

    private void changeToBuiltInSpeaker() {
        FileLogger.debug(tag, "changeToBuiltInSpeaker");

        removeScoTaskAndStop();

        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);

        switchDevice(AudioOutputDevice.BUILT_IN_SPEAKER);
    }

    private void changeToHeadphones() {
        FileLogger.debug(tag, "changeToHeadphones");

        removeScoTaskAndStop();

        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);

        switchDevice(AudioOutputDevice.HEADPHONES);
    }

    private BroadcastReceiver getScoReceiver() {
        if (scoReceiver == null) {
            scoReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // A missing extra gives -1, which is passed to getSCOAudioStateByValue
                    // unchanged.
                    SCOAudioState audioState = SCOAudioState.getSCOAudioStateByValue(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1));
                    // The fallback is checked only when the SCO state changes, so repeated
                    // DISCONNECTED broadcasts do not notify again.
                    if (audioState != state.getScoAudioState()) {
                        state.setScoAudioState(audioState);

                        AudioOutputDevice device = state.getDevice();
                        if (device == AudioOutputDevice.BLUETOOTH && audioState == SCOAudioState.SCO_AUDIO_STATE_DISCONNECTED) {
                            FileLogger.debug(tag, "onReceive() | currentDevice is " + device + ",scoAudioState is " + audioState + ", first callback currentDevice to BUILT_IN_RECEIVER, then ");
                            // The earpiece is reported first, then the host is asked for
                            // Bluetooth. switchDevice also clears the pending flag, so no retry is
                            // scheduled below.
                            switchDevice(AudioOutputDevice.BUILT_IN_RECEIVER);
                            notifyBluetoothRequired();
                        }
                    }

                    // Read after the fallback above, so it sees a flag that the fallback may have
                    // just cleared.
                    boolean inProgress = state.isChangingToBluetooth();
                    FileLogger.debug(tag, "onReceive() | AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED scoAudioState=" + audioState + ",isChangingToBluetooth=" + inProgress);

                    // A CONNECTED update finishes a switch only while one is pending; if none is
                    // pending, only the stored state changes.
                    if (audioState == SCOAudioState.SCO_AUDIO_STATE_CONNECTED && inProgress) {

                        FileLogger.debug(tag, "onReceive() | changeToBluetooth scoAudioState=" + audioState + ",isChangingToBluetooth=" + state.isChangingToBluetooth());

                        useBluetoothSco();

                    } else if (audioState == SCOAudioState.SCO_AUDIO_STATE_DISCONNECTED) {

                        FileLogger.debug(tag, "onReceive() | changeToBluetooth scoAudioState=" + audioState);

                        // If the start fails and SCO reports DISCONNECTED, a new start is tried
                        // 2000 ms later while the request is still pending. This repeats until SCO
                        // connects or another device is chosen. Other states only update the
                        // stored state.
                        scoHandler.removeCallbacks(startScoRunnable);

                        if (inProgress) {
                            scoHandler.postDelayed(startScoRunnable, 2000);
                        }
                    }
                }
            };
        }

        return scoReceiver;
    }

    private void stopScoAndQuitThread() {
        audioManager.stopBluetoothSco();
        // Quitting the looper drops any messages still queued, so this is the last SCO task that
        // runs.
        scoHandler.getLooper().quit();
    }

    private void startBluetoothScoTask() {
        // The logged time shows how long startBluetoothSco held the SCO thread.
        long start = System.currentTimeMillis();

        try {
            audioManager.startBluetoothSco();
        } catch (Exception e) {
            // The error is logged so the exception does not reach the SCO thread's looper.
            FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
        }

        FileLogger.debug(tag, "execute startBluetoothScoRunnable diff=" + (System.currentTimeMillis() - start));
    }

    private void stopBluetoothSco() {
        audioManager.stopBluetoothSco();
    }

    private void registerScoReceiver() {
        FileLogger.debug(tag, "registerBluetoothScoReceiver");
        context.registerReceiver(getScoReceiver(), new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }

    private void removeScoTaskAndStop() {
        FileLogger.debug(tag, "removeStartScoTaskAndStopSco");

        scoHandler.removeCallbacks(startScoRunnable);
        // The stop is posted rather than called, so it runs after any start already queued on the
        // same thread.
        scoHandler.post(() -> stopBluetoothSco());
    }

    private void unregisterScoReceiver() {
        FileLogger.debug(tag, "unregisterBluetoothScoReceiver");

        if (scoReceiver != null) {
            context.unregisterReceiver(scoReceiver);
        }
    }

    private void useBluetoothSco() {
        FileLogger.debug(tag, "useBluetoothSco");

        // SCO routing on and speaker off, then the state change and callback are done through
        // switchDevice.
        audioManager.setBluetoothScoOn(true);
        audioManager.setSpeakerphoneOn(false);

        switchDevice(AudioOutputDevice.BLUETOOTH);
    }

    @Override
    public void changeAudioOutputDevice(AudioOutputDevice device) {
        FileLogger.debug(tag, "changeAudioOutputDevice() | device=" + device);

        // A null device is logged and ignored.
        if (device == null) {
            FileLogger.error(tag, "changeAudioOutputDevice() | device is null");
            return;
        }

        // Asking for the current device does nothing and sends no callback. The device starts as
        // null, so the first call always goes ahead.
        if (device == state.getDevice()) {
            FileLogger.warn(tag, "changeAudioOutputDevice() | change device is equals to current device=" + device);
            return;
        }

        // A device other than these four falls through with no change.
        if (device == AudioOutputDevice.BUILT_IN_SPEAKER) {
            changeToBuiltInSpeaker();
        } else if (device == AudioOutputDevice.BUILT_IN_RECEIVER) {
            changeToBuiltInReceiver();
        } else if (device == AudioOutputDevice.HEADPHONES) {
            changeToHeadphones();
        } else if (device == AudioOutputDevice.BLUETOOTH) {
            changeToBluetooth();
        }
    }

    @Override
    public BluetoothAdapterState getBluetoothAdapterState() {
        BluetoothAdapterState state = BluetoothAdapterState.STATE_OFF;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter, the state stays STATE_OFF.
        if (adapter != null) {
            boolean isEnabled = adapter.isEnabled();

            if (isEnabled)
                state = BluetoothAdapterState.STATE_ON;
        } else {
            FileLogger.warn(tag, "getBluetoothAdapterState adapter is null");
        }

        return state;
    }

    /**
     * 设置音频模式.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void changeAudioMode(AudioMode audioMode) {
        FileLogger.debug(tag, "changeAudioMode audioMode=" + audioMode);

        if (audioMode == null) {
            FileLogger.error(tag, "changeAudioMode audioMode is null");
            return;
        }

        // The enum's raw mode value goes straight to setMode; the lint warning about a
        // non-constant mode is suppressed for this reason.
        int mode = audioMode.getValue();

        audioManager.setMode(mode);
    }

    @Override
    public HeadphonesState getHeadphonesState() {
        boolean isPlugged = audioManager.isWiredHeadsetOn();
        return isPlugged ? HeadphonesState.PLUGGED : HeadphonesState.UNPLUGGED;
    }

    @Override
    public void dispose() {
        FileLogger.debug(tag, "dispose");

        // Resetting state first clears the device and the pending flag before the receiver is
        // removed.
        super.dispose();

        unregisterScoReceiver();

        scoHandler.removeCallbacks(startScoRunnable);
        // The pending start is cancelled, and the stop and thread quit are queued behind any SCO
        // task already running.
        scoHandler.post(() -> stopScoAndQuitThread());

        // Routing flags and the normal mode are restored at once on the calling thread.
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);

        changeAudioMode(AudioMode.MODE_NORMAL);
    }

    @Override
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public BluetoothConnectionState getBluetoothConnectionState() {
        // 如果蓝牙未开启, 返回STATE_DISCONNECTED;
        // 如果蓝牙开启, 已配对设备中有已连接的音频设备时返回STATE_CONNECTED;
        BluetoothConnectionState state = BluetoothConnectionState.STATE_DISCONNECTED;

        // With Bluetooth off, the result is STATE_DISCONNECTED and the bonded devices are not
        // read.
        if (this.getBluetoothAdapterState() == BluetoothAdapterState.STATE_OFF) {
            FileLogger.warn(tag, "getBluetoothAudioDeviceConnectState() | bluetooth adapter state off");
            return state;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            FileLogger.warn(tag, "getBluetoothAudioDeviceConnectState() | default BluetoothAdapter is null");
            return state;
        }

        Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
        // No bonded devices gives STATE_DISCONNECTED.
        if (deviceSet == null || deviceSet.size() == 0) {
            FileLogger.warn(tag, "getBluetoothAudioDeviceConnectState() | no BondedDevices");
            return state;
        }

        Iterator<BluetoothDevice> iterator = deviceSet.iterator();

        BluetoothDevice device;
        while (iterator.hasNext()) {
            try {
                device = iterator.next();

                // hide api
                boolean isConnect = (boolean) device.getClass().getMethod("isConnected").invoke(device);

                // 音频设备的类型为1024(AUDIO_VIDEO, 0x400)或者7936(UNCATEGORIZED, 0x1F00)
                BluetoothClass mClass = device.getBluetoothClass();
                int majorClass = mClass.getMajorDeviceClass();
                FileLogger.debug(tag, "getBluetoothAudioDeviceConnectState : device name:" + device.getName() + " isConnected:" + isConnect + " majorDeviceClass:" + majorClass);

                // The first connected device of either listed major class ends the search with
                // STATE_CONNECTED.
                if (isConnect && (majorClass == 1024 || majorClass == 7936)) {
                    state = BluetoothConnectionState.STATE_CONNECTED;

                    FileLogger.debug(tag, "getBluetoothAudioDeviceConnectState() | find audio device:" + device.getName());

                    break;
                }
            } catch (Exception e) {
                FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
            }
        }

        return state;
    }
}
