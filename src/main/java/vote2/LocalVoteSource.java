/*
 * Builds locally created drafts of votes, questions and options. A new vote gets one question by
 * default, and each question gets two options. Question ids come from the vote's counter and
 * option ids from the question's counter. Display titles use 1-based numbers taken from the counts
 * passed in. Vote ids carry a "local_" prefix so isLocalVoteId can tell local drafts apart from
 * other ids.
 */
package vote2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import app.util2.FileLogger;

public class LocalVoteSource implements VoteSource {

    // region 常量
    private static final String TAG = "LocalVoteSource";
    // endregion

    // region 实现

    @Override
    @NonNull
    public VoteModel createVote(@NonNull Context context, int voteCount) {
        // Defaults to one question.
        return createVoteWithQuestions(context, voteCount, 1);
    }

    @NonNull
    public VoteModel createVoteWithQuestions(@NonNull Context context, int voteCount, int defaultAddQuestionCount) {
        FileLogger.debug(TAG, "createVoteModel voteCount: " + voteCount + ",defaultAddQuestionCount: " + defaultAddQuestionCount);
        VoteModel voteModel = new VoteModel();
        voteModel.setCreatedByLocal(true);
        // The "local_" prefix here is the marker isLocalVoteId checks, so the two must stay in
        // step.
        voteModel.setVoteId("local_" + CommonUtil.generateUuid());
        voteModel.setAnonymous(0);
        // The title number is voteCount + 1. For example, with 2 existing votes the new one is
        // titled with "3".
        voteModel.setTitle(context.getString(R.string.tmt_vote__vote_title_with_n, String.valueOf(voteCount + 1)));
        voteModel.setResultPublished(0);
        voteModel.setJoined(0);
        voteModel.setStatus(0);
        for (int i = 0; i < defaultAddQuestionCount; i++) {
            // The id comes from the vote's incremented question counter, and the title number
            // comes from the loop position. With the default of one question, the single question
            // is titled with "1".
            VoteModel.Question question = createQuestion(context, voteModel.incrementAndGetQuestionCount(), i);
            voteModel.addQuestion(question);
        }
        return voteModel;
    }

    @Override
    @NonNull
    public VoteModel.Question createQuestion(@NonNull Context context, int questionId, int currentQuestionSize) {
        // Defaults to two options per question.
        return createQuestionWithOptions(context, questionId, currentQuestionSize, 2);
    }

    @NonNull
    public VoteModel.Question createQuestionWithOptions(
            @NonNull Context context,
            int questionId,
            int currentQuestionSize,
            int defaultAddOptionCount) {
        FileLogger.debug(TAG, "createQuestion questionId: " + questionId + ",currentQuestionSize: " + currentQuestionSize + ",defaultAddOptionCount: " + defaultAddOptionCount);
        VoteModel.Question question = new VoteModel.Question();
        question.setQuestionId(questionId);
        // currentQuestionSize is zero-based, so a value of 0 gives the title number "1".
        question.setTitle(context.getString(R.string.tmt_vote__question_with_n, String.valueOf(currentQuestionSize + 1)));
        question.setType(0);
        for (int i = 0; i < defaultAddOptionCount; i++) {
            // With the default of 2, options get ids from the question's counter and titles
            // numbered "1" and "2".
            VoteModel.Option option = createOption(context, question.incrementAndGetOptionCount(), i);
            question.addOption(option);
        }
        return question;
    }

    @Override
    @NonNull
    public VoteModel.Option createOption(@NonNull Context context, int optionId, int currentOptionSize) {
        FileLogger.debug(TAG, "createOption optionId: " + optionId + ",currentOptionSize: " + currentOptionSize);
        VoteModel.Option option = new VoteModel.Option();
        option.setOptionId(optionId);
        // Like questions, the display number is currentOptionSize + 1 and is independent of
        // optionId.
        option.setOptionDesc(context.getString(R.string.tmt_vote__option_with_n, String.valueOf(currentOptionSize + 1)));
        return option;
    }

    @Override
    public boolean isLocalVoteId(String voteId) {
        // Null or empty ids return false. "local_ab12" returns true, and an id without the prefix
        // returns false.
        return !TextUtils.isEmpty(voteId) && voteId.startsWith("local_");
    }
    // endregion
}
