/*
 * Watches the phone's call state for registered SwipeActions callbacks: ringing or off-hook calls
 * each one's onCancel, and idle calls onConfirm. Callbacks are added through onClosed and removed
 * through onOpened. Each change rechecks the list size, registering with TelephonyManager when it
 * reaches one and unregistering when it is empty. On Android S and above a TelephonyCallback runs
 * on the supplied executor and is registered only when READ_PHONE_STATE is granted; below S the
 * legacy PhoneStateListener is used.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler;

import swipe.SwipeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class PhoneStateListenHandler implements SwipeListener {
    private Context appContext;
    private Executor executor;
    private List<SwipeActions> callbacks = new ArrayList<>();
    private TelephonyManager telephonyManager;
    private LegacyPhoneStateListener legacyListener;
    private TelephonyCallStateListener telephonyCallback;
    /**
     * Tracks whether the S+ callback is currently registered, so that repeated register passes do
     * not register it twice.
     */
    private boolean telephonyCallbackRegistered;
    private PermissionInfo permissionInfo;

    public PhoneStateListenHandler(@NonNull Context context, Executor executor) {
        // Only the application context is kept; the passed context is used just to obtain the
        // TelephonyManager.
        this.appContext = context.getApplicationContext();
        this.executor = executor;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void notifyCallIdle() {
        // Idle maps to onConfirm on each non-null callback, in list order.
        if (CollectionUtils.isListNotEmpty(callbacks)) {
            for (SwipeActions callback : callbacks) {
                if (callback == null)
                    continue;
                callback.onConfirm();
            }
        }
    }

    private void notifyCallActive() {
        if (CollectionUtils.isListNotEmpty(callbacks)) {
            for (SwipeActions callback : callbacks) {
                if (callback == null)
                    continue;
                callback.onCancel();
            }
        }
    }

    /**
     * Size 0 unregisters and size 1 registers, while larger sizes change nothing. Example: add A
     * (size 1, register), add B (size 2, nothing), remove A (size 1, register again). On S+ the
     * flag makes that last pass a no-op; below S listen is simply called again with the same
     * listener.
     */
    private void updateRegistration() {
        FileLogger.debug("PhoneStateListenHandler", "checkRegisterOrNot");
        int size = CollectionUtils.listSize(callbacks);
        if (size == 0) {
            innerUnRegister();
        } else if (size == 1) {
            innerRegister();
        }
    }

    /**
     * Call state callback used on Android S and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private class TelephonyCallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // Off-hook and ringing are both treated as an active call; unlisted states are
            // ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    notifyCallActive();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    notifyCallIdle();
                    break;
            }
        }
    }

    /**
     * Pre-S path with the same state mapping as the S+ callback.
     */
    private class LegacyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    notifyCallActive();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    notifyCallIdle();
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private TelephonyCallStateListener getTelephonyCallback() {
        if (telephonyCallback == null) {
            telephonyCallback = new TelephonyCallStateListener();
        }
        return telephonyCallback;
    }

    private LegacyPhoneStateListener getLegacyListener() {
        if (legacyListener == null) {
            legacyListener = new LegacyPhoneStateListener();
        }
        return legacyListener;
    }

    private PermissionInfo getPermissionInfo() {
        if (permissionInfo == null) {
            permissionInfo = new PermissionInfo(Manifest.permission.READ_PHONE_STATE);
        }
        return permissionInfo;
    }

    /**
     * On S+ without the permission nothing is registered and only a log line is written; a later
     * attempt happens only when the callback count returns to one.
     */
    private void innerRegister() {
        FileLogger.debug("PhoneStateListenHandler", "innerRegister");
        String logMsg;
        int sdkInt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sdkInt = Build.VERSION.SDK_INT;
            boolean phoneStatePermissionGranted = PermissionRequestHandler.isPermissionInfoGranted(appContext, getPermissionInfo());
            if (phoneStatePermissionGranted && !telephonyCallbackRegistered) {
                telephonyManager.registerTelephonyCallback(executor, getTelephonyCallback());
                telephonyCallbackRegistered = true;
            }
            logMsg = "innerRegister SDK_INT=" + sdkInt + ",hasPhoneStatePermission=" + phoneStatePermissionGranted;
        } else {
            sdkInt = Build.VERSION.SDK_INT;
            telephonyManager.listen(getLegacyListener(), PhoneStateListener.LISTEN_CALL_STATE);
            logMsg = "innerRegister SDK_INT=" + sdkInt;
        }
        FileLogger.debug("PhoneStateListenHandler", logMsg);
    }

    /**
     * Returns early if the listener was never created. On S+ unregistering happens only while the
     * permission is granted; otherwise the registered flag keeps its value.
     */
    private void innerUnRegister() {
        FileLogger.debug("PhoneStateListenHandler", "innerUnRegister");
        String logMsg;
        int sdkInt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            sdkInt = Build.VERSION.SDK_INT;
            if (telephonyCallback == null) {
                return;
            }
            boolean phoneStatePermissionGranted = PermissionRequestHandler.isPermissionInfoGranted(appContext, getPermissionInfo());
            if (phoneStatePermissionGranted) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                telephonyCallbackRegistered = false;
            }
            logMsg = "innerUnRegister SDK_INT=" + sdkInt + ",hasPhoneStatePermission=" + phoneStatePermissionGranted;
        } else {
            sdkInt = Build.VERSION.SDK_INT;
            if (legacyListener == null) {
                return;
            }
            telephonyManager.listen(legacyListener, PhoneStateListener.LISTEN_NONE);
            logMsg = "innerUnRegister SDK_INT=" + sdkInt;
        }
        FileLogger.debug("PhoneStateListenHandler", logMsg);
    }

    @Override
    public void onOpened(@NonNull SwipeActions callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
        updateRegistration();
    }

    @Override
    public void onClosed(@NonNull SwipeActions callback) {
        // Duplicates are ignored so the size check counts distinct callbacks; a second add of the
        // same object would otherwise skip the size-one registration.
        if (callback == null || callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        updateRegistration();
    }
}
