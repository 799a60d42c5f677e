/*
 * Reports in-meeting user actions as named analytics events under the page name "InMeeting".
 * Methods that carry details build a fresh HashMap of parameters and pass it, with the event name,
 * to the inherited logEvent. Methods without details call logSimpleEvent instead. Booleans are
 * sent under "value" as 1 or 0. Enum arguments are sent as the strings returned by their getValue
 * methods.
 */
package com.telnevio.weldefen.main.analytics.inmeeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.analytics.poll.list.PollListAS;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class InMeetingAS extends BaseAnalyticsTracker {

    public InMeetingAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "InMeeting";
    }

    /**
     * 上报点击准入等候区成员的事件
     *
     * @param type 处理范围（单个/所有）
     * @param channel 触发渠道
     * @param status 状态
     */
    public void clickAdmitWaiting(@NonNull InMeetingConstants.ClickAdmitWaitingType type, @NonNull InMeetingConstants.ClickAdmitWaitingChannel channel, boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type.getValue());
        params.put("channel", channel.getValue());
        // A true status is sent as 1 and false as 0; every boolean in this class uses the same
        // integer encoding.
        params.put("value", status ? 1 : 0);
        logEvent("InMeeting_Click_AdmitWaiting", params);
    }

    /**
     * 上报点击主持人控制的事件
     */
    public void clickHostControl() {
        logSimpleEvent("InMeeting_Click_HostControl");
    }

    /**
     * 上报点击投票的事件
     * @param status 开关状态
     * @param isHost 是否是主持人
     */
    public void clickPoll(boolean status, boolean isHost) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", status ? 1 : 0);
        // The participant type comes from PollListAS.getParticipantType, so this event uses the
        // same host/participant values as the poll list tracker.
        params.put("type", PollListAS.getParticipantType(isHost));
        logEvent("InMeeting_Click_Poll", params);
    }

    /**
     * 上报点击投票共享视图的事件
     */
    public void clickPollShareView() {
        logSimpleEvent("InMeeting_Click_PollShareView");
    }

    /**
     * 上报点击投票视图的事件
     */
    public void clickPollView() {
        logSimpleEvent("InMeeting_Click_PollView");
    }

    /**
     * 上报点击移除等候区成员的事件
     *
     * @param type 处理范围（单个/所有）
     * @param status 状态
     */
    public void clickRemoveWaiting(@NonNull InMeetingConstants.ClickAdmitWaitingType type, boolean status) {
        // Unlike clickAdmitWaiting, this event records no channel, only the scope and the status.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type.getValue());
        params.put("value", status ? 1 : 0);
        logEvent("InMeeting_Click_RemoveWaiting", params);
    }

    /**
     * 上报会议锁定开关的结果
     *
     * @param status 开关状态
     */
    public void switchLock(boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", status ? 1 : 0);
        logEvent("InMeeting_Result_SwitchLock", params);
    }

    /**
     * 上报等候室开关的结果
     *
     * @param status        开关状态
     * @param disposalPlan  关闭时对等候区成员的处理计划
     */
    public void switchWaiting(boolean status, @Nullable InMeetingConstants.DisableWaitingRoomMemberDisposalPlan disposalPlan) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", status ? 1 : 0);
        // "waiting_member" is added only when the waiting room is switched off and a plan is
        // given; switching it on, or passing a null plan, sends just "value".
        if (!status && null != disposalPlan) {
            params.put("waiting_member", disposalPlan.getValue());
        }
        logEvent("InMeeting_Result_SwitchWaiting", params);
    }

}
