/*
 * Wraps the AudioManager SCO audio state integers, so the receiver can pass its listener a typed
 * state.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth;

import android.media.AudioManager;

/**
 * SCO音频连接状态 (AudioManager.SCO_AUDIO_STATE_*).
 */
public enum SCOAudioState {
    SCO_AUDIO_STATE_ERROR(AudioManager.SCO_AUDIO_STATE_ERROR),
    SCO_AUDIO_STATE_DISCONNECTED(AudioManager.SCO_AUDIO_STATE_DISCONNECTED),
    SCO_AUDIO_STATE_CONNECTED(AudioManager.SCO_AUDIO_STATE_CONNECTED),
    SCO_AUDIO_STATE_CONNECTING(AudioManager.SCO_AUDIO_STATE_CONNECTING);

    private final int value;

    SCOAudioState(int value) {
        this.value = value;
    }

    /**
     * A missing or unknown value (-1) reads as SCO_AUDIO_STATE_ERROR.
     */
    public static SCOAudioState getSCOAudioStateByValue(int value) {
        // Matching is by platform value; because ERROR is also the fallback, a listener cannot
        // tell a reported error from an absent extra.
        for (SCOAudioState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return SCO_AUDIO_STATE_ERROR;
    }
}
