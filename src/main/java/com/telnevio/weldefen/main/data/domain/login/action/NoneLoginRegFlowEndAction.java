/*
 * Ending for flows that should not navigate anywhere: it ignores the activity it is given and only
 * writes a debug log line.
 */
package com.telnevio.weldefen.main.data.domain.login.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.util2.FileLogger;

/**
 * <pre>
 *     登录/注册流程-不进行任何行为
 * </pre>
 */
public class NoneLoginRegFlowEndAction implements ILoginRegFlowEndAction {
    private static final long serialVersionUID = -8430497836493090024L;
    private static final String TAG = "NoneLoginRegFlowEndAction";

    @Override
    public void invoke(@NonNull Activity activity) {
        FileLogger.debug(TAG, "invoke : do nothing!");
    }
}
