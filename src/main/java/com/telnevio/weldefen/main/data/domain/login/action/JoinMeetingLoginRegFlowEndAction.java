/*
 * Ends a login or registration flow by opening the join-meeting page. The conference id and user
 * name are kept as fields, so they travel with the action when it is serialized.
 */
package com.telnevio.weldefen.main.data.domain.login.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;

/**
 *  登录/注册流程-跳转加入会议页面行为
 */
public class JoinMeetingLoginRegFlowEndAction implements ILoginRegFlowEndAction {
    private static final long serialVersionUID = -2021725980844330115L;
    private static final String TAG = "JoinMeetingLoginRegFlowEndAction";

    private final String conferenceId;
    private final String username;

    public JoinMeetingLoginRegFlowEndAction(String conferenceId, String username) {
        this.conferenceId = conferenceId;
        this.username = username;
    }

    /**
     * Both boolean flags of NavJoinMeetingPageParams are passed as false; conferenceId and
     * username are passed unchanged, even when null.
     */
    @Override
    public void invoke(@NonNull Activity activity) {

        /* 跳转加入会议页面 */
        MeetingPreviewNavigation.openJoinMeeting(activity, new NavJoinMeetingPageParams(
                conferenceId,
                username,
                false,
                false));
    }
}
