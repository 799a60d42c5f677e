/*
 * Turns wired-headset plug broadcasts into PLUGGED or UNPLUGGED callbacks on a single listener.
 */
package com.telnevio.weldefen.conf.component.audiooutput.logic.headphones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_HEADSET_PLUG and passes the plug state ("state" extra: 1 plugged, 0 unplugged)
 * to the listener.
 */
public class HeadphonesReceiver extends BroadcastReceiver {

    public interface HeadphonesStateListener {
        void onHeadphonesStateChanged(HeadphonesState state);
    }

    private final HeadphonesStateListener listener;

    public HeadphonesReceiver(HeadphonesStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is dropped, as is a broadcast arriving with no
        // listener.
        if (listener == null || intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // Only 1 counts as plugged; a missing extra defaults to 0, and any other value also reads
        // as unplugged.
        listener.onHeadphonesStateChanged(intent.getIntExtra("state", 0) == 1 ? HeadphonesState.PLUGGED : HeadphonesState.UNPLUGGED);
    }
}
