/*
 * Declares the conference endpoints for Retrofit, which generates the implementation that
 * ConferenceApi obtains through ServiceFactory. Each method returns a Call that does nothing until
 * it is executed or enqueued, and each POSTs to its path. Every method except uploadFile is
 * @FormUrlEncoded, so each map entry becomes a URL-encoded form field. uploadFile is @Multipart
 * and sends each RequestBody in its @PartMap as a part named by the key. The paths begin with a
 * slash, so Retrofit resolves them against the base URL's host and drops any path the base URL
 * carries.
 */
package conference.api;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.conference.entity.ConferenceBean;
import com.telnevio.weldefen.main.data.conference.entity.CreateBookConfResponse;
import com.telnevio.weldefen.main.data.conference.participant.waitingroom.WaitingRoomMember;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.chat.ChatFileUpload;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.vp.home.history.RecordStateBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * ConferenceApi calls ServiceFactory.createService(ConferenceService.class) afresh in every method
 * and uses the result for a single call.
 */
public interface ConferenceService {

    /**
     * Answers with a List<Object> body. ConferenceApi.approveJoin fills conferenceUri and the
     * optional userIdList.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/approveJoin")
    Call<BaseEntity<List<Object>>> approveJoin(@FieldMap Map<String, String> params);

    /**
     * 创建预约会议接口
     *
     * @param params 参数
     * @return 预约会议信息
     */
    @FormUrlEncoded
    @POST("/tmt/conference/reserve/create")
    Call<BaseEntity<CreateBookConfResponse>> createReservation(@FieldMap Map<String, String> params);

    /**
     * 取消预约会议接口
     *
     * @param params 参数
     * @return 无
     */
    @FormUrlEncoded
    @POST("/tmt/conference/reserve/delete")
    Call<BaseEntity<Object>> deleteReservation(@FieldMap Map<String, String> params);

    /**
     * Takes the same form as approveJoin, plus addToBlackList as 1 or 0.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/denyJoin")
    Call<BaseEntity<List<Object>>> denyJoin(@FieldMap Map<String, String> params);

    /**
     * Besides conferenceUri, the form carries recordType, language and timeZone, as
     * ConferenceApi.startRecord builds it.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/startRecord")
    Call<BaseEntity<Object>> startRecord(@FieldMap Map<String, String> params);

    /**
     * 创建会议接口
     *
     * @param params 参数
     * @return 会议信息
     */
    @FormUrlEncoded
    @POST("/tmt/conference/createConference")
    Call<BaseEntity<ConferencePojo>> createConference(@FieldMap Map<String, String> params);

    /**
     * 获取会议成员列表
     *
     * @param params 参数
     * @return 会议成员(参加者)列表
     */
    @FormUrlEncoded
    @POST("/tmt/conference/getMemberList")
    Call<BaseEntity<List<ParticipantPojo>>> getMemberList(@FieldMap Map<String, String> params);

    /**
     * 编辑我的会议记录昵称
     *
     * @param params 参数
     * @return 无
     */
    @FormUrlEncoded
    @POST("/tmt/conference/updateUserConferenceNickname")
    Call<BaseEntity<Object>> updateNickname(@FieldMap Map<String, String> params);

    /**
     * Counterpart of startRecord; besides the common fields, the form needs only conferenceUri.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/stopRecord")
    Call<BaseEntity<Object>> stopRecord(@FieldMap Map<String, String> params);

    /**
     * 会议结束后获取正在录制的会议录制状态
     *
     * @param params 参数
     * @return 录制状态信息
     */
    @FormUrlEncoded
    @POST("/tmt/conference/getMyFinishedConferenceRecordStatus")
    Call<BaseEntity<List<RecordStateBean>>> getFinishedRecordStates(@FieldMap Map<String, String> params);

    /**
     * 分页获取已结束会议列表
     *
     * @param params 参数
     * @return 分页已结束会议列表
     */
    @FormUrlEncoded
    @POST("/tmt/conference/v2/getMyFinishedConferenceList")
    Call<BaseEntity<List<ConferenceBean>>> getFinishedConferences(@FieldMap Map<String, String> params);

    /**
     * 获取正在进行会议接口
     *
     * @param params 参数
     * @return 正在进行会议信息列表
     */
    @FormUrlEncoded
    @POST("/tmt/conference/getMyRunningConferenceList")
    Call<BaseEntity<List<ConferenceBean>>> getRunningConferences(@FieldMap Map<String, String> params);

    /**
     * 获取会议等待室成员列表
     *
     * @param params 参数
     * @return 等待室成员列表
     */
    @FormUrlEncoded
    @POST("/tmt/conference/getWaitingRoomMemberList")
    Call<BaseEntity<List<WaitingRoomMember>>> getWaitingRoomMembers(@FieldMap Map<String, String> params);

    /**
     * 修改等待室状态
     */
    @FormUrlEncoded
    @POST("/tmt/conference/updateWaitingRoomStatus")
    Call<BaseEntity<List<Object>>> updateWaitingRoomStatus(@FieldMap Map<String, String> params);

    /**
     * 加入会议
     */
    @FormUrlEncoded
    @POST("/tmt/conference/joinConference")
    Call<BaseEntity<ConferencePojo>> joinConference(@FieldMap Map<String, String> params);

    /**
     * 更新预约会议信息
     */
    @FormUrlEncoded
    @POST("/tmt/conference/reserve/update")
    Call<BaseEntity<Object>> updateReservation(@FieldMap Map<String, String> params);

    /**
     * isCloseRoom is sent with conferenceUri, as ConferenceApi.quitConference writes it.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/quitConference")
    Call<BaseEntity<Object>> quitConference(@FieldMap Map<String, String> params);

    /**
     * Sits under the v2 path like getFinishedConferences, and returns the same ConferencePojo type
     * as joinConference and createConference.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/v2/conferenceInfo")
    Call<BaseEntity<ConferencePojo>> getConferenceInfo(@FieldMap Map<String, String> params);

    // 文件上传
    @Multipart
    @POST("/tmt/conference/uploadFile")
    Call<BaseEntity<ChatFileUpload>> uploadFile(@PartMap Map<String, RequestBody> params);

    /**
     * Posts the value field and the optional deviceId built by ConferenceApi.addEvaluate.
     */
    @FormUrlEncoded
    @POST("/tmt/conference/addEvaluate")
    Call<BaseEntity<Object>> addEvaluate(@FieldMap Map<String, String> params);
}
