/*
 * Keeps the in-meeting vote list and the vote menu title in step with server messages and full
 * data syncs. onInit computes the title, registers a room message listener and observes the sync
 * flag. Each change of the sync flag reloads the whole list through VoteApi, while launch, delete
 * and end messages for the current conference edit the list in place. Every change is published
 * through setVotes, whose observer recomputes the title; onStop undoes the listener registration
 * and the sync observation.
 */
package app.vote3;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteViewModel;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import app.analytics2.AnalyticsManager;
import app.base.LifecycleComponent;
import app.callback.BusinessCallback;
import app.component2.ComponentHost;
import app.conference.ConferenceMemory;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.vote.VoteApi;
import guide.ConferenceHome;
import fenlevik.FenleVikChannelManager;
import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票组件专用的ViewModel。
 * 负责管理投票的状态，接收/处理投票相关消息。
 */
public class VoteListViewModel extends LifecycleComponent {

    /**
     * Shared by getMenuTextLiveData and getTitleLiveData, and written only by updateTitle.
     */
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();

    /**
     * Null until the first setVotes call. The message handlers change the held list in place and
     * then publish it again.
     */
    private final MutableLiveData<List<VoteModel>> votesLiveData = new MutableLiveData<>();

    /**
     * Every emission of the sync flag, true or false, triggers a full reload; the Boolean value
     * itself is ignored.
     */
    private final Observer<Boolean> syncDataObserver = this::refreshVotes;

    /**
     * Overrides only launch, delete and end; every other callback keeps its no-op default. Each
     * handler first drops messages whose conference URI differs from the current one.
     */
    private final RoomMessageListener voteListener = new NoOpRoomMessageListener() {
        @Override
        public void onVoteLaunched(@NonNull BaseMessage<VotePayload> msg) {
            super.onVoteLaunched(msg);
            FileLogger.debug(tag, "onStartVote");
            if (!isCurrentConference(msg)) {
                return;
            }
            String voteId = msg.getPayload().getVoteId();
            // 检查投票集合有无该投票，有则更新为开始状态，无则添加
            if (containsVote(voteId)) {
                updateVote(voteId, this::markStarted);
            } else {
                List<VoteModel> list = votesLiveData.getValue();
                // Lets the first launch message create the list when nothing has been set yet.
                if (list == null) {
                    list = new ArrayList<>();
                }
                VoteModel vote = new VoteModel();
                vote.setVoteId(voteId);
                vote.setStatus(1);
                list.add(vote);
                setVotes(list);
            }
        }

        @Override
        public void onVoteDeleted(@NonNull BaseMessage<VotePayload> msg) {
            super.onVoteDeleted(msg);
            FileLogger.debug(tag, "onDeleteVote");
            if (!isCurrentConference(msg)) {
                return;
            }
            removeVote(msg);
        }

        @Override
        public void onVoteEnded(@NonNull BaseMessage<VotePayload> msg) {
            super.onVoteEnded(msg);
            FileLogger.debug(tag, "onEndVote");
            if (!isCurrentConference(msg)) {
                return;
            }
            // Status 2 is written only when the vote is already listed; end messages for unknown
            // IDs change nothing.
            updateVote(msg.getPayload().getVoteId(), this::markEnded);
        }

        private boolean markStarted(VoteModel model) {
            return updateStatus(model, 1);
        }

        private boolean markEnded(VoteModel model) {
            return updateStatus(model, 2);
        }
    };

    public VoteListViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
        // Because this observer has no lifecycle owner, every setVotes call recomputes the title,
        // including a call with null, which gives the plain title.
        votesLiveData.observeForever(this::onVotesChanged);
    }

    private void refreshVotes(Boolean aBoolean) {
        String conferenceUri = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        // The conference URI is read when the call is made, so the reload targets whichever
        // conference is current at that moment. On success the whole list is replaced by the
        // response payload; the shown onEmpty does not call setVotes, so the list is not cleared
        // there.
        VoteApi.listVotes(conferenceUri, new BusinessCallback<BaseEntity<List<VoteModel>>>(BaseApplication.getInstance(), false, true) {

            @Override
            public void onEmpty(BaseEntity<List<VoteModel>> data) {
                super.onEmpty(data);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<VoteModel>> resp) {
                super.onBusinessSuccess(resp);
                setVotes(resp.getPayload());
            }
        });
    }

    /**
     * List发生变化时，重新计算Title。
     *
     * @param votes 投票列表。
     */
    private void onVotesChanged(List<VoteModel> votes) {
        updateTitle();
    }

    private void updateTitle() {
        int count = 0;
        List<VoteModel> list = votesLiveData.getValue();
        String title;
        if (CollectionUtils.isListNotEmpty(list)) {
            boolean isSyncData = Boolean.TRUE.equals(ConferenceHome.getInstance().getSyncDataLiveData().getValue());
            // Example: statuses 0, 1 and 2 count as 2 before the sync flag is true and as 3 after
            // it.
            for (VoteModel vm : list) {
                // 如果已经完成全量同步，则投票在列表中的所有情况都计数。
                // 如果未完成，则不计状态为0的投票。
                if (vm.getStatus() != 0 || isSyncData) {
                    count++;
                }
            }
        }
        // Zero gives the bare title; a count of one uses the singular format string, and higher
        // counts use the plural one, each formatted with the count.
        if (count == 0) {
            title = context.getString(R.string.tmt_vote__vote);
        } else {
            title = count == 1 ? context.getString(R.string.tmt_vote__vote_and_count_singular, count) : context.getString(R.string.tmt_vote__vote_and_count, count);
        }
        titleLiveData.setValue(title);
    }

    private void registerVoteListener() {
        // Paired with unregisterVoteListener in onStop; both must pass the same voteListener
        // instance.
        FenleVikChannelManager.getInstance().addListener(voteListener);
    }

    private void unregisterVoteListener() {
        FenleVikChannelManager.getInstance().removeListener(voteListener);
    }

    /**
     * 依据投票消息，将对应投票从投票列表中移除。
     */
    private void removeVote(@NonNull BaseMessage<VotePayload> msg) {
        String voteId = msg.getPayload().getVoteId();
        // 查找List是否存在该投票，如有则移除
        List<VoteModel> list = votesLiveData.getValue();
        // Only the first vote with a matching ID is removed; when none match, neither the list nor
        // the LiveData is touched.
        int index = -1;
        if (CollectionUtils.isListNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                VoteModel v = list.get(i);
                if (TextUtils.equals(voteId, v.getVoteId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            // The held list is changed in place and then set again, so observers receive the same
            // list instance.
            list.remove(index);
            setVotes(list);
        }
    }

    /**
     * Returns true only when the status actually changes, and updateVote republishes the list only
     * in that case.
     */
    private boolean updateStatus(@NonNull VoteModel vote, int status) {
        if (status != vote.getStatus()) {
            vote.setStatus(status);
            return true;
        }
        return false;
    }

    /**
     * Uses the same change test for the joined value; joinVote relies on it.
     */
    private boolean updateJoined(@NonNull VoteModel vote, int participate) {
        if (participate != vote.getJoined()) {
            vote.setJoined(participate);
            return true;
        }
        return false;
    }

    private void updateVote(@NonNull String voteId,
                            @NonNull BaseVoteViewModel.ModelMatcher<VoteModel> matcher) {
        // Null or empty IDs return without logging or publishing.
        if (TextUtils.isEmpty(voteId)) {
            return;
        }
        List<VoteModel> list = votesLiveData.getValue();
        boolean updated = false;

        if (CollectionUtils.isListNotEmpty(list)) {
            for (VoteModel vote : list) {
                if (TextUtils.equals(voteId, vote.getVoteId())) {
                    // Only the first vote with the matching ID is passed to the matcher. The
                    // matcher's return value, not the match alone, decides whether the list is
                    // republished.
                    updated = matcher.matches(vote);
                    break;
                }
            }
        }
        FileLogger.debug(tag, "checkAndUpdateVoteInList voteId: " + voteId + ",changed: " + updated);
        if (updated) {
            setVotes(list);
        }
    }

    private boolean containsVote(String voteId) {
        // A null or empty ID is never reported as present.
        if (TextUtils.isEmpty(voteId)) {
            return false;
        }
        List<VoteModel> list = votesLiveData.getValue();
        if (CollectionUtils.isListNotEmpty(list)) {
            for (VoteModel vote : list) {
                if (TextUtils.equals(voteId, vote.getVoteId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void openSettings(Context context) {
        FileLogger.debug(tag, "click setting menu");
        // Opens the vote screen with the current conference URI, the account code and the
        // in-meeting button channel. It then records whether any votes are listed and whether the
        // full sync has finished.
        VoteInitParams params = new VoteInitParams(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(),
                AccountMemory.getInstance().getCode(), VoteChannel.IN_MEETING_BTN);
        VoteContainerActivity.start(context, params);
        boolean hasVotes = CollectionUtils.isListNotEmpty(votesLiveData.getValue());
        boolean isSyncData = Boolean.TRUE.equals(ConferenceHome.getInstance().getSyncDataLiveData().getValue());
        AnalyticsManager.getTypedService(InMeetingAS.class).clickPoll(hasVotes, isSyncData);
    }

    /**
     * 参与某个投票
     */
    public void joinVote(String voteId, int participate) {
        FileLogger.debug(tag, "participateVote voteId: " + voteId);
        // The list changes locally only when the vote is listed and its joined value differs from
        // participate.
        updateVote(voteId, vote -> updateJoined(vote, participate));
    }

    public void setVotes(@Nullable List<VoteModel> list) {
        // LiveData.setValue must run on the main thread. All list changes go through here so that
        // the title observer runs.
        votesLiveData.setValue(list);
    }

    @Override
    protected void onInit() {
        // Sets the initial title before messages and reloads can arrive. observeForever may reload
        // at once if the sync flag already holds a value.
        updateTitle();
        registerVoteListener();
        ConferenceHome.getInstance().getSyncDataLiveData().observeForever(syncDataObserver);
    }

    @Override
    protected void onStop() {
        // Reverses the listener registration and the sync observation made in onInit.
        unregisterVoteListener();
        ConferenceHome.getInstance().getSyncDataLiveData().removeObserver(syncDataObserver);
    }

    /**
     * 获取投票列表的{@link LiveData}，如有更新，请在{@link #setVotes(List)}中更新值，否则无法感知该值变化。
     **/
    public LiveData<List<VoteModel>> getVotesLiveData() {
        return votesLiveData;
    }

    /**
     * The vote menu's text: the vote title with the vote count, recomputed in updateTitle.
     */
    public LiveData<String> getMenuTextLiveData() {
        // Returns the same LiveData instance as getTitleLiveData.
        return titleLiveData;
    }

    public LiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    /**
     * 是否是当前会议的消息
     *
     * @param msg 投票消息
     * @return 是/否
     */
    protected boolean isCurrentConference(@NonNull BaseMessage<VotePayload> msg) {
        // TextUtils.equals treats two null URIs as equal, so a message with no URI matches while
        // no current URI is known.
        return TextUtils.equals(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(),
                msg.getPayload().getConferenceUri());
    }
}
