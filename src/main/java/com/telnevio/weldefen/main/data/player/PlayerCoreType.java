package com.telnevio.weldefen.main.data.player;

/**
 * 播放器内核类型
 */
public enum PlayerCoreType {
    /**
     * Android 系统自带的播放器内核
     */
    MEDIA_PLAYER,

    /**
     * HXL 播放器内核
     */
    HXL_MEDIA_PLAYER
}
