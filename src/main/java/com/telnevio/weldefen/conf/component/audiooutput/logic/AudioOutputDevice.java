package com.telnevio.weldefen.conf.component.audiooutput.logic;

/**
 * 音频输出设备. The order is the order the output list shows them in.
 */
public enum AudioOutputDevice {
    BUILT_IN_RECEIVER,
    BUILT_IN_SPEAKER,
    HEADPHONES,
    BLUETOOTH;

    /**
     * Receiver and speaker are built in; headphones and Bluetooth are external.
     */
    public static boolean isBuildInDevice(AudioOutputDevice device) {
        return device == BUILT_IN_RECEIVER || device == BUILT_IN_SPEAKER;
    }
}
