/*
 * Callbacks for vote events arriving over the connection, one per action, each receiving the
 * message with its VotePayload.
 */
package app.vote4;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;

/**
 * VoteReceiver calls at most one of these per accepted message, on the thread of the Handler it
 * was given.
 */
public interface VoteListener {
    /**
     * 投票启动
     */
    void onVoteLaunched(@NonNull BaseMessage<VotePayload> msg);

    /**
     * 投票结束
     */
    void onVoteEnded(@NonNull BaseMessage<VotePayload> msg);

    /**
     * 发布投票结果
     */
    void onPublishVoteResult(@NonNull BaseMessage<VotePayload> msg);

    /**
     * 取消发布结果
     */
    void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> msg);

    /**
     * 投票删除通知
     */
    void onVoteDeleted(@NonNull BaseMessage<VotePayload> msg);

    /**
     * 投票参与通知
     */
    void onVoteParticipated(@NonNull BaseMessage<VotePayload> msg);
}
