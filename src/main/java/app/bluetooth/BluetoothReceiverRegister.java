/*
 * Registers and unregisters a BluetoothStateChangedReceiver for the Bluetooth and SCO audio
 * broadcasts it handles, logging each call with the receiver.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothStateChangedReceiver;

import app.util2.FileLogger;

public class BluetoothReceiverRegister {
    /**
     * Registers for the adapter, headset connection and SCO audio broadcasts the receiver reads.
     */
    public static void register(@NonNull Context context, @NonNull BluetoothStateChangedReceiver receiver) {
        FileLogger.debug("BluetoothReceiverRegist", "register receiver=" + receiver);

        IntentFilter intentFilter = new IntentFilter();
        // The four actions cover the adapter turning on or off, the adapter's connection state,
        // the headset profile's connection state and the SCO audio link state.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // The receiver is registered with no permission and no flags. Registering the same
        // receiver twice on one context adds a second registration.
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(@NonNull Context context, @NonNull BluetoothStateChangedReceiver receiver) {
        FileLogger.debug("BluetoothReceiverRegist", "unRegister receiver=" + receiver);
        // Must get the same receiver instance and the same context used in register. Android
        // throws IllegalArgumentException for a receiver that is not registered there.
        context.unregisterReceiver(receiver);
    }
}
