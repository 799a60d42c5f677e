/*
 * Keeps vote state in two LiveData holders: the vote list and the vote whose detail is currently
 * shown. Every list change goes through updateVoteList, which publishes the list and posts an
 * EBVoteCount event. Detail updates are accepted only while at least one share page handle is
 * registered; addOrUpdateVoteDetail sets the current vote and, on request, replaces the entry with
 * the same id or appends it. Removing the last share page clears the current vote. setValue is
 * used throughout, so callers must be on the main thread.
 */
package app.vote.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.eventbus.EBVoteCount;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import org.greenrobot.eventbus.EventBus;

/**
 * 投票数据持有者
 */
public class VoteDataHolder implements VoteDataStore {

    // 分享投票页面管理
    private final Set<String> shareVotePages = new HashSet<>();

    // 投票数据管理
    private final MutableLiveData<List<VoteModel>> voteListData = new MutableLiveData<>();
    private final MutableLiveData<VoteModel> currentVoteData = new MutableLiveData<>();

    /**
     * Returns the position of the first entry whose id equals voteId, or -1 for an empty id, a
     * null or empty list, or no match; removeVoteAt treats -1 as out of range and does nothing.
     */
    private int findVoteIndex(String voteId) {
        if (TextUtils.isEmpty(voteId))return -1;

        List<VoteModel> votes = this.voteListData.getValue();
        if (CollectionUtils.isListNotEmpty(votes)) {
            for (int i = 0; i < votes.size(); i++) {
                VoteModel model = votes.get(i);
                if (TextUtils.equals(voteId, model.getVoteId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Edits the current list object in place and then publishes that same reference again, so
     * observers receive the identical list instance rather than a copy.
     */
    private void removeVoteAt(int pos) {
        List<VoteModel> votes = this.voteListData.getValue();
        if (votes != null) {
            int votesCount = votes.size();
            if (pos >= 0 && pos < votesCount) {
                if (votes.remove(pos) != null) {
                    updateVoteList(votes);
                }
            }
        }
    }

    /**
     * Starts a new ArrayList when no list has been set yet; adding to an empty store, for example,
     * yields a one-element list and an EBVoteCount of 1.
     */
    public void appendVote(@NonNull VoteModel model) {
        List<VoteModel> votes = this.voteListData.getValue();
        if (votes == null) votes = new ArrayList<>();
        votes.add(model);
        updateVoteList(votes);
    }

    public void replaceVoteAt(int pos, @NonNull VoteModel vote) {
        List<VoteModel> votes = this.voteListData.getValue();
        if (votes != null) {
            int votesCount = votes.size();
            if (pos >= 0 && pos < votesCount) {
                votes.set(pos, vote);
                updateVoteList(votes);
            }
        }
    }

    @Nullable
    @Override
    public VoteModel getVoteById(@NonNull String voteId) {
        List<VoteModel> votes = voteListData.getValue();
        if (CollectionUtils.isListNotEmpty(votes)) {
            for (VoteModel vote : votes) {
                if(TextUtils.equals(voteId, vote.getVoteId()))return vote;
            }
        }

        return null;
    }

    @NonNull
    @Override
    public LiveData<VoteModel> observeCurrentVote() {
        return currentVoteData;
    }

    @Override
    public void updateVoteList(@Nullable List<VoteModel> voteList) {
        voteListData.setValue(voteList);

        // Each publish of the list is followed by exactly one EBVoteCount event, whose count is
        // computed by CollectionUtils.listSize.
        EventBus.getDefault().post(new EBVoteCount(CollectionUtils.listSize(voteList)));
    }

    @Override
    public void addOrUpdateVoteDetail(final VoteModel vote, boolean syncList, boolean appendIfNotExist) {
        FileLogger.debug("VoteDataHolder", "addOrUpdateVoteDetailModel syncList: " + syncList + ",addIfNotFind: " + appendIfNotExist);
        String logInfo = null;
        if (vote == null) {
            logInfo = "addOrUpdateVoteDetailModel voteModel is null";
        } else if (shareVotePages.size() == 0) {
            logInfo = "addOrUpdateVoteDetailModel current share voteDetail page count is 0, can't update voteDetail";
        }

        if (logInfo != null) {
            FileLogger.warn("VoteDataHolder", logInfo);
            return;
        }

        // The current vote is set before the list is synced, so current-vote observers fire first.
        currentVoteData.setValue(vote);

        if (syncList) {
            int index = findVoteIndex(vote.getVoteId());
            if (index >= 0) replaceVoteAt(index, vote);
            else if (appendIfNotExist)appendVote(vote);
        }
    }

    @Nullable
    @Override
    public VoteModel getCurrentVote() {
        return currentVoteData.getValue();
    }

    @Override
    public void updateVoteDetail(VoteModel vote) {
        // Updates the current vote and any list entry with the same id, but never adds a new
        // entry.
        addOrUpdateVoteDetail(vote, true, false);
    }

    @NonNull
    @Override
    public LiveData<List<VoteModel>> observeVoteList() {
        return voteListData;
    }

    @Override
    public void upsertVote(VoteModel vote) {
        // Same path as updateVoteDetail, except that a vote missing from the list is appended.
        addOrUpdateVoteDetail(vote, true, true);
    }

    @Override
    public void addSharePage(@NonNull String handle) {
        // Handles live in a set, so adding the same handle twice counts once and a single
        // removeSharePage releases it.
        shareVotePages.add(handle);
    }

    @Override
    public void removeVote(VoteModel vote, boolean sync) {
        if (vote == null) {
            FileLogger.warn("VoteDataHolder", "removeVoteDetailModel voteModel is null");
            return;
        }

        // Clears the current vote whether or not it matches the given vote. With sync, the list
        // entry with the same id is removed; if no id matches, the list is left alone.
        currentVoteData.setValue(null);

        if(sync) {
            removeVoteAt(findVoteIndex(vote.getVoteId()));
        }
    }

    @Override
    public void removeSharePage(@NonNull String handle) {
        shareVotePages.remove(handle);
        if (shareVotePages.size() == 0) {
            FileLogger.debug("VoteDataHolder", "share voteDetail page count is 0, clear voteDetail");
            // Clears the current vote without touching the list; if nothing was current,
            // removeVote receives null and only logs a warning.
            removeVote(currentVoteData.getValue(), false);
        }
    }

}
