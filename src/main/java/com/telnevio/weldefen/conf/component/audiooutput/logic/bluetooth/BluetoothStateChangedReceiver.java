/*
 * Turns Bluetooth and SCO broadcasts into typed callbacks on one listener: the action picks which
 * extra to read, and the matching enum lookup converts its integer. The intent filter is chosen by
 * whoever registers the receiver, and every action delivered here gets a callback, because any
 * action not named below falls to the headset-profile branch.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 蓝牙状态广播: adapter on/off, headset connection and SCO audio changes, each passed to the
 * listener as its state.
 */
public class BluetoothStateChangedReceiver extends BroadcastReceiver {

    public interface BluetoothStateListener {

        void onAdapterStateChanged(BluetoothAdapterState state);

        void onScoAudioStateChanged(SCOAudioState state);

        void onConnectionStateChanged(BluetoothConnectionState state);
    }

    private final BluetoothStateListener listener;

    public BluetoothStateChangedReceiver(BluetoothStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener, a null intent or an intent without an action drops the broadcast
        // instead of throwing.
        if (listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // -1 marks a missing extra, and each lookup maps it to its fallback: adapter off,
                // disconnected or SCO error.
                listener.onAdapterStateChanged(BluetoothAdapterState.getBluetoothAdapterStateByValue(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)));
                break;
            // Adapter-wide connection changes read EXTRA_CONNECTION_STATE but go to the same
            // callback as headset-profile changes, so the listener cannot tell the two apart.
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                listener.onConnectionStateChanged(BluetoothConnectionState.getBluetoothConnectionStateByValue(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)));
                break;
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                listener.onScoAudioStateChanged(SCOAudioState.getSCOAudioStateByValue(
                        intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)));
                break;
            // Every other action lands here, so the registered filter decides what is treated as a
            // profile connection change.
            default:
                // headset profile connection changes carry BluetoothProfile.EXTRA_STATE
                listener.onConnectionStateChanged(BluetoothConnectionState.getBluetoothConnectionStateByValue(
                        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)));
                break;
        }
    }
}
