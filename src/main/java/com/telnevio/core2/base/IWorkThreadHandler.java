package com.telnevio.core2.base;

/**
 * A handler that runs its work on a worker thread of its own.
 */
public interface IWorkThreadHandler {
    /**
     * Worker thread life cycle of the thread
     */
    enum LifeCycle {
        /**
         * Declaration order fixes ordinal(): ENABLED 0, DISABLED 1, DELAY_DISABLE_ING 2.
         */
        ENABLED,
        DISABLED,
        DELAY_DISABLE_ING;
    }
}
