/*
 * Turns raw orientation-sensor degrees into one of four snapped angles and writes that angle to
 * the media repository and the preview shared data on each known reading. A registered callback is
 * told only when the snapped angle changes. The callback also gets whether system auto-rotate is
 * switched off, read from Settings on each such event.
 */
package com.telnevio.weldefen.main.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.OrientationEventListener;

import app.effect.PreviewSharedDataProvider;
import app.state.RepositoryHolder;

public class ScreenRotationListener extends OrientationEventListener {
    private Activity activity;
    private int lastOrientation = -1;
    private RotationCallback rotationCallback;
    public ScreenRotationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setRotationCallback(RotationCallback rotationCallback) {
        this.rotationCallback = rotationCallback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int preis_angle = lastOrientation;
        if (orientation == ORIENTATION_UNKNOWN) {
            // Resetting to -1 makes the next snapped reading differ from the stored angle, so the
            // callback fires again once the device leaves the unknown position.
            lastOrientation = -1;
            return;
        }
        // Each right angle matches only within a band just under 10 degrees on either side, so 85
        // becomes 90. Readings in the gaps, such as 45, keep the previous angle, which stays -1
        // until the first match.
        if (orientation > 350 || orientation < 10) {
            lastOrientation = 0;
        } else if ((orientation > 80) && (orientation < 100)) {
            lastOrientation = 90;
        } else if ((orientation > 170) && (orientation < 190)) {
            lastOrientation = 180;
        } else if ((orientation > 260) && (orientation < 280)) {
            lastOrientation = 270;
        }
        RepositoryHolder.getInstance().getMediaRepository().setRotation(lastOrientation);
        PreviewSharedDataProvider.getInstance().setCount(lastOrientation);
        boolean isOrientationLocked = false;
        // 检测系统屏幕自动旋转是否被锁定
        try {
            // ACCELEROMETER_ROTATION is 0 when auto-rotate is off. If the setting is missing, the
            // exception is printed and the lock is reported as false.
            isOrientationLocked = Settings.System.getInt(
                    activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (preis_angle != lastOrientation && rotationCallback != null) {
            rotationCallback.onRotationChanged(lastOrientation, isOrientationLocked);
        }
    }

    public interface RotationCallback {
        void onRotationChanged(int angle, boolean isOrientationLocked);
    }
}
