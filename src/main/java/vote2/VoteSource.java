/*
 * Contract for creating a new vote, question or option, where the count or position passed in sets
 * the displayed number, and for telling whether a vote id belongs to a locally created vote.
 */
package vote2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

public interface VoteSource {
    @NonNull
    VoteModel createVote(@NonNull Context context, int voteCount);

    @NonNull
    VoteModel.Question createQuestion(@NonNull Context context, int questionId, int currentQuestionCount);

    @NonNull
    VoteModel.Option createOption(@NonNull Context context, int optionId, int currentOptionCount);

    /**
     * Accepts null.
     */
    boolean isLocalVoteId(String voteId);
}
