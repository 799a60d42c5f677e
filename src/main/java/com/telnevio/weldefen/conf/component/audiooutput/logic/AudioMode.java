package com.telnevio.weldefen.conf.component.audiooutput.logic;

import android.media.AudioManager;

/**
 * 音频模式, carrying the AudioManager mode value handed to setMode.
 */
public enum AudioMode {
    MODE_NORMAL(AudioManager.MODE_NORMAL),
    MODE_IN_COMMUNICATION(AudioManager.MODE_IN_COMMUNICATION);

    private final int value;

    AudioMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
