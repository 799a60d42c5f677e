/*
 * Registers and unregisters a HeadphonesReceiver on a Context for the headset plug broadcast, and
 * logs each call and any null argument through FileLogger. The two static methods are meant to be
 * paired with the same context and receiver instance, because Android's unregisterReceiver throws
 * IllegalArgumentException for a receiver that is not currently registered.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesReceiver;

import app.util2.FileLogger;

public class HeadphonesReceiverRegister {
    public static void register(@NonNull Context context, @NonNull HeadphonesReceiver headphonesReceiver) {
        FileLogger.debug("HeadphonesReceiverRegis", "register receiver=" + headphonesReceiver);

        if (context == null) {
            FileLogger.error("HeadphonesReceiverRegis", "register context is null");
        }
        if (headphonesReceiver == null) {
            FileLogger.error("HeadphonesReceiverRegis", "register receiver is null");
        }

        // Only ACTION_HEADSET_PLUG is matched. It is a sticky broadcast, so the receiver also gets
        // the last plug state as soon as it is registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headphonesReceiver, intentFilter);
    }

    public static void unregister(@NonNull Context context, @NonNull HeadphonesReceiver headphonesReceiver) {
        FileLogger.debug("HeadphonesReceiverRegis", "unRegister receiver=" + headphonesReceiver);

        if (context == null) {
            FileLogger.error("HeadphonesReceiverRegis", "unRegister context is null");
        }

        if (headphonesReceiver == null) {
            FileLogger.error("HeadphonesReceiverRegis", "unRegister receiver is null");
        }

        context.unregisterReceiver(headphonesReceiver);
    }
}
