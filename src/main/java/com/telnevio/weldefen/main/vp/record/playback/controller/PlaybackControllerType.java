/*
 * Kinds of playback controller. isVideoType is true only for the two video kinds, and false for
 * NONE, AUDIO or null.
 */
package com.telnevio.weldefen.main.vp.record.playback.controller;

public enum PlaybackControllerType {

    NONE,

    AUDIO,

    VIDEO_PORTRAIT,

    VIDEO_LANDSCAPE;

    public static boolean isVideoType(PlaybackControllerType controllerType) {
        return VIDEO_PORTRAIT.equals(controllerType) ||
                VIDEO_LANDSCAPE.equals(controllerType);
    }
}
