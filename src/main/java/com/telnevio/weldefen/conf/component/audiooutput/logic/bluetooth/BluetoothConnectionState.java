/*
 * Maps the BluetoothProfile connection integers to enum constants; the receiver uses it for both
 * adapter-wide and headset-profile connection broadcasts.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth;

import android.bluetooth.BluetoothProfile;

/**
 * 蓝牙音频设备连接状态 (BluetoothProfile.STATE_*).
 */
public enum BluetoothConnectionState {
    STATE_DISCONNECTED(BluetoothProfile.STATE_DISCONNECTED),
    STATE_CONNECTING(BluetoothProfile.STATE_CONNECTING),
    STATE_CONNECTED(BluetoothProfile.STATE_CONNECTED),
    STATE_DISCONNECTING(BluetoothProfile.STATE_DISCONNECTING);

    private final int value;

    BluetoothConnectionState(int value) {
        this.value = value;
    }

    /**
     * An unknown value reads as STATE_DISCONNECTED.
     */
    public static BluetoothConnectionState getBluetoothConnectionStateByValue(int value) {
        // Constants are compared by platform value, not by ordinal, so the mapping does not depend
        // on declaration order; the receiver's -1 default for a missing extra falls to the
        // disconnected case.
        for (BluetoothConnectionState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return STATE_DISCONNECTED;
    }
}
