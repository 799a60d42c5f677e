/*
 * Step run with an activity when login or registration ends; every implementation must stay
 * Serializable.
 */
package com.telnevio.weldefen.main.data.domain.login.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * <pre>
 *      登录/注册流程结束行为
 * </pre>
 */
public interface ILoginRegFlowEndAction extends Serializable {
    void invoke(@NonNull Activity activity);
}
