/*
 * Maps the BluetoothAdapter state integers to enum constants, so the receiver hands its listener a
 * type instead of a raw value.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙适配器状态 (BluetoothAdapter.STATE_*).
 */
public enum BluetoothAdapterState {
    STATE_OFF(BluetoothAdapter.STATE_OFF),
    STATE_TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
    STATE_ON(BluetoothAdapter.STATE_ON),
    STATE_TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

    private final int value;

    BluetoothAdapterState(int value) {
        this.value = value;
    }

    /**
     * An unknown value reads as STATE_OFF.
     */
    public static BluetoothAdapterState getBluetoothAdapterStateByValue(int value) {
        // A linear search over the four constants, comparing platform values; the receiver's -1
        // default for a missing extra matches none and ends at the fallback too.
        for (BluetoothAdapterState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return STATE_OFF;
    }
}
