/*
 * Static client for the conference vote endpoints. Each method builds a fresh string map, fills
 * the shared common parameters first, adds its own keys, gets a VoteService from ServiceFactory
 * and passes the resulting Call with the caller's BusinessCallback to sendRequest. It returns the
 * int that sendRequest gives. List arguments such as vote lists and answers are sent as single
 * strings the caller has already built.
 */
package app.vote;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class VoteApi extends CommonRequestParams {

    public static int createVotes(@NonNull String conferenceUri,
                                  @NonNull String voteList,
                                  BusinessCallback<BaseEntity<Object>> businessCallback) {
        // Common parameters go in first, so any same-named key put afterwards replaces the common
        // value in the HashMap.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        // The whole vote list is one string field; this method does no encoding of its own.
        params.put("voteList", voteList);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.createVote(params);

        return sendRequest(call, businessCallback);
    }

    /**
     * Same parameters as createVotes, posted to the update endpoint instead.
     */
    public static int updateVotes(@NonNull String conferenceUri,
                                  @NonNull String voteList,
                                  BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteList", voteList);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.updateVote(params);

        return sendRequest(call, businessCallback);
    }

    public static int deleteVote(@NonNull String conferenceUri,
                                 @NonNull String voteIdList,
                                 BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        // The id list string is sent under the key voteId, the same key the single-vote methods
        // use.
        params.put("voteId", voteIdList);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.deleteVote(params);

        return sendRequest(call, businessCallback);
    }

    /**
     * Only the conference is sent. The callback gets the payload typed as a List of VoteModel.
     */
    public static int listVotes(@NonNull String conferenceUri,
                                BusinessCallback<BaseEntity<List<VoteModel>>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<List<VoteModel>>> call = service.listVotes(params);

        return sendRequest(call, businessCallback);
    }

    /**
     * Fetches one vote; the payload is typed as a single VoteModel.
     */
    public static int getVote(@NonNull String conferenceUri,
                              @NonNull String voteId,
                              BusinessCallback<BaseEntity<VoteModel>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<VoteModel>> call = service.getVote(params);

        return sendRequest(call, businessCallback);
    }

    public static int launchVote(@NonNull String conferenceUri,
                                 @NonNull String voteId,
                                 BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.launchVote(params);

        return sendRequest(call, businessCallback);
    }

    public static int participateVote(@NonNull String conferenceUri,
                                      @NonNull String voteId,
                                      @Nullable String nickName,
                                      @NonNull String answerList,
                                      BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);
        // For a null or empty name the nickname key is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }
        // The answers string is sent under the key questions.
        params.put("questions", answerList);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.participateVote(params);

        return sendRequest(call, businessCallback);
    }

    /**
     * Uses the same conference and vote id parameters as launchVote; only the service method
     * differs.
     */
    public static int stopVote(@NonNull String conferenceUri,
                               @NonNull String voteId,
                               BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.stopVote(params);

        return sendRequest(call, businessCallback);
    }

    /**
     * Publishing and unpublishing results both send the same two keys; they differ only in the
     * endpoint called.
     */
    public static int publishResult(@NonNull String conferenceUri,
                                    @NonNull String voteId,
                                    BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.publishResult(params);

        return sendRequest(call, businessCallback);
    }

    public static int unPublishResult(@NonNull String conferenceUri,
                                      @NonNull String voteId,
                                      BusinessCallback<BaseEntity<Object>> businessCallback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", conferenceUri);
        params.put("voteId", voteId);

        VoteService service = ServiceFactory.createService(VoteService.class);
        Call<BaseEntity<Object>> call = service.unPublishResult(params);

        return sendRequest(call, businessCallback);
    }

}
