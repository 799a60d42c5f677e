package com.telnevio.weldefen.main.data.player;

/**
 * Names follow the Android MediaPlayer lifecycle states, plus RETRYING.
 */
public enum PlayerState {

    IDLE,

    INITIALIZED,

    PREPARING,

    PREPARED,

    STARTED,

    PAUSED,

    STOPPED,

    PLAYBACK_COMPLETED,

    END,

    ERROR,

    RETRYING
}
