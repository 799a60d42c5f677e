/*
 * Supplies the vote list screen with display rows and a create-button state built from the vote
 * controller's data. initialize starts three feeds: the controller's vote list LiveData, live vote
 * events from the channel manager, and the controller's loading state. Every vote list delivery is
 * mapped to VoteItemVo rows and published through items, and each publication recomputes the
 * create state from the row count and the edit permission. The first delivery can also open the
 * create page on its own and sends one page-view analytics event.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.poll.list.PollListAS;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteNavigationAction;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteViewModel;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.vo.VoteItemVo;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import app.analytics2.AnalyticsManager;
import app.error.ResultCallback;
import app.conference.ConferenceMemory;
import vote.VoteController;
import app.group.GroupChildUIAssigner;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;
import dormenia.DormeNia;
import fenlevik.FenleVikChannelManager;
import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;

import java.util.ArrayList;
import java.util.List;

public class VoteListViewModel extends BaseVoteViewModel implements votelist.VoteListViewModel {

    /**
     * Each setValue also triggers onItemsChanged, which keeps createState in step with the row
     * count.
     */
    private final MutableLiveData<List<VoteItemVo>> items =  new MutableLiveData<>();
    /**
     * primary is whether the user may manage votes, secondary whether another vote may still be
     * created; the value stays null until the first list is published.
     */
    private final MutableLiveData<DormeNia> createState = new MutableLiveData<>();

    private final Observer<List<VoteModel>> votesObserver;
    private final RoomMessageListener voteEventListener;
    private final Observer<Boolean> permissionObserver;
    /**
     * Makes the automatic jump to the create page happen for the first list delivery only.
     */
    private boolean firstLoad = true;
    /**
     * Keeps the page-view analytics to one event per view model.
     */
    private boolean pollAnalyticsSent = false;

    public VoteListViewModel(VoteController controller) {
        super(controller);

        votesObserver = this::handleVotes;
        permissionObserver = this::onPermissionChanged;
        // Each handler acts only on messages for the current conference while voting is active,
        // then updates the matching vote through base-class helpers, passing status 1 on launch
        // and 2 on end.
        voteEventListener = new NoOpRoomMessageListener() {
            @Override
            public void onVoteLaunched(@NonNull BaseMessage<VotePayload> message) {
                super.onVoteLaunched(message);
                FileLogger.debug(logTag, "onStartVote");
                if (isConferenceEqual(message) && voteController.isVoteActive()) {
                    FileLogger.debug(logTag, "onStartVote conferenceUri equals to current and need to handle");
                    String voteId = message.getPayload().getVoteId();
                    VoteModel voteModel = voteController.getVoteData().getVoteById(voteId);
                    // A launched vote missing from local data cannot be patched in place, so the
                    // whole list is fetched again and arrives later through votesObserver.
                    if (voteModel == null) {
                        FileLogger.debug(logTag, "onStartVote not find vote by voteId: " + voteId + ", refresh list");
                        voteController.getVoteData().fetchVotes(appContext, false);
                    } else {
                        updateVoteByMessage(message, changed -> updateStatus(changed, 1));
                    }
                }
            }

            @Override
            public void onVoteEnded(@NonNull BaseMessage<VotePayload> message) {
                super.onVoteEnded(message);
                FileLogger.debug(logTag, "onEndVote");
                if (isConferenceEqual(message) && voteController.isVoteActive()) {
                    FileLogger.debug(logTag, "onEndVote conferenceUri equals to current and need to handle");
                    updateVoteByMessage(message, changed -> updateStatus(changed, 2));
                }
            }

            @Override
            public void onVoteDeleted(@NonNull BaseMessage<VotePayload> message) {
                super.onVoteDeleted(message);
                FileLogger.debug(logTag, "onDeleteVote");
                if (isConferenceEqual(message) && voteController.isVoteActive()) {
                    FileLogger.debug(logTag, "onDeleteVote conferenceUri equals to current and need to handle");
                    removeVoteFromList(message);
                }
            }

            @Override
            public void onPublishVoteResult(@NonNull BaseMessage<VotePayload> message) {
                super.onPublishVoteResult(message);
                FileLogger.debug(logTag, "onPublicVoteResult");
                if (isConferenceEqual(message) && voteController.isVoteActive()) {
                    FileLogger.debug(logTag, "onPublicVoteResult conferenceUri equals to current and need to handle");
                    updateVoteByMessage(message, changed -> updateResultPublished(changed, true));
                }
            }

            @Override
            public void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> message) {
                super.onPublishResultCancelled(message);
                FileLogger.debug(logTag, "onCancelPublicVoteResult");
                if (isConferenceEqual(message) && voteController.isVoteActive()) {
                    FileLogger.debug(logTag, "onCancelPublicVoteResult conferenceUri equals to current and need to handle");
                    updateVoteByMessage(message, changed -> updateResultPublished(changed, false));
                }
            }
        };
    }

    @Override
    public void initialize(@NonNull Context context) {
        // Registered before loading so the create state is computed from the first published list.
        items.observeForever(this::onItemsChanged);
        voteController.getVoteData().observeVoteList().observeForever(votesObserver);
        // The loaded list is not returned here; it arrives through observeVoteList into
        // handleVotes.
        voteController.getVoteData().loadVotes(context, true);
        registerVoteEvents();
        voteController.getLoadingState().observeForever(permissionObserver);
    }

    private void onItemsChanged(List<VoteItemVo> items) {
        updateCreateState();
    }

    private void updateCreateState() {
        // isVoteStarted serves as the user's edit permission, as it does in updateVoteList and the
        // analytics calls.
        boolean selfHasEditPermission = voteController.isVoteStarted();
        boolean canCreateVote = false;
        DormeNia newState;
        if (selfHasEditPermission) {
            int count = CollectionUtils.listSize(items.getValue());
            // Example: 9 existing rows give DormeNia(true, true); at 10 rows it becomes
            // DormeNia(true, false), and refresh then shows the limit toast.
            canCreateVote = count < 10;
            newState = new DormeNia(true, canCreateVote);
        } else {
            newState = new DormeNia(false, false);
        }
        // Posts only when the new state differs by equals, so the fragment is not notified again
        // for an identical state.
        if (createState.getValue() == null || !newState.equals(createState.getValue())) {
            createState.setValue(newState);
        }
    }

    private void handleVotes(List<VoteModel> votes) {
        updateVoteList(votes);
        if (!pollAnalyticsSent) {
            pollAnalyticsSent = true;
            AnalyticsManager.getTypedService(PollListAS.class).trackShowPage(
                    voteController.getInitParams().getChannel(),
                    voteController.isVoteStarted(),
                    CollectionUtils.isListNotEmpty(votes));
        }
    }

    private void updateVoteList(List<VoteModel> models) {

        if (voteController.isVoteOpen()) {
            // 投票开启
            List<VoteModel> list = new ArrayList<>();
            if (CollectionUtils.isListNotEmpty(models)) {
                list.addAll(models);
            }

            ConferenceMemory.getInstance().getMediaEngine().getComponents().getVoteManager().setVotes(list);
        }

        List<VoteItemVo> l = new ArrayList<>();

        if (CollectionUtils.isListNotEmpty(models)) {
            for (VoteModel model : models) {
                // Null models are skipped, so the row count can be lower than the model count.
                if (model == null) {
                    continue;
                }

                l.add(toVoteItem(model));
            }
        }

        // Runs on the finished row list before setValue, so observers only ever receive rows it
        // has already processed.
        GroupChildUIAssigner.assignChildTypes(l);

        // LiveData.setValue must be called on the main thread, so vote list deliveries have to
        // arrive there.
        items.setValue(l);

        if (firstLoad) {

            int size = l.size();
            boolean isSelfVoteManager = voteController.isVoteStarted();

            // Example: a manager whose first list is empty is sent to the create page after a 300
            // ms post; a non-manager, or a first list with any rows, stays on the list.
            if (size == 0 && isSelfVoteManager) {
                FileLogger.debug(logTag, "first update vote list and size is 0, navigate to createVote page");
                MainHandlerUtils.getMainHandler().postDelayed(this::navigateToCreate, 300);
            }

            firstLoad = false;
        }
    }

    private void navigateToCreate() {
        FileLogger.debug(logTag, "navigateToCreateVotePage");
        voteController.navigate(VoteNavigationAction.createVoteAction());
    }

    private void onPermissionChanged(Boolean changed) {
        FileLogger.debug(logTag, "selfHasEditVotePermission changed selfHasEditVotePermission: " + changed);
        updateCreateState();
        // The reload comes back through handleVotes, so the rows and create state are rebuilt
        // after the permission change.
        voteController.getVoteData().loadVotes(BaseApplication.getInstance(), false);
    }

    @NonNull
    private VoteItemVo toVoteItem(@NonNull VoteModel vo) {
        VoteItemVo item = new VoteItemVo();
        item.setVoteId(vo.getVoteId());
        item.setTitle(vo.getTitle());
        int status = vo.getStatus();
        item.setStatus(status);
        item.setShowVotedLabel(status != 0);// 投票没开始时不显示“已投票”标签
        item.setHasVoted(vo.getJoined() == 1);// 是否投过票
        item.setShowVoteResultPublicLabel(status == 2);// 投票结束才显示“已公布”标签
        item.setVoteResultPublic(vo.getResultPublished() == 1);// 是否公布结果给所有人
        item.setItemClick(itemClickListener);
        return item;
    }

    /**
     * A single callback shared by every row, handed out in toVoteItem.
     */
    private final ResultCallback<VoteItemVo> itemClickListener = this::onItemClick;

    private void onItemClick(int position, VoteItemVo vo) {
        // A null row is logged and ignored, since there is no vote id to navigate to.
        if (vo == null) {
            FileLogger.error(logTag, "voteItemVo is null");
            return;
        }
        voteController.navigate(VoteNavigationAction.voteDetailAction(vo.getVoteId()));
        AnalyticsManager.getTypedService(PollListAS.class).trackClickPoll(vo.getStatus(), vo.isHasVoted(), voteController.isVoteStarted());
    }

    @Override
    public void refresh() {
        DormeNia isCreateVotePermission = createState.getValue();
        // A null state, as before the first list, counts as not allowed, so the toast is shown.
        boolean canCreateVote = isCreateVotePermission != null && isCreateVotePermission.getSecondary();
        FileLogger.debug(logTag, "onClickCreateVote canCreateVote: " + canCreateVote);
        if (!canCreateVote) {
            ToastUtils.showShort(BaseApplication.getInstance().getString(R.string.tmt_vote__you_can_create_up_to_rounds_of_voting_in_one_meeting, 10));
        } else {
            navigateToCreate();
        }
        // Sent in both branches and records whether creation was allowed.
        AnalyticsManager.getTypedService(PollListAS.class).trackClickAddPoll(canCreateVote);
    }

    private void registerVoteEvents() {
        FenleVikChannelManager.getInstance().addListener(voteEventListener);
    }

    private void unregisterVoteEvents() {
        FenleVikChannelManager.getInstance().removeListener(voteEventListener);
    }

    @Override
    public LiveData<List<VoteItemVo>> getVoteItems() {
        return items;
    }

    @Override
    public LiveData<DormeNia> getVoteState() {
        return createState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The vote list observer, vote event listener and loading state observer are detached
        // here, so the controller and channel manager stop calling into the cleared view model.
        voteController.getVoteData().observeVoteList().removeObserver(votesObserver);
        unregisterVoteEvents();
        voteController.getLoadingState().removeObserver(permissionObserver);
    }
}
