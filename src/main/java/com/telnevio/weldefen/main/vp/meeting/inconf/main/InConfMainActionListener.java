/*
 * Single-method callback for requesting an in-meeting action by integer type, with an optional
 * nullable result callback.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import androidx.annotation.Nullable;

import app.callback2.ResultCallback;

public interface InConfMainActionListener {
    void performAction(int type, boolean disabled, boolean isSelf, @Nullable ResultCallback<Void> callback);
}
