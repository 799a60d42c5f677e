/*
 * Plug state of a wired headset, as derived by the headphones receiver from its broadcast.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.headphones;

/**
 * 有线耳机插拔状态.
 */
public enum HeadphonesState {
    PLUGGED,
    UNPLUGGED
}
