/*
 * Coordinates the vote screens of one activity. It owns the vote repository, a stack of vote
 * processes for forward and back navigation, and a flag saying whether the user is the meeting
 * creator or host. initialize must run first: it stores the parameters, wires the meeting host
 * observer when the channel is in a meeting, sets the flag and emits the first screen. navigate
 * pushes onto the stack and setVoteProcess pops it; each posts a VoteNavigationAction to
 * navigationEvents, with an animation direction looked up per process. onCleared removes the host
 * observer again.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.conference.ConferenceMemory;

import com.telnevio.core2.base.FragmentNavigation;
import com.telnevio.core2.base.livedata.ReverseLiveData;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import app.vote.data.VoteDataHolder;
import app.vote.data.VoteOperations;
import app.vote.data.VoteRepositoryImpl;
import app.vote.network.VoteNetworkSource;
import app.util2.FileLogger;
import ixsalio.ScheduleMeetingSession;
import vote2.LocalVoteSource;
import vote.VoteController;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class VoteSharedViewModel extends ViewModel implements VoteController {
    /**
     * Every check below reads these parameters; this default is kept until initialize replaces it.
     */
    @NonNull
    private VoteInitParams initParams = new VoteInitParams(null, "", VoteChannel.UN_SCHEDULE_MEETING);

    @NonNull
    private final VoteOperations voteController;

    /**
     * Each navigate or setVoteProcess call posts one action here; LiveData keeps only the latest
     * value, so an observer that is inactive across two posts sees only the second.
     */
    private final MutableLiveData<VoteNavigationAction<?>> navigationEvents = new MutableLiveData<>();

    /**
     * Null until initialize first sets it; updateCreatorFlag writes only on change, so observers
     * get no repeated equal values.
     */
    private final MutableLiveData<Boolean> creatorFlag = new MutableLiveData<>();
    private final ReverseLiveData<Boolean> reverseCreatorFlag = new ReverseLiveData<>(creatorFlag);

    // 投票流程导航栈
    private final Stack<VoteProcess> processStack = new Stack<>();

    /**
     * Processes with no entry here, and a null process, fall back to LEFT_RIGHT in
     * getAnimationDirection.
     */
    private final Map<VoteProcess, FragmentNavigation.AnimationDirection> animationDirections = new HashMap<>();
    {
        animationDirections.put(VoteProcess.VOTE_LIST, FragmentNavigation.AnimationDirection.LEFT_RIGHT);
        animationDirections.put(VoteProcess.CREATE_VOTE, FragmentNavigation.AnimationDirection.TOP_BOTTOM);
        animationDirections.put(VoteProcess.EDIT_VOTE, FragmentNavigation.AnimationDirection.TOP_BOTTOM);
        animationDirections.put(VoteProcess.VOTE_DETAIL, FragmentNavigation.AnimationDirection.LEFT_RIGHT);
    }

    /**
     * Set only in initialize when the vote opens inside a meeting; when it is non-null, isCreator
     * reads the host value and onCleared removes the observer.
     */
    private ConferenceMemory conferenceMemory;

    /**
     * 初始化
     */
    public VoteSharedViewModel() {
        // Reuses the holder kept by ScheduleMeetingSession when there is one, so the repository
        // works on that session's vote data instead of an empty holder.
        VoteDataHolder holder = ScheduleMeetingSession.getVoteData();
        if (holder == null) {
            holder = new VoteDataHolder();
        } else {
            FileLogger.debug("VoteSharedViewModel", "use voteDataHolder in ScheduleMeetingSession");
        }

        LocalVoteSource localVoteSource = new LocalVoteSource();
        VoteNetworkSource networkVoteSource = new VoteNetworkSource();
        voteController = new VoteRepositoryImpl(holder, localVoteSource, networkVoteSource);
    }

    /**
     * 获取动画方向
     *
     * @param process VoteProcess
     * @return AnimationDirection
     */
    @NonNull
    private FragmentNavigation.AnimationDirection getAnimationDirection(VoteProcess process) {
        FragmentNavigation.AnimationDirection direction = animationDirections.get(process);
        return direction == null ? FragmentNavigation.AnimationDirection.LEFT_RIGHT : direction;
    }

    /**
     * 构造会议请求参数
     *
     * @param request VoteInitParams
     * @return InitParams
     */
    private VoteOperations.InitParams buildConferenceRequest(@NonNull VoteInitParams request) {
        return new VoteOperations.InitParams(request.getConferenceUri());
    }

    /**
     * 初始化
     *
     * @param initParams
     */
    public void initialize(@NonNull VoteInitParams initParams) {
        FileLogger.debug("VoteSharedViewModel", "initialize params: " + initParams);
        // Must be replaced before isVoteOpen and isCreator run below, as both read initParams.
        this.initParams = initParams;
        voteController.initParams(buildConferenceRequest(initParams));
        if (isVoteOpen()) {
            // Assigned before updateCreatorFlag so that isCreator takes the host value rather than
            // comparing the creator id with the account code.
            conferenceMemory = ConferenceMemory.getInstance();
            conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().observeForever(creatorObserver);
        }

        updateCreatorFlag(isCreator());

        VoteProcess voteProcess = initParams.getVoteProcess();

        VoteNavigationAction<?> voteNavigationAction;
        // Only the list and detail processes open a screen here; any other process, such as
        // CREATE_VOTE, leaves the stack empty and posts nothing.
        if (voteProcess == VoteProcess.VOTE_LIST) {
            voteNavigationAction = VoteNavigationAction.voteListAction();
        } else if (voteProcess == VoteProcess.VOTE_DETAIL) {
            voteNavigationAction = VoteNavigationAction.voteDetailAction(initParams.getVoteId());
        } else {
            return;
        }

        navigate(voteNavigationAction);
    }

    @Override
    public void release() {
        // Null pops whatever process is on top without checking which one it is.
        setVoteProcess(null);
    }

    public boolean isCreator() {
        // In a meeting the host LiveData decides; otherwise the user counts as creator when the
        // meeting creator id equals the signed-in account code.
        if (isVoteOpen() && conferenceMemory != null) {
            return Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
        } else {
            return TextUtils.equals(initParams.getMeetingCreatorId(), AccountMemory.getInstance().getCode());
        }
    }

    // 刷新创建者状态
    private void refreshCreatorState(Boolean creator) {
        // The observed value is ignored, and isCreator re-reads the host LiveData instead, which
        // gives the same result inside a meeting.
        updateCreatorFlag(isCreator());
    }

    private void updateCreatorFlag(boolean creator) {
        // Writes when the flag was never set or differs: null then false stores false, and a later
        // false is skipped. setValue must run on the main thread.
        if (creatorFlag.getValue() == null || creator != creatorFlag.getValue()) {
            creatorFlag.setValue(creator);
        }
    }

    public LiveData<VoteNavigationAction<?>> getNavigationEvents() {
        return navigationEvents;
    }

    @Override
    public <T> void navigate(@NonNull VoteNavigationAction<T> action) {
        VoteProcess process = action.getVoteProcess();
        FileLogger.debug("VoteSharedViewModel", "navigationNext process: " + process);

        // The direction is put on the action before it is posted, so the observer animates with
        // the direction of the screen being opened.
        action.setAnimationDirection(getAnimationDirection(process));
        processStack.push(action.getVoteProcess());
        navigationEvents.setValue(action);
    }

    @Override
    public void setVoteProcess(@Nullable VoteProcess voteProcess) {
        FileLogger.debug("VoteSharedViewModel", "checkAndNavigationPrevious");

        VoteProcess checkedPopVoteProcess = voteProcess;
        VoteProcess voteProcessStackTop = processStack.isEmpty() ? null : processStack.peek();

        // A named process must match the stack top, or the request is logged and dropped. With
        // [VOTE_LIST, CREATE_VOTE], passing VOTE_LIST does nothing and passing CREATE_VOTE pops
        // it.
        if (checkedPopVoteProcess != null && checkedPopVoteProcess != voteProcessStackTop) {
            FileLogger.error(
                    "VoteSharedViewModel",
                    "checkAndNavigationPrevious "
                            + "checkedPopVoteProcess: "
                            + checkedPopVoteProcess
                            + ","
                            + "voteProcessStackTop: "
                            + voteProcessStackTop);
            return;
        }

        // An empty stack still posts a pop action, animated LEFT_RIGHT because the popped process
        // is null.
        VoteProcess popVoteProcess = processStack.isEmpty() ? null : processStack.pop();
        VoteNavigationAction<Void> action = VoteNavigationAction.popAction();
        // The pop uses the closed screen's direction, so CREATE_VOTE closes TOP_BOTTOM, the way it
        // opened.
        action.setAnimationDirection(getAnimationDirection(popVoteProcess));
        navigationEvents.setValue(action);
    }

    @Override
    @NonNull
    public VoteInitParams getInitParams() {
        return initParams;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // observeForever has no lifecycle owner, so the observer registered in initialize must be
        // removed here by hand.
        if(conferenceMemory != null) {
            conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().removeObserver(creatorObserver);
        }
    }

    /**
     * Kept as a single instance so that removeObserver in onCleared matches the one passed to
     * observeForever.
     */
    private final Observer<Boolean> creatorObserver = value -> refreshCreatorState(value);

    @Override
    public LiveData<Boolean> getLoadingState() {
        // Returns the wrapper built over creatorFlag, not creatorFlag itself.
        return reverseCreatorFlag;
    }

    @NonNull
    @Override
    public VoteOperations getVoteData() {
        return voteController;
    }

    @Override
    public boolean isVoteActive() {
        // False only when the vote is opened in a meeting and the creator flag is true; every
        // other combination, including an unset flag, gives true.
        return !isVoteStarted() || !isVoteOpen();
    }

    @Override
    public boolean isVoteOpen() {
        return VoteChannel.isInMeeting(initParams.getChannel());
    }

    @Override
    public boolean isVoteStarted() {
        // A null flag, as before initialize, counts as false.
        return Boolean.TRUE.equals(creatorFlag.getValue());
    }
}
