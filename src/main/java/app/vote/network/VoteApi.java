/*
 * Declares the vote operations a caller can run: listing and fetching votes, creating and updating
 * them in batches, resetting, participating, ending, publishing results, withdrawing and deleting.
 * None returns a value; each outcome goes to the supplied BusinessCallback as a BaseEntity, with
 * Object as the payload type for the write operations.
 */
package app.vote.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;

public interface VoteApi {

    /**
     * The only method keyed by a meeting id; the others take a conference URI.
     */
    void getVoteList(@NonNull String meetingId, @NonNull BusinessCallback<BaseEntity<List<VoteModel>>> callback);

    void resetVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    /**
     * Takes a whole list of votes in one call, as createVote does.
     */
    void updateVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull List<VoteModel> votes, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    /**
     * nickName is the only nullable argument and is passed on to the request unchanged.
     */
    void participateVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @Nullable String nickName, @NonNull VoteModel model, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    void endVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    /**
     * Like getVoteList, this read takes no Context, unlike the write operations.
     */
    void getVoteDetail(@NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<VoteModel>> callback);

    void publishVoteResult(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    /**
     * voteIdList is a single String, not a List.
     */
    void deleteVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteIdList, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    void withdrawVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback);

    void createVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull List<VoteModel> votes, @NonNull BusinessCallback<BaseEntity<Object>> callback);
}
