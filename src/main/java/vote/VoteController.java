/*
 * Gives the vote UI one entry point to its data, initial parameters and state flags. Loading is
 * exposed as observable LiveData, a VoteProcess can be attached or cleared with null, and
 * navigation goes through typed actions.
 */
package vote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.vp.meeting.vote.VoteNavigationAction;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteProcess;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import app.vote.data.VoteOperations;

public interface VoteController {

    @NonNull
    VoteOperations getVoteData();

    @NonNull
    VoteInitParams getInitParams();

    void release();

    boolean isVoteStarted();

    boolean isVoteActive();

    boolean isVoteOpen();

    LiveData<Boolean> getLoadingState();

    void setVoteProcess(@Nullable VoteProcess process);

    <T> void navigate(@NonNull VoteNavigationAction<T> action);
}
