/*
 * Extends the vote state store with whole-vote operations: building default votes, questions and
 * options; loading, fetching and refreshing votes; and saving, starting, ending, joining, deleting
 * and switching result visibility, most reporting through a ResultCallback. InitParams carries the
 * optional conference URI passed to initParams.
 */
package app.vote.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import app.callback2.LabeledFlag;
import app.callback2.ResultCallback;

/**
 * VoteDataStore 的扩展接口，包含业务方法
 */
public interface VoteOperations extends VoteDataStore {

    /**
     * 初始化参数
     */
    class InitParams {

        /**
         * May be null when no conference URI is available; nothing in this class checks it.
         */
        @Nullable
        private final String conferenceUri;

        public InitParams(@Nullable String conferenceUri) {
            this.conferenceUri = conferenceUri;
        }

        @Nullable
        public String getConferenceUri() {
            return conferenceUri;
        }

        @Override
        public String toString() {
            // String concatenation prints a missing URI as the text null inside the quotes.
            return "InitParams{" +
                    "conferenceUri='" + conferenceUri + '\'' +
                    '}';
        }

    }

    void initParams(@NonNull InitParams params);

    /**
     * 发布投票
     *
     * @param context  the context
     * @param vote     the Vote object
     * @param callback the callback
     */
    void saveVote(
            @NonNull Context context,
            @NonNull VoteModel vote,
            @NonNull ResultCallback<Void> callback
    );

    /**
     * 停止投票
     *
     * @param callback the callback
     */
    void startVote(@NonNull Context context, @NonNull VoteModel vote, @NonNull ResultCallback<Void> callback);

    /**
     * 保存投票
     */
    void endVote(@NonNull Context context, @NonNull VoteModel vote, @NonNull ResultCallback<Void> callback);

    /**
     * 提交投票
     *
     * @param context         the context
     * @param conferenceUri   the conference uri(nullable)
     * @param vote            the Vote object
     * @param resultCallback the callback
     */
    void participateVote(
            @NonNull Context context,
            @Nullable String conferenceUri,
            @NonNull VoteModel vote,
            @NonNull ResultCallback<Void> resultCallback
    );


    /**
     * 关闭投票
     */
    void deleteVote(@NonNull Context context, @NonNull String voteId, @NonNull ResultCallback<Void> callback);

    /**
     * 删除投票
     */
    void loadVoteDetail(@NonNull Context context, @NonNull String voteId, @NonNull ResultCallback<Void> callback);

    /**
     * Reports a Boolean result, unlike the Void callbacks of the other remote operations.
     */
    void switchVoteResultPublic(@NonNull Context context, @NonNull VoteModel vote, @NonNull ResultCallback<Boolean> resultCallback);

    /**
     * Declared non-null, so implementations must return a model even when no vote data exists yet.
     */
    @NonNull
    VoteModel createDefaultVoteModel(@NonNull Context appContext);

    /**
     * Takes the vote and question positions as plain ints; the signature imposes no range on them.
     */
    @NonNull
    VoteModel.Option createOption(@NonNull Context appContext, int voteIndex, int questionIndex);

    @NonNull
    VoteModel.Question createQuestion(@NonNull Context appContext, int voteIndex, int questionIndex);

    void loadVotes(@NonNull Context appContext, boolean open);

    void refreshVoteDetail(@NonNull Context appContext, @NonNull String voteId, boolean show);

    void fetchVotes(@NonNull Context appContext, boolean show);

    /**
     * Status arrives as LabeledFlag values through its own LiveData, separate from the
     * current-vote and list streams inherited from VoteDataStore.
     */
    LiveData<LabeledFlag> observeVoteStatus();
}
