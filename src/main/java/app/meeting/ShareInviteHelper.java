/*
 * Builds invitation text for a meeting and passes it to the share flow. The invite link is the web
 * base URL followed by /i/ and the URL-encoded invite id. The text comes from string templates
 * filled with the signed-in user's name, the app name, the meeting details and that link.
 * shareInvite reads the current conference from ConferenceMemory and chooses between the
 * booked-meeting text, which adds a time range and GMT offset, and the plain meeting text.
 */
package app.meeting;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.utils.CommonUtil;

import java.net.URLEncoder;
import java.util.TimeZone;

import app.conference.ConferenceMemory;
import app.endpoint.WebUrls;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.ShareUtils;

public class ShareInviteHelper {
    /**
     * URLEncoder applies form encoding, so a space becomes a plus sign; for example, id "ab 12"
     * gives the base URL plus "/i/ab+12". If encoding throws, the error is logged and the raw id
     * is used instead.
     */
    public static String buildInviteLink(String inviteId) {
        String baseUrl = WebUrls.getBaseUrl();
        StringBuffer stringBuffer = new StringBuffer();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("/i");
        try {
            inviteId = URLEncoder.encode(inviteId, "utf-8");
        } catch (Exception e) {
            FileLogger.error("Protocol", ExceptionUtils.getStackTraceString(e));
        }
        pathBuilder.append("/" + inviteId);
        stringBuffer.append(baseUrl).append(pathBuilder.toString());
        return stringBuffer.toString();
    }

    /**
     * The start is formatted as date and time and the end as time only, both in the device's
     * default zone, followed by the device's GMT offset. The end therefore carries no date of its
     * own. The nine format arguments must stay in the order the template's placeholders expect.
     */
    public static String getInviteToJoinBookMeetingContent(String confName, String confInviteId, String hostName, long startTime, long endTime) {
        FileLogger.debug("ShareHandler", "getInviteToJoinBookMeetingContent confName=" + confName + ",confInviteId=" + confInviteId + ", hostName = " + hostName + ", startTime=" + startTime + ", endTime=" + endTime);
        String inviteLink = buildInviteLink(confInviteId);
        FileLogger.debug("Protocol", "getInviteUserToJoinMeeting result=" + inviteLink);
        String appName = BaseApplication.getInstance().getString(R.string.app_name);
        String startTimeText = TimeUtils.millis2String(startTime, "yyyy/MM/dd HH:mm");
        String endTimeText = TimeUtils.millis2String(endTime, "HH:mm");
        String gmtOffset = CommonUtil.getGmtOffset(TimeZone.getDefault());
        String username = AccountMemory.getInstance().getUsername();
        return BaseApplication.getInstance().getString(R.string.invite_user_join_book_meeting_content, username, appName, confName, startTimeText, endTimeText, gmtOffset, hostName, confInviteId, inviteLink);
    }

    /**
     * Builds the same kind of text as the booked variant but without times, passing six arguments
     * in the order the template's placeholders expect.
     */
    private static String getInviteToJoinMeetingContent(String confName, String confInviteId, String hostName) {
        FileLogger.debug("ShareHandler", "getInviteToJoinMeetingContent confName=" + confName + ",confInviteId=" + confInviteId + ", hostName = " + hostName);
        String inviteLink = buildInviteLink(confInviteId);
        FileLogger.debug("Protocol", "getInviteUserToJoinMeeting result=" + inviteLink);
        String appName = BaseApplication.getInstance().getString(R.string.app_name);
        String username = AccountMemory.getInstance().getUsername();
        return BaseApplication.getInstance().getString(R.string.invite_user_join_meeting_content, username, appName, confName, hostName, confInviteId, inviteLink);
    }

    public static void shareBookMeeting(Context context, String confName, String confInviteId, String hostName, long startTime, long endTime) {
        ShareUtils.shareText(context, context.getString(R.string.share), getInviteToJoinBookMeetingContent(confName, confInviteId, hostName, startTime, endTime));
    }

    public static void shareInvite(Context context) {
        String confName = ConferenceMemory.getInstance().getConferenceInfo().getConfName();
        String confInviteId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        String hostName = ConferenceMemory.getInstance().getConferenceInfo().getHostName();
        // Conference type 3 is a booked meeting with start and end times
        if (ConferenceMemory.getInstance().getConferenceInfo().getConfType() == 3) {
            shareBookMeeting(context, confName, confInviteId, hostName, ConferenceMemory.getInstance().getConferenceInfo().getConfStartTime(), ConferenceMemory.getInstance().getConferenceInfo().getConfEndTime());
        } else {
            shareMeeting(context, confName, confInviteId, hostName);
        }
    }

    /**
     * Shares the plain meeting text under the localized share title.
     */
    public static void shareMeeting(Context context, String confName, String confInviteId, String hostName) {
        ShareUtils.shareText(context, context.getString(R.string.share), getInviteToJoinMeetingContent(confName, confInviteId, hostName));
    }
}
