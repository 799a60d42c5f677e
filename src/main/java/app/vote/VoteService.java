/*
 * Retrofit declaration of the vote endpoints. Every method posts its map as form-urlencoded fields
 * to a path under the vote prefix and returns a Call wrapping a BaseEntity, which the caller still
 * has to run.
 */
package app.vote;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VoteService {

    @FormUrlEncoded
    @POST("/tmt/vote/create")
    Call<BaseEntity<Object>> createVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/update")
    Call<BaseEntity<Object>> updateVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/delete")
    Call<BaseEntity<Object>> deleteVote(@FieldMap Map<String, String> params);

    /**
     * Listing and getting are POSTs too. Their payloads are a List of VoteModel and a single
     * VoteModel; every other endpoint's payload is an untyped Object.
     */
    @FormUrlEncoded
    @POST("/tmt/vote/list")
    Call<BaseEntity<List<VoteModel>>> listVotes(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/get")
    Call<BaseEntity<VoteModel>> getVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/launch")
    Call<BaseEntity<Object>> launchVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/participate")
    Call<BaseEntity<Object>> participateVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/stop")
    Call<BaseEntity<Object>> stopVote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/publishResult")
    Call<BaseEntity<Object>> publishResult(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/vote/unPublishResult")
    Call<BaseEntity<Object>> unPublishResult(@FieldMap Map<String, String> params);
}
