/*
 * Ends a login or registration flow by writing a debug log line and then opening the
 * create-meeting page from the activity it is given.
 */
package com.telnevio.weldefen.main.data.domain.login.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.util2.FileLogger;

import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;

/**
 *  登录/注册流程-跳转创建会议页面行为
 */
public class CreateMeetingLoginRegFlowEndAction implements ILoginRegFlowEndAction {
    /**
     * Fixed serialization id; changing it stops instances written under the old id from being
     * deserialized.
     */
    private static final long serialVersionUID = -5545040287154630221L;
    private static final String TAG = "CreateMeetingLoginRegFlowEndAction";

    @Override
    public void invoke(@NonNull Activity activity) {
        FileLogger.debug(TAG, "CreateMeetingLoginRegFlowEndAction : invoke navigate to createMeeting page");
        MeetingPreviewNavigation.openCreateMeeting(activity);
    }
}
