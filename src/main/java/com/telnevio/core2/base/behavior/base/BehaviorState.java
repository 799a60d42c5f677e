/*
 * Enumerates four states, HIDE, IN, OUT and SHOW, with no fields or behavior.
 */
package com.telnevio.core2.base.behavior.base;

public enum BehaviorState {

    HIDE,

    IN,

    OUT,

    SHOW
}
