/*
 * Base for per-screen vote view models that apply incoming vote messages to the shared vote data.
 * The helpers read the vote list or the current vote from the controller's VoteOperations, find
 * the entry whose id matches the message, and let a ModelMatcher change it in place and report
 * whether anything changed. They then write the data back through updateVoteList or
 * addOrUpdateVoteDetail. updateStatus and updateResultPublished are setters that report a change,
 * suited to a matcher body, and the two is-checks filter messages by current vote and by
 * conference.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import app.callback2.IdDialogData;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.Iterator;
import java.util.List;

import vote.VoteController;

/**
 * 投票组件ViewModel基类
 */
public abstract class BaseVoteViewModel extends ViewModel {
    protected final String logTag = this.getClass().getSimpleName();
    // 一次性事件
    protected final MutableLiveData<OneShotValue<IdDialogData>> detailLiveData = new MutableLiveData<>();

    // 投票控制器
    protected VoteController voteController;

    @NonNull
    protected final Context appContext = BaseApplication.getInstance();

    public BaseVoteViewModel(VoteController controller) {
        voteController = controller;
    }

    /**
     * 从投票集合里移除投票
     */
    protected void removeVoteFromList(@NonNull BaseMessage<VotePayload> msg) {
        String voteId = msg.getPayload().getVoteId();
        // The list is the LiveData's current value and is edited in place before it is handed
        // back.
        List<VoteModel> voteModelList = voteController.getVoteData().observeVoteList().getValue();

        int removeIndex = -1;
        // A null or empty list, or no matching id, leaves the data untouched; only the first match
        // is removed.
        if (CollectionUtils.isListNotEmpty(voteModelList)) {
            for (int i = 0; i < voteModelList.size(); i++) {
                VoteModel model = voteModelList.get(i);
                if (TextUtils.equals(voteId, model.getVoteId())) {
                    removeIndex = i;
                    break;
                }
            }
        }

        if (removeIndex != -1) {
            voteModelList.remove(removeIndex);
            voteController.getVoteData().updateVoteList(voteModelList);
        }
    }

    /**
     * 检测和更新当前投票详情
     */
    protected void handleVoteMessage(@NonNull BaseMessage<VotePayload> msg, @NonNull ModelMatcher<VoteModel> matcher) {
        VoteModel currentVoteDetail = voteController.getVoteData().getCurrentVote();
        // Without a current vote the message is ignored.
        if (currentVoteDetail == null) return;

        String voteId = msg.getPayload().getVoteId();
        String currentVoteId = currentVoteDetail.getVoteId();

        boolean updateOK = false;
        // The matcher runs only when the ids match, but the current vote is written back below in
        // either case.
        if (TextUtils.equals(voteId, currentVoteId)) {
            updateOK = matcher.matches(currentVoteDetail);
        }
        voteController.getVoteData().addOrUpdateVoteDetail(currentVoteDetail, false, false);

        FileLogger.debug(logTag, "checkAndUpdateCurrentVoteDetail voteId: " + voteId + ", currentVoteId: " + currentVoteId + ",changed: " + updateOK);
    }

    /**
     * 更新结果发布状态
     */
    protected boolean updateResultPublished(@NonNull VoteModel voteModel, boolean resultPublished) {
        // The flag is stored as 1 or 0: with 0 stored, resultPublished true sets 1 and returns
        // true, and a second identical call returns false.
        if ((resultPublished ? 1 : 0) != voteModel.getResultPublished()) {
            voteModel.setResultPublished(resultPublished ? 1 : 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测和更新投票集合
     */
    protected void updateVoteByMessage(@NonNull BaseMessage<VotePayload> msg, @NonNull ModelMatcher<VoteModel> matcher) {
        String voteId = msg.getPayload().getVoteId();
        List<VoteModel> voteModelList = voteController.getVoteData().observeVoteList().getValue();

        boolean updateOK = false;
        if (CollectionUtils.isListNotEmpty(voteModelList)) {
            // Only the first model carrying the message's id is passed to the matcher.
            for (VoteModel voteModel : voteModelList) {
                if (TextUtils.equals(voteId, voteModel.getVoteId())) {
                    updateOK = matcher.matches(voteModel);
                    break;
                }
            }
        }

        FileLogger.debug(logTag, "checkAndUpdateVoteInList voteId: " + voteId + ",changed: " + updateOK);

        // The list is pushed back even when nothing matched or changed, and even when it is null.
        voteController.getVoteData().updateVoteList(voteModelList);
    }

    /**
     * 更新投票状态
     */
    protected boolean updateStatus(@NonNull VoteModel voteModel, int status) {
        // Returns true only when the stored status differs, so a matcher can report a real change.
        if (status != voteModel.getStatus()) {
            voteModel.setStatus(status);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回一次性事件LiveData
     */
    public final MutableLiveData<OneShotValue<IdDialogData>> getDialogEvent() {
        return detailLiveData;
    }

    /**
     * 判断当前显示的投票是否和消息的投票是同一个
     */
    protected boolean isVoteIdEqualsToCurrent(@NonNull BaseMessage<VotePayload> msg) {
        String voteId = msg.getPayload().getVoteId();

        VoteModel currentVoteDetail = voteController.getVoteData().getCurrentVote();
        // No current vote counts as not equal and is logged.
        if (currentVoteDetail == null) {
            FileLogger.error(logTag, "isVoteIdEqualsToCurrent currentVoteDetail is null");
            return false;
        }

        return TextUtils.equals(voteId, currentVoteDetail.getVoteId());
    }

    /**
     * 判断是否为同一会议的投票相关消息
     */
    protected boolean isConferenceEqual(@NonNull BaseMessage<VotePayload> msg) {
        // Compares the conference URI given at initialization with the one in the message; under
        // TextUtils.equals two nulls count as equal.
        return TextUtils.equals(voteController.getInitParams().getConferenceUri(), msg.getPayload().getConferenceUri());
    }

    /**
     * 投票模型更新回调，返回是否有变化
     */
    public interface ModelMatcher<T> {
        /**
         * Returns true when it changed the item.
         */
        boolean matches(@NonNull T item);
    }
}
