/*
 * Tracks how many polls a meeting being scheduled has and exposes the count as LiveData. init
 * picks the source. An empty conference id starts session-held vote data and follows its list
 * continuously. Any other id fetches the vote list once from the network. clearVoteData detaches
 * the continuous observer before wiping the session data, so it should follow an init on the
 * empty-id path.
 */
package com.telnevio.weldefen.main.vp.meeting.book.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.List;

import app.callback.BusinessCallback;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import app.vote.data.VoteDataHolder;

import app.vote.network.VoteApi;
import app.vote.network.VoteNetworkSource;

import ixsalio.ScheduleMeetingSession;

public class PollModule {

    private static final String TAG = "PollModule";
    private final MutableLiveData<Integer> pollCountData;
    private final VoteApi voteRepository;
    /**
     * Kept as one field so removeObserver gets the same instance that observeForever registered; a
     * fresh lambda would not match.
     */
    private final Observer<List<VoteModel>> voteObserver = this::onVoteListChanged;

    public PollModule() {
        pollCountData = new MutableLiveData<>();
        voteRepository = new VoteNetworkSource();
    }

    private void onVoteListChanged(List<VoteModel> voteList) {
        updatePollCount(CollectionUtils.listSize(voteList));
    }

    public void clearVoteData() {
        FileLogger.debug(TAG, "clearVoteDataHolder");

        // The observer is removed before the session data is cleared, because observeForever is
        // not lifecycle-bound and would stay attached otherwise. A null holder skips the removal.
        VoteDataHolder voteData = ScheduleMeetingSession.getVoteData();
        if (voteData != null) {
            voteData.observeVoteList().removeObserver(voteObserver);
        }

        ScheduleMeetingSession.clearVoteData();
    }

    public int getPollCount() {
        Integer pollCount = pollCountData.getValue();
        // Before any update, the count reads as 0.
        if (pollCount == null) {
            pollCount = 0;
        }

        FileLogger.debug(TAG, "getPollCount pollCount: " + pollCount);

        return pollCount;
    }

    public LiveData<Integer> getPollCountLiveData() {
        return pollCountData;
    }

    public void init(Context context, String conferenceId) {
        FileLogger.debug(TAG, "init conferenceUri: " + conferenceId);

        // TextUtils.isEmpty treats both null and "" as a new meeting with no server-side polls
        // yet.
        if (TextUtils.isEmpty(conferenceId)) {
            ScheduleMeetingSession.createVoteData();

            VoteDataHolder voteData = ScheduleMeetingSession.getVoteData();
            if (voteData != null) {
                // observeForever delivers the current list at once if one is set, then every later
                // change.
                voteData.observeVoteList().observeForever(voteObserver);
            }
        } else {
            // The count changes only on a successful response; onEmpty leaves it as it was.
            voteRepository.getVoteList(conferenceId, new BusinessCallback<BaseEntity<List<VoteModel>>>(context, false, false) {
                @Override
                public void onBusinessSuccess(@NonNull BaseEntity<List<VoteModel>> entity) {
                    super.onBusinessSuccess(entity);

                    List<VoteModel> voteList = entity.getPayload();
                    updatePollCount(CollectionUtils.listSize(voteList));
                }

                @Override
                public void onEmpty(BaseEntity<List<VoteModel>> entity) {
                    super.onEmpty(entity);
                }
            });
        }
    }

    /**
     * LiveData's setValue must run on the main thread. Equal values are skipped: current 3 and new
     * 3 emits nothing, while current null and new 0 emits 0.
     */
    public void updatePollCount(int pollCount) {
        Integer currentPollCount = pollCountData.getValue();
        if (currentPollCount == null || currentPollCount != pollCount) {
            pollCountData.setValue(pollCount);
        }
    }
}
