/*
 * Builds and sends the conference HTTP requests: each static method fills a fresh parameter map,
 * turns it into a Retrofit call on ConferenceService and hands that call, with the caller's
 * callback, to sendRequest, returning its int result. Form requests start with fillCommonParams
 * and then add their own keys, so a key added later replaces any same-named key it set. Optional
 * strings are left out when TextUtils.isEmpty is true, while required ones are put as given.
 * Booleans travel as "1" or "0" and numbers as decimal strings. The file upload instead builds a
 * multipart map of RequestBody parts.
 */
package conference.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.ellevik.teameet.component.SubtitleConstant;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.conference.entity.ConferenceBean;
import com.telnevio.weldefen.main.data.conference.entity.CreateBookConfResponse;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.chat.ChatFileUpload;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.home.history.RecordStateBean;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import session.SessionExpiredBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * fillCommonParams, buildBodyParts, sendRequest and the MEDIA_ constants are used unqualified and
 * come from CommonRequestParams. Every method is static and the class keeps no state of its own.
 */
public class ConferenceApi extends CommonRequestParams {

    /**
     * Asks the server to admit waiting users. userIdList is passed through as one string, in
     * whatever joined form the caller built. When it is null or empty, the key is left out rather
     * than sent blank.
     */
    public static int approveJoin(String conferenceUri, String userIdList, SessionExpiredBase<BaseEntity<List<Object>>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        // conferenceUri is put unconditionally, and Retrofit refuses a null value inside a
        // @FieldMap when it builds the request. A null URI therefore makes the call fail instead
        // of sending an empty field.
        params.put("conferenceUri", conferenceUri);

        if (!TextUtils.isEmpty(userIdList)) params.put("userIdList", userIdList);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<Object>>> call = service.approveJoin(params);
        return sendRequest(call, callback);
    }

    /**
     * 取消预约会议
     *
     * @param conferenceId 预约会议ID
     * @return 请求request ID
     */
    public static int deleteReservation(String conferenceId, SessionExpiredBase<BaseEntity<Object>> callback) {
        // The body is just the common fields plus conferenceId, with no emptiness check on the ID.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceId", conferenceId);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.deleteReservation(params);
        return sendRequest(call, callback);
    }

    /**
     * Builds the same map as approveJoin and adds addToBlackList, sent as "1" when true and "0"
     * when false. Denying with the flag set therefore sends addToBlackList=1.
     */
    public static int denyJoin(String conferenceUri, String userIdList, boolean addToBlackList, SessionExpiredBase<BaseEntity<List<Object>>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);

        if (!TextUtils.isEmpty(userIdList)) params.put("userIdList", userIdList);

        params.put("addToBlackList", addToBlackList ? "1" : "0");

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<Object>>> call = service.denyJoin(params);
        return sendRequest(call, callback);
    }

    /**
     * 修改我的会议记录昵称
     */
    public static int updateNickname(String conferenceUri, String userUri, String arg, SessionExpiredBase<BaseEntity<Object>> callback) {
        // userUri travels under the key targetCode and arg under nickname, so the server never
        // sees the Java parameter names.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        params.put("targetCode", userUri);
        params.put("nickname", arg);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.updateNickname(params);
        return sendRequest(call, callback);
    }

    /**
     * 结束录制
     */
    public static int stopRecord(String conferenceUri, SessionExpiredBase<BaseEntity<Object>> callback) {
        // Sends only the common fields and conferenceUri. ConferenceApi.sendRequest is the same
        // inherited method that other methods call unqualified.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.stopRecord(params);

        return ConferenceApi.sendRequest(call, callback);
    }

    /**
     * The form body holds only what fillCommonParams adds; the callback is the sole argument.
     */
    public static int getFinishedRecordStates(SessionExpiredBase<BaseEntity<List<RecordStateBean>>> callback) {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);

        ConferenceService conferenceService = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<RecordStateBean>>> request = conferenceService.getFinishedRecordStates(params);

        return ConferenceApi.sendRequest(request, callback);
    }

    /**
     * Both values are sent as decimal strings with no range check. Page 2 with pageSize 20 sends
     * page=2 and pageSize=20, and zero or negative values reach the server unchanged.
     */
    public static int getFinishedConferences(int page, int pageSize, SessionExpiredBase<BaseEntity<List<ConferenceBean>>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<ConferenceBean>>> call = service.getFinishedConferences(params);
        return sendRequest(call, callback);
    }

    /**
     * Like getFinishedRecordStates, the body holds only the common fields.
     */
    public static int getRunningConferences(SessionExpiredBase<BaseEntity<List<ConferenceBean>>> callback) {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);

        ConferenceService conferenceService = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<ConferenceBean>>> request = conferenceService.getRunningConferences(params);

        return ConferenceApi.sendRequest(request, callback);
    }


    /**
     * 获取会议等待室成员列表
     */
    public static int getWaitingRoomMembers(String conferenceUri, String cursor, SessionExpiredBase<BaseEntity<List<WaitingRoomMember>>> callback) {
        // cursor is sent under the key codeList, and only when it is non-empty. A null or empty
        // cursor leaves the key out.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        if (!TextUtils.isEmpty(cursor)) {
            params.put("codeList", cursor);
        }

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<WaitingRoomMember>>> call = service.getWaitingRoomMembers(params);
        return sendRequest(call, callback);
    }

    /**
     * 获取会议成员列表
     *
     * @param conferenceUri 会议URI
     * @param callback      回调
     */
    public static int getMemberList(String conferenceUri, String cursor, SessionExpiredBase<BaseEntity<List<ParticipantPojo>>> callback) {
        // Builds the same map as getWaitingRoomMembers, again sending cursor as codeList. It calls
        // getMemberList instead and parses a ParticipantPojo list.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        if (!TextUtils.isEmpty(cursor)) {
            params.put("codeList", cursor);
        }

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<ParticipantPojo>>> call = service.getMemberList(params);
        return sendRequest(call, callback);
    }

    /**
     * calling is sent as the value field, so 4 becomes value=4. deviceId comes from
     * AccountMemory.getOrCreateUuid and is left out when that returns null or empty.
     */
    public static int addEvaluate(String conferenceUri, int calling, SessionExpiredBase<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        params.put("value", String.valueOf(calling));

        String deviceId = AccountMemory.getInstance().getOrCreateUuid();
        if (!TextUtils.isEmpty(deviceId)) params.put("deviceId", deviceId);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.addEvaluate(params);
        return sendRequest(call, callback);
    }

    /**
     * 修改等待室状态
     */
    public static int updateWaitingRoomStatus(String conferenceUri, boolean status, boolean memberActionNeedAuth, SessionExpiredBase<BaseEntity<List<Object>>> callback) {
        // status maps true to "1", but memberAction is inverted: memberActionNeedAuth true sends
        // memberAction=0, and false sends 1. Enabling the room with auth required therefore sends
        // status=1 and memberAction=0.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        params.put("status", status ? "1" : "0");
        params.put("memberAction", memberActionNeedAuth ? "0" : "1");

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<List<Object>>> call = service.updateWaitingRoomStatus(params);
        return sendRequest(call, callback);
    }

    /**
     * 加入会议
     */
    public static int joinConference(String conferenceId, String userConferenceName, int forceJoin, int subtitle, int translate, int localAudio, int localVideo, SessionExpiredBase<BaseEntity<ConferencePojo>> callback) {
        // forceJoin, subtitle, translate, localAudio and localVideo are ints written as decimals.
        // forceJoin uses string concatenation and the rest use String.valueOf, which gives the
        // same text. voiceLanguage is always added from SubtitleConstant.getLanguageName(true),
        // while userConferenceName and deviceId are added only when non-empty.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceId", conferenceId);
        if (!TextUtils.isEmpty(userConferenceName)) params.put("userConferenceName", userConferenceName);

        String deviceId = AccountMemory.getInstance().getOrCreateUuid();
        if (!TextUtils.isEmpty(deviceId)) params.put("deviceId", deviceId);

        params.put("forceJoin", forceJoin + "");

        params.put("subtitle", String.valueOf(subtitle));
        params.put("translate", String.valueOf(translate));
        params.put("voiceLanguage", SubtitleConstant.getLanguageName(true));
        params.put("localAudio", String.valueOf(localAudio));
        params.put("localVideo", String.valueOf(localVideo));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<ConferencePojo>> call = service.joinConference(params);
        return sendRequest(call, callback);
    }

    /**
     * 更新预约会议信息
     */
    public static int updateReservation(String conferenceName, String conferenceId, long startTime, long endTime, int asrEnable, int syncCalendar, int isWatingRoom, SessionExpiredBase<BaseEntity<Object>> callback) {
        // startTime and endTime are longs sent as decimal text, with no check that the end follows
        // the start. The isWatingRoom argument goes out under the key waitingRoom.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceName", conferenceName);
        params.put("conferenceId", conferenceId);
        params.put("startTime", startTime + "");
        params.put("endTime", endTime + "");
        params.put("asrEnable", asrEnable + "");
        params.put("syncCalendar", syncCalendar + "");
        params.put("waitingRoom", String.valueOf(isWatingRoom));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.updateReservation(params);
        return sendRequest(call, callback);
    }

    /**
     * isCloseRoom is sent as decimal text next to conferenceUri, with no range check.
     */
    public static int quitConference(String conferenceUri, int isCloseRoom, SessionExpiredBase<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        params.put("isCloseRoom", isCloseRoom + "");

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.quitConference(params);
        return sendRequest(call, callback);
    }

    /**
     * recordType must not be null, because getValue is called on it before any request is made.
     * language comes from CommonUtil.getSystemLanguage and timeZone from CommonUtil.getGmtOffset
     * on the device's default zone, both read at call time.
     */
    public static int startRecord(String conferenceUri, @NonNull RecordConstant.RecordType recordType, SessionExpiredBase<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);
        params.put("recordType", String.valueOf(recordType.getValue()));
        params.put("language", CommonUtil.getSystemLanguage());
        String offsetString = CommonUtil.getGmtOffset(TimeZone.getDefault());
        params.put("timeZone", offsetString);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<Object>> call = service.startRecord(params);

        return ConferenceApi.sendRequest(call, callback);
    }

    /**
     * userConferenceName is always sent: when null or empty it falls back to
     * CommonUtil.getUserIdentifier(). conferenceName, userConferenceId and deviceId are added only
     * when non-empty, and forceCreate goes out as 1 or 0.
     */
    public static int createConference(String conferenceName, String userConferenceName, String userConferenceId,
                                       boolean forceCreate, int localAudio, int localVideo,
                                       SessionExpiredBase<BaseEntity<ConferencePojo>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        if (!TextUtils.isEmpty(conferenceName)) params.put("conferenceName", conferenceName);
        params.put("userConferenceName",
                TextUtils.isEmpty(userConferenceName) ? CommonUtil.getUserIdentifier() : userConferenceName);
        if (!TextUtils.isEmpty(userConferenceId)) params.put("userConferenceId", userConferenceId);

        String deviceId = AccountMemory.getInstance().getOrCreateUuid();
        if (!TextUtils.isEmpty(deviceId)) params.put("deviceId", deviceId);

        params.put("forceCreate", forceCreate ? "1" : "0");
        params.put("voiceLanguage", SubtitleConstant.getLanguageName(true));
        params.put("localAudio", String.valueOf(localAudio));
        params.put("localVideo", String.valueOf(localVideo));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<ConferencePojo>> call = service.createConference(params);
        return sendRequest(call, callback);
    }

    /**
     * Sends the same fields as updateReservation except conferenceId. conferenceName is put even
     * when empty.
     */
    public static int createReservation(String conferenceName, long startTime, long endTime,
                                        int asrEnable, int syncCalendar, int isWatingRoom, SessionExpiredBase<BaseEntity<CreateBookConfResponse>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceName", conferenceName);
        params.put("startTime", startTime + "");
        params.put("endTime", endTime + "");
        params.put("asrEnable", asrEnable + "");
        params.put("syncCalendar", syncCalendar + "");
        params.put("waitingRoom", String.valueOf(isWatingRoom));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<CreateBookConfResponse>> call = service.createReservation(params);
        return sendRequest(call, callback);
    }

    /**
     * Sends only the common fields and conferenceUri, and parses the same ConferencePojo type that
     * join and create return.
     */
    public static int getConferenceInfo(String conferenceUri, SessionExpiredBase<BaseEntity<ConferencePojo>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);

        params.put("conferenceUri", conferenceUri);

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<ConferencePojo>> call = service.getConferenceInfo(params);
        return sendRequest(call, callback);
    }

    // 文件上传
    public static int uploadFile(String conferenceUri, File file, BusinessCallback<BaseEntity<ChatFileUpload>> callback) {
        // Parts are RequestBody values and fillCommonParams is not used; buildBodyParts is called
        // on this map instead. The callback is a BusinessCallback rather than a
        // SessionExpiredBase.
        Map<String, RequestBody> params = new HashMap<>();

        // OkHttp reads the file when the body is written, not here, so the file must still exist
        // until the request is sent. The part key below becomes name="file"; filename="<file
        // name>" in Content-Disposition, so /sdcard/a.png gives filename="a.png".
        RequestBody requestBody = RequestBody.create(MEDIA_OCTET_STREAM, file);

        // 通过 part 名称携带文件名
        params.put("file\"; filename=\"" + FileUtils.getFileName(file), requestBody);

        // Runs after the file part and before the text fields. Any key it sets named
        // conferenceUri, fileName or type is replaced by the puts below.
        buildBodyParts(params);

        // Each text field is its own part with the MEDIA_MARKDOWN type.
        params.put("conferenceUri", RequestBody.create(MEDIA_MARKDOWN, conferenceUri));
        // The fileName field is the file's name and is separate from the filename inside the file
        // part.
        params.put("fileName", RequestBody.create(MEDIA_MARKDOWN, FileUtils.getFileName(file)));
        // type is the fixed value img for every upload, whatever the file holds.
        params.put("type", RequestBody.create(MEDIA_MARKDOWN, "img"));

        ConferenceService service = ServiceFactory.createService(ConferenceService.class);
        Call<BaseEntity<ChatFileUpload>> call = service.uploadFile(params);
        return sendRequest(call, callback);
    }
}
