/*
 * The three connection states: not connected, connecting and connected.
 */
package com.ellevik.teameet.googlepay;

public enum ConnectState {
    NOT_CONNECTED, CONNECTING, CONNECTED
}
