package com.telnevio.core2.base;

/**
 * Worker thread life cycle of the thread
 */
public enum IWorkThreadHandler$LifeCycle {
    /**
     * Declaration order fixes ordinal(): ENABLED 0, DISABLED 1, DELAY_DISABLE_ING 2.
     */
    ENABLED,
    DISABLED,
    DELAY_DISABLE_ING;
}
