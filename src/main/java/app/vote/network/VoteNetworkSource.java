/*
 * Implements the vote contract by delegating every operation to static methods on
 * app.vote.VoteApi, which shares its simple name with the interface implemented here. Create and
 * update first flatten their vote models into one JSON array string with buildVoteJson, and
 * participation builds a per-question selection array, before handing the string on. No method
 * here reads its Context argument, and each callback is handed straight to the delegate.
 */
package app.vote.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteNetworkSource implements VoteApi {
    /**
     * Output shape is [{"voteId"?, "anonymous", "title", "questions":[{"questionId", "title",
     * "type", "options":[{"optionId", "optionDesc"}]}]}], where voteId appears only when haveId is
     * true. When CollectionUtils reports the list empty, the loop is skipped and the result is
     * "[]".
     */
    private String buildVoteJson(@NonNull List<VoteModel> votes, boolean haveId) {
        JSONArray array = new JSONArray();
        if (CollectionUtils.isListNotEmpty(votes)) {
            for (VoteModel vote : votes) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The object is appended before it is filled, so if a later put throws, the
                    // partly filled object stays in the array and the loop moves on to the next
                    // vote.
                    array.put(jsonObject);
                    if (haveId)
                        jsonObject.put("voteId", vote.getVoteId());
                    jsonObject.put("anonymous", vote.getAnonymous());
                    jsonObject.put("title", vote.getTitle());
                    JSONArray questions = new JSONArray();
                    jsonObject.put("questions", questions);
                    List<VoteModel.Question> questionList = vote.getOrCreateQuestions();
                    for (VoteModel.Question question : questionList) {
                        JSONObject object = new JSONObject();
                        // Same order here: the question is in the output before its fields, so a
                        // failure leaves it partial and abandons the rest of this vote's
                        // questions.
                        questions.put(object);
                        object.put("questionId", question.getQuestionId());
                        object.put("title", question.getTitle());
                        object.put("type", question.getType());
                        JSONArray options = new JSONArray();
                        object.put("options", options);
                        List<VoteModel.Option> optionList = question.getOrCreateOptions();
                        for (VoteModel.Option option : optionList) {
                            JSONObject optionObject = new JSONObject();
                            options.put(optionObject);
                            optionObject.put("optionId", option.getOptionId());
                            optionObject.put("optionDesc", option.getOptionDesc());
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged; the method still returns the array as built up to
                    // the failure.
                    FileLogger.error("NetworkVoteSource", "createVote e: "+e.getMessage());
                }
            }
        }
        return array.toString();
    }

    @Override
    public void getVoteList(@NonNull String meetingId, @NonNull BusinessCallback<BaseEntity<List<VoteModel>>> callback) {
        app.vote.VoteApi.listVotes(meetingId,callback);
    }

    @Override
    public void resetVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // Reset is sent through launchVote.
        app.vote.VoteApi.launchVote(conferenceUri,voteId, callback);
    }

    @Override
    public void updateVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull List<VoteModel> votes, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // true keeps each vote's voteId in the payload; createVote passes false and leaves it out.
        String voteJsonStr = buildVoteJson(votes,true);
        app.vote.VoteApi.updateVotes(conferenceUri,voteJsonStr,callback);
    }

    @Override
    public void participateVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @Nullable String nickName, @NonNull VoteModel model, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // Payload is one entry per question, [{"questionId": id, "select": [...]}], with
        // selections looked up by question id in the map built from the model.
        JSONArray array = new JSONArray();
        List<VoteModel.Question> questionList = model.getOrCreateQuestions();
        Map<Integer, VoteModel.MySelect> map = model.createMySelectMap();
        if (CollectionUtils.isListNotEmpty(questionList)) {
            for (VoteModel.Question question : questionList) {
                JSONObject jsonObject = new JSONObject();
                array.put(jsonObject);
                try {
                    int questionId = question.getQuestionId();
                    jsonObject.put("questionId", questionId);
                    VoteModel.MySelect mySelect = map.get(questionId);
                    // A question with no selection still gets an entry holding only questionId;
                    // e.g. questions 1 and 2 with only 1 answered as [3] yield
                    // [{"questionId":1,"select":[3]},{"questionId":2}].
                    if (mySelect != null) {
                        List<Integer> selects = mySelect.getOrCreateSelect();
                        JSONArray selectArray = new JSONArray();
                        for (Integer integer : selects) {
                            selectArray.put(integer);
                        }
                        jsonObject.put("select", selectArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String jsonStr = array.toString();
        FileLogger.debug("NetworkVoteSource","participateVote questionJsonStr: "+jsonStr);
        app.vote.VoteApi.participateVote(conferenceUri,voteId,nickName,jsonStr,callback);
    }

    @Override
    public void endVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // Ending is sent through unPublishResult, while withdrawVote uses stopVote.
        app.vote.VoteApi.unPublishResult(conferenceUri,voteId,callback);
    }

    @Override
    public void getVoteDetail(@NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<VoteModel>> callback) {
        app.vote.VoteApi.getVote(conferenceUri,voteId,callback);
    }

    @Override
    public void publishVoteResult(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        app.vote.VoteApi.publishResult(conferenceUri,voteId,callback);
    }

    @Override
    public void deleteVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteIdList, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // The id string goes through unchanged, with no splitting or checks here.
        app.vote.VoteApi.deleteVote(conferenceUri,voteIdList,callback);
    }

    @Override
    public void withdrawVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull String voteId, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        app.vote.VoteApi.stopVote(conferenceUri,voteId,callback);
    }

    @Override
    public void createVote(@NonNull Context context, @NonNull String conferenceUri, @NonNull List<VoteModel> votes, @NonNull BusinessCallback<BaseEntity<Object>> callback) {
        // false leaves voteId out of each entry.
        String voteJsonStr = buildVoteJson(votes,false);
        app.vote.VoteApi.createVotes(conferenceUri,voteJsonStr,callback);
    }
}
