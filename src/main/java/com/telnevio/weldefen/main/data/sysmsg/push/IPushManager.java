package com.telnevio.weldefen.main.data.sysmsg.push;

/**
 * Push message handling.
 */
public interface IPushManager {
    /**
     * How a push message reached the app: as data passed through to the running app, or from the
     * system notification the user tapped.
     */
    enum PushMessageFrom {
        PASS_THROUGH,
        NOTIFICATION
    }
}
