/*
 * Turns incoming vote messages into VoteListener calls. onMessage checks that the JSON payload has
 * a conference URI and a vote id, then wraps them with the action into a BaseMessage. It posts the
 * dispatch to the given Handler, so the listener runs on that Handler's thread.
 */
package app.vote4;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;

import message.MessageHandler;
import app.util2.FileLogger;

import org.json.JSONObject;

public class VoteReceiver implements MessageHandler {

    @NonNull
    private final Handler handler;

    @NonNull
    private final VoteListener listener;

    public VoteReceiver(@NonNull Handler handler, @NonNull VoteListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Maps the action string to one callback; an action outside the six listed is dropped without
     * a call or a log.
     */
    private void dispatchVoteMessage(String action, BaseMessage msg) {
        //0.启动投票
        if ("launch_vote".equals(action)) {
            listener.onVoteLaunched(msg);

            //1.投票结束
        } else if ("end_vote".equals(action)) {
            listener.onVoteEnded(msg);

            //2.发布投票结果
        } else if ("publish_vote_result".equals(action)) {
            listener.onPublishVoteResult(msg);

            //3.取消发布结果
        } else if ("cancel_publish_vote_result".equals(action)) {
            listener.onPublishResultCancelled(msg);

            //4.投票删除
        } else if ("delete_vote".equals(action)) {
            listener.onVoteDeleted(msg);

            //5.参与投票
        } else if ("vote_participate".equals(action)) {
            listener.onVoteParticipated(msg);
        }
    }

    @Override
    public void onMessage(String type, @NonNull String action, @NonNull JSONObject payload) {
        // optString returns an empty string for a missing key, so the isEmpty checks below reject
        // both missing and empty values.
        String conferenceUri = payload.optString("conferenceUri");
        String voteId = payload.optString("voteId");
        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error("VoteReceiver", "receive conferenceUri is null");
            return;
        }
        if (TextUtils.isEmpty(voteId)) {
            FileLogger.error("VoteReceiver", "receive voteId is null");
            return;
        }

        VotePayload voteMsg = new VotePayload(action, conferenceUri, voteId);
        //业务消息，包含：action、conferenceUri、voteId
        BaseMessage msg = new BaseMessage<VotePayload>(type, voteMsg);

        // Validation runs on the calling thread, so rejected messages are never posted; accepted
        // ones reach the listener later, after onMessage has returned.
        handler.post(() -> dispatchVoteMessage(action, msg));
    }
}
