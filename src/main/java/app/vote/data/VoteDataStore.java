/*
 * Contract for vote state. Readers get the current vote and the vote list as snapshots or as
 * LiveData. Writers replace the list, update or upsert a vote, remove one, and register or release
 * the share page ids that VoteDataHolder uses to gate detail updates.
 */
package app.vote.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;

/**
 * 投票数据存储接口
 */
public interface VoteDataStore {

    void updateVoteDetail(VoteModel voteDetailModel);

    void updateVoteList(@Nullable List<VoteModel> voteList);

    @Nullable
    VoteModel getCurrentVote();

    @Nullable
    VoteModel getVoteById(@NonNull String voteId);

    LiveData<VoteModel> observeCurrentVote();

    LiveData<List<VoteModel>> observeVoteList();

    void upsertVote(VoteModel voteModel);

    void addOrUpdateVoteDetail(final VoteModel voteModel, boolean syncList, boolean appendIfNotExist);

    void addSharePage(@NonNull String pageId);

    void removeSharePage(@NonNull String pageId);

    void removeVote(VoteModel voteModel, boolean syncList);

}
