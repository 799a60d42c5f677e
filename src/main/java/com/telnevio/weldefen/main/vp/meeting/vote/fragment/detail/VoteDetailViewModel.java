/*
 * Backs the vote detail screen: it turns the controller's current VoteModel into LiveData for the
 * header, the detail block, the question list and the bottom action bar, and it turns button taps
 * into VoteData calls. Data flows from a current-vote change to onVoteModelChanged and then
 * refreshVoteState, which publishes a VoteSelection to voteState; the voteState observer then runs
 * updateUI, which rebuilds all four outputs from that selection's model. The selected flag of
 * VoteSelection marks answering mode, and during that mode the selection holds a copy of the
 * model, so choices made in the list stay off the controller's model until they are submitted.
 * Room messages for the same conference and vote update the model, show toasts and trigger
 * reloads. init must run before use: it registers the observers and the room listener, and
 * onCleared unregisters the controller observers and the listener.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.poll.detail.PollDetailAS;
import com.telnevio.weldefen.main.analytics.poll.participate.PollParticipateAS;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteNavigationAction;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteProcess;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteViewModel;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;

import app.conference.ConferenceMemory;
import app.analytics2.AnalyticsManager;
import app.vote2.VoteBottomState;
import app.vote2.VoteDraft;
import app.vote2.VoteItem;
import app.vote2.VoteSelection;
import app.vote2.VoteSetting;
import app.error.ErrorInfo;
import app.callback2.IdDialogData;
import app.callback2.ResultCallback;
import app.callback2.TextDialogData;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;
import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;
import fenlevik.FenleVikChannelManager;
import vote.TimeRangeFormatter;
import vote.VoteController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every output is written with LiveData.setValue, so all updates here must happen on the main
 * thread.
 */
public class VoteDetailViewModel extends BaseVoteViewModel {
    /**
     * Holds the title plus the flags for the delete and edit entries; updateHeader replaces it on
     * every updateUI.
     */
    private final MutableLiveData<VoteDraft> headerData = new MutableLiveData<>();
    private final MutableLiveData<VoteSetting> detailData = new MutableLiveData<>();
    private final MutableLiveData<List<VoteItem>> questionItems = new MutableLiveData<>();
    private final MutableLiveData<VoteBottomState> bottomState = new MutableLiveData<>();
    /**
     * Central state: the model being shown and whether the user is in answering mode. Every other
     * output is derived from it in updateUI.
     */
    private final MutableLiveData<VoteSelection> voteState = new MutableLiveData<>();
    /**
     * Holds the previous selected flag, so the participate-page analytics event fires only on a
     * change into answering mode, not on every rebuild.
     */
    private boolean wasEditing = false;
    /**
     * Receives room vote messages while it is registered by addVoteListener. Each handler calls
     * super first, then acts only when the message's conference and vote id match the current
     * ones.
     */
    private final RoomMessageListener voteEventListener = new NoOpRoomMessageListener() {

        // Writes status 1 into the model through updateStatus and passes the boolean result back
        // to handleVoteMessage.
        private boolean applyStartedVote(@NonNull VoteModel voteModel) {
            return updateStatus(voteModel, 1);
        }

        // Writes status 2. The toast appears only when isVoteStarted is false; the other side gets
        // the update without a toast.
        private boolean applyEndedVote(@NonNull VoteModel voteModel) {
            boolean updated = updateStatus(voteModel, 2);
            if (!voteController.isVoteStarted()) {
                ToastUtils.showShort(R.string.tmt_vote__the_host_has_ended_the_poll);
            }
            return updated;
        }

        // Sets the result-published flag to true; the toast follows the same isVoteStarted rule as
        // the ended case.
        private boolean applySharedResults(@NonNull VoteModel voteModel) {
            boolean updated = updateResultPublished(voteModel, true);
            if (!voteController.isVoteStarted()) {
                ToastUtils.showShort(R.string.tmt_vote__the_host_has_shared_the_poll_results);
            }
            return updated;
        }

        // Same as the shared case but with false, so the model reads as results not published.
        private boolean applyHiddenResults(@NonNull VoteModel voteModel) {
            boolean updated = updateResultPublished(voteModel, false);
            if (!voteController.isVoteStarted()) {
                ToastUtils.showShort(R.string.tmt_vote__the_host_has_hidden_the_poll_results);
            }
            return updated;
        }

        // Handled only when conference and vote match and isVoteActive is true; any other launch
        // message stops after the super call.
        @Override
        public void onVoteLaunched(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onVoteLaunched(voteMsg);
            FileLogger.debug(logTag, "onStartVote");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteActive()) {
                FileLogger.debug(logTag, "onStartVote conferenceUri and voteId equals to current and need to handle");
                handleVoteMessage(voteMsg, voteModel -> applyStartedVote(voteModel));
            }
        }

        // Applies the hidden-results update under the same three checks; unlike the publish
        // handler, it does not reload the detail.
        @Override
        public void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onPublishResultCancelled(voteMsg);
            FileLogger.debug(logTag, "onCancelPublicVoteResult");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteActive()) {
                FileLogger.debug(logTag, "onCancelPublicVoteResult conferenceUri and voteId equals to current and need to handle");
                handleVoteMessage(voteMsg, voteModel -> applyHiddenResults(voteModel));
            }
        }

        // Marks the results as published and, when isVoteStarted is false, also reloads the detail
        // from the server with the payload's vote id.
        @Override
        public void onPublishVoteResult(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onPublishVoteResult(voteMsg);
            FileLogger.debug(logTag, "onPublicVoteResult");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteActive()) {
                FileLogger.debug(logTag, "onPublicVoteResult conferenceUri and voteId equals to current and need to handle");
                handleVoteMessage(voteMsg, voteModel -> applySharedResults(voteModel));

                if (!voteController.isVoteStarted()) {
                    FileLogger.debug(logTag, "refresh vote detail after receive publicVoteResult msg");
                    voteController.getVoteData().refreshVoteDetail(appContext, voteMsg.getPayload().getVoteId(), false);
                }
            }
        }

        // Leaves the model alone and switches the controller's process to VOTE_DETAIL, the same
        // step taken after a local delete succeeds or a load fails with 4050.
        @Override
        public void onVoteDeleted(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onVoteDeleted(voteMsg);
            FileLogger.debug(logTag, "onDeleteVote");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteActive()) {
                FileLogger.debug(logTag, "onDeleteVote conferenceUri and voteId equals to current and need to handle");
                if (!voteController.isVoteStarted()) {
                    ToastUtils.showShort(R.string.tmt_vote__the_host_has_deleted_the_poll);
                }
                voteController.setVoteProcess(VoteProcess.VOTE_DETAIL);
            }
        }

        // Unlike the launch and publish handlers, this one reloads the detail whatever
        // isVoteStarted returns. It also closes any open end-vote confirmation.
        @Override
        public void onVoteEnded(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onVoteEnded(voteMsg);
            FileLogger.debug(logTag, "onEndVote");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteActive()) {
                FileLogger.debug(logTag, "onEndVote conferenceUri and voteId equals to current and need to handle");
                handleVoteMessage(voteMsg, voteModel -> applyEndedVote(voteModel));

                FileLogger.debug(logTag, "refresh vote detail after receive endVote msg");
                voteController.getVoteData().refreshVoteDetail(appContext, voteMsg.getPayload().getVoteId(), false);

                // 关闭结束投票确认弹窗
                IdDialogData dialogData = new IdDialogData(TAG_CONFIRM_TO_END_VOTE, false);
                detailLiveData.setValue(new OneShotValue<>(dialogData));
            }
        }

        // Gated on isVoteStarted instead of isVoteActive, and it only reloads the detail.
        @Override
        public void onVoteParticipated(@NonNull BaseMessage<VotePayload> voteMsg) {
            super.onVoteParticipated(voteMsg);
            FileLogger.debug(logTag, "onVoteParticipate");
            if (isConferenceEqual(voteMsg) && isVoteIdEqualsToCurrent(voteMsg) && voteController.isVoteStarted()) {
                FileLogger.debug(logTag, "refresh vote detail after receive voteParticipate msg");
                voteController.getVoteData().refreshVoteDetail(appContext, voteMsg.getPayload().getVoteId(), false);
            }
        }
    };
    /**
     * Dialog ids: the same id shows a confirmation and later dismisses it, through an IdDialogData
     * whose second argument is false.
     */
    private static final String TAG_CONFIRM_TO_DELETE_VOTE = "voteDetailConfirmToDeleteVote";
    private static final String TAG_CONFIRM_TO_END_VOTE = "voteDetailConfirmToEndVote";
    /**
     * Makes the detail-page analytics event fire once per ViewModel, on the first non-null model.
     */
    private boolean reported = false;
    /**
     * The observers are kept in fields so onCleared can pass the same instances to removeObserver;
     * a new method reference there would be a different object and would not match.
     */
    private final Observer<VoteModel> modelObserver = this::onVoteModelChanged;
    private final Observer<Boolean> confirmObserver = this::onConfirmChanged;
    /**
     * Called by the question items. It writes the user's choices into the model held by voteState,
     * which is the copy while answering.
     */
    private final VoteItem.VoteListener questionListener = new VoteItem.VoteListener() {
        @Override
        public void onSelectionChanged(@NonNull VoteItem item, @NonNull List<Integer> selectIndexList) {
            VoteModel voteModel = getVoteModel();
            if (null != voteModel) {
                List<VoteModel.MySelect> mySelectList = voteModel.getOrCreateMySelectList();
                // buildQuestionItem stores the question id through setTotalVoters, so this reads
                // the question id back.
                int questionId = item.getTotalVoters();
                VoteModel.MySelect iterMySelect = null;
                if (CollectionUtils.isListNotEmpty(mySelectList)) {
                    for (VoteModel.MySelect mySelect : mySelectList) {
                        if (mySelect.getQuestionId() == questionId) {
                            iterMySelect = mySelect;
                            break;
                        }
                    }
                }
                // The first choice for a question creates a MySelect, appends it to the list taken
                // from the model and tags it with the question id.
                if (null == iterMySelect) {
                    iterMySelect = new VoteModel.MySelect();
                    mySelectList.add(iterMySelect);
                    iterMySelect.setQuestionId(questionId);
                }

                // The stored choices are replaced, not merged: after [0, 1], an incoming [2]
                // leaves the list as [2].
                List<Integer> oldSelectIndexList = iterMySelect.getOrCreateSelect();
                oldSelectIndexList.clear();
                oldSelectIndexList.addAll(selectIndexList);

                // 修改选项后，需要更新底部状态
                updateBottomState(voteModel);
            }
        }

        // Only records the flag. fillOptionStats reads it back as the pinned state the next time
        // the question list is rebuilt, and nothing here starts that rebuild.
        @Override
        public void onOptionChanged(int questionId, int optionIndex, boolean selected) {
            optionChecked.put(new QuestionOptionKey(questionId, optionIndex), selected);
        }
    };
    /**
     * Keyed by question id and option index. Entries are only ever added or overwritten, so flags
     * last for the life of the ViewModel.
     */
    private final Map<QuestionOptionKey, Boolean> optionChecked = new HashMap<>();

    public VoteDetailViewModel(VoteController voteController) {
        super(voteController);
    }

    /**
     * Returns a formatted start-to-end range only for the HISTORY_MEETING_DETAIL channel; for
     * every other channel the detail gets null.
     */
    @Nullable
    private String formatVoteTime(@NonNull VoteModel voteModel) {
        if (voteController.getInitParams().getChannel() == VoteChannel.HISTORY_MEETING_DETAIL) {
            return TimeRangeFormatter.formatTimeRange(voteModel.getVoteStartTime(), voteModel.getVoteEndTime());
        }
        return null;
    }

    /**
     * Answering mode is on only when voteState holds a selection with the selected flag set;
     * before the first refresh it is off.
     */
    private boolean isEditing() {
        VoteSelection voteSelection = voteState.getValue();
        return voteSelection != null && voteSelection.isSelected();
    }

    /**
     * Always true, so updateDetailInfo always asks for the state to be shown.
     */
    private boolean isSummaryEnabled() {
        return true;
    }

    /**
     * Runs on every voteState change. It fires analytics when the selected flag goes from false to
     * true, updates wasEditing, then rebuilds the UI; a null selection skips the tracking, and
     * updateUI then only logs.
     */
    private void onVoteStateChanged(VoteSelection selection) {
        if (selection != null) {
            if (!wasEditing && selection.isSelected()) {
                AnalyticsManager.getTypedService(PollParticipateAS.class).trackShowPage(voteController.isVoteStarted());
            }
            wasEditing = selection.isSelected();
        }
        updateUI();
    }

    /**
     * Asks VoteData to load the detail. The success callback does nothing here; only the failure
     * path acts.
     */
    private void fetchVoteDetail(Context context, VoteDetailFragment.Params params) {
        voteController.getVoteData().loadVoteDetail(context, params.getVoteId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void result) {
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                FileLogger.error(logTag, "onFailed errorInfo: " + errorInfo);
                // Only error code 4050 switches the process to VOTE_DETAIL. Other failures,
                // including a null errorInfo, are just logged.
                if (null != errorInfo && errorInfo.getErrorCode() == 4050) {
                    voteController.setVoteProcess(VoteProcess.VOTE_DETAIL);
                }
            }
        });
    }

    /**
     * Every model change rebuilds the vote state first, then reports the detail page once, with
     * channel, status, joined == 1 and isVoteStarted.
     */
    private void onVoteModelChanged(VoteModel voteModel) {
        refreshVoteState();
        if (voteModel != null && !reported) {
            reported = true;
            AnalyticsManager.getTypedService(PollDetailAS.class).trackShowPage(
                    voteController.getInitParams().getChannel(),
                    voteModel.getStatus(),
                    voteModel.getJoined() == 1,
                    voteController.isVoteStarted()
            );
        }
    }

    /**
     * Observes the controller's loading state. Every change rebuilds the vote state; a null or
     * false value also closes both confirmation dialogs first.
     */
    private void onConfirmChanged(Boolean boolVal) {
        // 关闭删除和结束投票的确认弹窗
        if (null == boolVal || !boolVal) {
            IdDialogData deleteDialogData = new IdDialogData(TAG_CONFIRM_TO_DELETE_VOTE, false);
            detailLiveData.setValue(new OneShotValue<>(deleteDialogData));

            IdDialogData endDialogData = new IdDialogData(TAG_CONFIRM_TO_END_VOTE, false);
            detailLiveData.setValue(new OneShotValue<>(endDialogData));
        }
        refreshVoteState();
    }

    private void removeVoteListener() {
        FenleVikChannelManager.getInstance().removeListener(voteEventListener);
    }

    /**
     * Drives the header's edit flag: false while answering, otherwise whatever isVoteStarted
     * returns.
     */
    private boolean canParticipate(@NonNull VoteModel voteModel) {
        if (isEditing()) {
            return false;
        }
        return voteController.isVoteStarted();
    }

    /**
     * Voters are highlighted only when isVoteStarted is true and the vote has anonymous == 0.
     */
    private boolean canViewVoters(@NonNull VoteModel voteModel) {
        return voteController.isVoteStarted() && voteModel.getAnonymous() == 0;
    }

    /**
     * Example: status 2, resultPublished 1, not answering and isVoteStarted false reaches the last
     * line and returns true; with resultPublished 0 the same model returns false. Status 0 is
     * always false.
     */
    private boolean canViewResult(@NonNull VoteModel voteModel) {
        int status = voteModel.getStatus();
        if (status == 0) {
            return false;
        }
        if (isEditing()) {
            return false;
        }
        if (voteController.isVoteStarted()) {
            return true;
        }
        return status == 2 && voteModel.getResultPublished() == 1;
    }

    /**
     * The same rule as canViewResult without its status-0 and answering-mode checks, so with
     * isVoteStarted true it is true even for status 0 or while answering.
     */
    private boolean canSeeSummary(@NonNull VoteModel voteModel) {
        if (voteController.isVoteStarted()) {
            return true;
        }

        int resultPublished = voteModel.getResultPublished();
        int status = voteModel.getStatus();
        return status == 2 && resultPublished == 1;
    }

    /**
     * A new VoteDraft is built each time, so observers always receive a new object. The delete
     * flag comes from canStartVote and the edit flag from canParticipate.
     */
    private void updateHeader(@NonNull VoteModel voteModel) {
        VoteDraft draft = new VoteDraft();
        draft.setTitle(voteModel.getTitle());
        draft.setShowDelete(canStartVote(voteModel));
        draft.setShowEdit(canParticipate(voteModel));
        headerData.setValue(draft);
    }

    /**
     * Rebuilds header, detail, questions and bottom bar in that order. Each part calls isEditing,
     * which already sees the new selection because this runs from the voteState observer.
     */
    private void updateUI() {
        FileLogger.debug(logTag, "updateUI");
        VoteSelection voteSelection = voteState.getValue();
        // Happens before the first refreshVoteState has published a selection, for example when
        // the loading state changes early.
        if (null == voteSelection) {
            FileLogger.error(logTag, "updateUI data is null");
            return;
        }

        VoteModel voteModel = voteSelection.getVoteModel();
        updateHeader(voteModel);
        updateDetailInfo(voteModel);
        updateQuestions(voteModel);
        updateBottomState(voteModel);
    }

    /**
     * The has-voted line shows only for status 2, and the participant total only when
     * canViewResult allows it; the raw values are always filled.
     */
    private void updateDetailInfo(@NonNull VoteModel voteModel) {
        VoteSetting detail = new VoteSetting();
        detail.setTitle(voteModel.getTitle());
        detail.setShowState(isSummaryEnabled());

        int status = voteModel.getStatus();
        detail.setState(status);
        detail.setStartEndTimeStr(formatVoteTime(voteModel));
        detail.setAnonymous(voteModel.getAnonymous() == 1);
        detail.setShowHasVoted(status == 2);
        detail.setHasVoted(voteModel.getJoined() == 1);
        detail.setShowTotalParticipants(canViewResult(voteModel));
        detail.setTotalParticipants(voteModel.getVotesNumbers());
        detailData.setValue(detail);
    }

    /**
     * Always publishes a new list, which is empty when the model has no questions.
     */
    private void updateQuestions(@NonNull VoteModel voteModel) {
        List<VoteItem> questionItems = new ArrayList<>();
        fillQuestionList(questionItems, voteModel);
        this.questionItems.setValue(questionItems);
    }

    /**
     * Must be paired with removeVoteListener, which onCleared calls; the same listener instance is
     * used for both.
     */
    private void addVoteListener() {
        FenleVikChannelManager.getInstance().addListener(voteEventListener);
    }

    /**
     * True only outside answering mode when isVoteStarted is false, status is 2, results are
     * unpublished and joined is 0. Example: status 2, resultPublished 0, joined 0 gives true;
     * joined 1 gives false.
     */
    private boolean canSubmitVote(@NonNull VoteModel voteModel) {
        if (isEditing()) {
            return false;
        }
        int status = voteModel.getStatus();
        return !voteController.isVoteStarted()
                && status == 2
                && voteModel.getResultPublished() == 0
                && voteModel.getJoined() == 0;
    }

    /**
     * Builds the next VoteSelection from the controller's current model, keeping any answering in
     * progress, and publishes it to voteState.
     */
    private void refreshVoteState() {
        VoteModel voteModel = voteController.getVoteData().getCurrentVote();
        if (null == voteModel) {
            FileLogger.error(logTag, "checkAndUpdateParticipationModeData currentVoteModel is null");
            return;
        }

        int status = voteModel.getStatus();
        // With isVoteStarted false, a status-0 model is never shown: the process switches to
        // VOTE_DETAIL and voteState is left as it was, so updateUI does not run.
        if (!voteController.isVoteStarted() && status == 0) {
            FileLogger.error(logTag, "checkAndUpdateParticipationModeData no edit vote permission, can't display vote detail");
            voteController.setVoteProcess(VoteProcess.VOTE_DETAIL);
        } else {
            VoteSelection voteSelection = voteState.getValue();
            boolean selected = false;
            // Only status 1 can be in answering mode; every other status publishes selected false
            // with the controller's model.
            switch (status) {
                case 1:
                    // With isVoteStarted true, answering is entered only by participateVote. Here
                    // an existing selection keeps its flag while joined is not 1, and while
                    // selected it keeps its own model so the choices survive a refresh.
                    if (voteController.isVoteStarted()) {
                        if (voteModel.getJoined() != 1 && voteSelection != null) {
                            selected = voteSelection.isSelected();
                            voteModel = selected ? voteSelection.getVoteModel() : voteModel;
                        }
                    } else {
                        // With isVoteStarted false, answering mode is switched on automatically
                        // whenever joined is 0.
                        selected = voteModel.getJoined() == 0;
                        if (selected) {
                            VoteModel localVoteModel = voteSelection == null ? null : voteSelection.getVoteModel();
                            // Reuses the copy already being answered. A fresh copy is made when
                            // there is no selection yet, or when the selection holds the
                            // controller's own instance (stored by an earlier pass that was not
                            // answering), so choices never land on the controller's model.
                            voteModel = localVoteModel == null || localVoteModel == voteModel ? voteModel.copy() : localVoteModel;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Always a new VoteSelection, so the voteState observer runs and the whole UI is
            // rebuilt.
            voteState.setValue(new VoteSelection(selected, voteModel));
        }
    }

    /**
     * 更新底部操作栏显示状态
     */
    private void updateBottomState(@NonNull VoteModel voteModel) {
        int status = voteModel.getStatus();
        boolean showLaunch, showCancel, showWithdraw, showResult, showHide, showSubmit, showEdit;
        // Each case sets all seven flags. Status 0 can only offer launch, status 1 depends on
        // isVoteOpen, answering mode and isVoteStarted, and status 2 on isVoteStarted.
        switch (status) {
            case 0: {
                // Launch shows only when isVoteOpen is true; everything else stays hidden.
                showLaunch = voteController.isVoteOpen();
                showCancel = false;
                showWithdraw = false;
                showResult = false;
                showHide = false;
                showSubmit = false;
                showEdit = false;
                break;
            }
            case 1: {
                boolean isOpen = voteController.isVoteOpen();
                if (isOpen) {
                    // Answering: submit always shows, and edit shows only once every question has
                    // a non-empty choice.
                    if (isEditing()) {
                        showLaunch = false;
                        showCancel = false;
                        showWithdraw = false;
                        showResult = false;
                        showHide = false;

                        // 所有问题都已选择选项时为 true
                        Map<Integer, VoteModel.MySelect> questionMySelectMap = voteModel.createMySelectMap();
                        List<VoteModel.Question> questions = voteModel.getOrCreateQuestions();
                        // Example: questions 5 and 7 with choices stored only for 5 give showEdit
                        // false. With no questions there is nothing to answer, so showEdit is
                        // true.
                        if (CollectionUtils.isListNotEmpty(questions)) {
                            boolean allOptionSelected = true;
                            for (VoteModel.Question question : questions) {
                                VoteModel.MySelect mySelect = questionMySelectMap.get(question.getQuestionId());
                                if (mySelect == null || !CollectionUtils.isListNotEmpty(mySelect.getOrCreateSelect())) {
                                    allOptionSelected = false;
                                    break;
                                }
                            }
                            showEdit = allOptionSelected;
                        } else {
                            showEdit = true;
                        }
                        showSubmit = true;
                        break;
                    } else {
                        // Not answering: with isVoteStarted true only cancel and, when joined ==
                        // 1, withdraw show. With it false the branch falls through with launch and
                        // cancel false, and the shared lines below clear the rest.
                        boolean started = voteController.isVoteStarted();
                        showLaunch = false;
                        showCancel = started;
                        if (started) {
                            showWithdraw = voteModel.getJoined() == 1;
                            showResult = false;
                            showHide = false;
                            showSubmit = false;
                            showEdit = false;
                            break;
                        }
                    }
                } else {
                    // When isVoteOpen is false, a status-1 vote shows no actions at all.
                    showLaunch = false;
                    showCancel = false;
                }
                showWithdraw = false;
                showResult = false;
                showHide = false;
                showSubmit = false;
                showEdit = false;
                break;
            }
            case 2: {
                // With isVoteStarted true, the result action always shows, and hide is added once
                // results are published; otherwise nothing shows.
                boolean started = voteController.isVoteStarted();
                showLaunch = false;
                showCancel = false;
                showWithdraw = false;
                if (started) {
                    showResult = true;
                    // 主持人已经点击过了发布结果
                    showHide = voteModel.getResultPublished() == 1;
                } else {
                    showResult = false;
                    showHide = false;
                }
                showSubmit = false;
                showEdit = false;
                break;
            }
            default:
                // Any status outside 0 to 2 logs and hides every action.
                FileLogger.error(logTag, "checkAndUpdateVoteDetailBottomUiState not supported status: " + status);
                showLaunch = showCancel = showWithdraw = showResult = showHide = showSubmit = showEdit = false;
                break;
        }
        // Built fresh each time. The next check compares it with the current value through
        // Objects.equals, so whether an equal-content state is skipped depends on
        // VoteBottomState's equals.
        VoteBottomState voteBottomState = new VoteBottomState(showLaunch, showCancel, showWithdraw, showResult, showHide, showSubmit, showEdit);
        // 防止重复赋值
        if (null == bottomState.getValue() || !Objects.equals(bottomState.getValue(), voteBottomState)) {
            bottomState.setValue(voteBottomState);
        }
    }

    /**
     * Turns one question into a list item. The item carries the shared questionListener, so
     * choices made in the list flow back into the model held by voteState.
     */
    private VoteItem buildQuestionItem(@NonNull VoteModel voteModel, int index, @NonNull VoteModel.Question question, boolean isEditing, @NonNull Map<Integer, VoteModel.Summary> questionSummaryMap, @NonNull Map<Integer, VoteModel.MySelect> questionMySelectMap) {
        VoteItem item = new VoteItem();
        // View type 1 is used in answering mode and 0 otherwise, and the same value is used for
        // every item of one rebuild.
        int viewType = isEditing ? 1 : 0;
        item.setItemViewType(viewType);
        item.setListener(questionListener);

        int questionId = question.getQuestionId();
        item.setTotalVoters(questionId);
        // Numbering uses the list position: index 0 with title "Color" gives "1. Color".
        item.setTitle((index + 1) + ". " + question.getTitle());
        item.setMaxChoices(question.getType());
        // The flag comes from canSubmitVote, so it is the same for every item of the model.
        item.setSelected(canSubmitVote(voteModel));

        // Options must be filled first: fillOptionStats and applySelectedOptions only walk the
        // options set here, and they do nothing when the question had none.
        fillOptions(item, question);
        fillOptionStats(voteModel, item, questionSummaryMap.get(questionId));
        VoteModel.MySelect mySelect = questionMySelectMap.get(questionId);
        if (mySelect != null) {
            applySelectedOptions(item, mySelect);
        }
        return item;
    }

    /**
     * An option is checked when its index, which fillOptions set to the option id, is a key of the
     * map built from MySelect. Every other option is explicitly unchecked, so stale checks are
     * cleared.
     */
    private void applySelectedOptions(@NonNull VoteItem item, @NonNull VoteModel.MySelect mySelect) {
        Map<Integer, Integer> selectOptionIdMap = mySelect.createSelectOptionIdMap();
        List<VoteItem.VoteOption> voteDetailOptions = item.getOptions();
        if (CollectionUtils.isListNotEmpty(voteDetailOptions)) {
            for (VoteItem.VoteOption option : voteDetailOptions) {
                option.setChecked(selectOptionIdMap.containsKey(option.getIndex()));
            }
        }
    }

    /**
     * Copies each non-null option's id and text. When the question has no options, the item's
     * options are never set.
     */
    private void fillOptions(@NonNull VoteItem item, @NonNull VoteModel.Question question) {
        List<VoteModel.Option> options = question.getOrCreateOptions();
        if (CollectionUtils.isListNotEmpty(options)) {
            List<VoteItem.VoteOption> voteOptions = new ArrayList<>();
            for (VoteModel.Option option : options) {
                if (option != null) {
                    VoteItem.VoteOption voteDetailOption = new VoteItem.VoteOption();
                    voteDetailOption.setIndex(option.getOptionId());
                    voteDetailOption.setLabel(option.getOptionDesc());
                    voteOptions.add(voteDetailOption);
                }
            }
            item.setOptions(voteOptions);
        }
    }

    /**
     * Appends one item per non-null question. The index still counts skipped nulls, so [A, null,
     * B] is numbered "1. A" and "3. B"; with no questions, only a log line is written.
     */
    private void fillQuestionList(@NonNull List<VoteItem> outVoteItemList, @NonNull VoteModel voteModel) {
        List<VoteModel.Question> questions = voteModel.getOrCreateQuestions();
        if (!CollectionUtils.isListNotEmpty(questions)) {
            FileLogger.error(logTag, "fillQuestionList questions is null");
            return;
        }

        // Read once so all items in this rebuild agree on the view type.
        boolean isEditing = this.isEditing();
        // Both maps are keyed by question id and built once per rebuild, then shared by all items.
        Map<Integer, VoteModel.Summary> questionSummaryMap = voteModel.createSummaryMap();

        Map<Integer, VoteModel.MySelect> questionMySelectMap = voteModel.createMySelectMap();
        for (int index = 0; index < questions.size(); ++index) {
            VoteModel.Question question = questions.get(index);
            if (question != null) {
                VoteItem item = buildQuestionItem(voteModel, index, question, isEditing, questionSummaryMap, questionMySelectMap);
                outVoteItemList.add(item);
            }
        }
    }

    /**
     * Fills the counts for each option from the question's summary, matched by option id. Without
     * a summary, only the disabled and hidden flags are set.
     */
    private void fillOptionStats(@NonNull VoteModel voteModel, @NonNull VoteItem item, @Nullable VoteModel.Summary summary) {
        List<VoteItem.VoteOption> voteDetailOptions = item.getOptions();
        if (CollectionUtils.isListNotEmpty(voteDetailOptions)) {
            for (VoteItem.VoteOption option : voteDetailOptions) {
                // canSeeSummary gives the same result for every option; both the disabled and
                // hidden flags follow it.
                boolean enableSummary = canSeeSummary(voteModel);
                option.setDisabled(enableSummary);

                option.setHidden(enableSummary);
                if (summary != null) {
                    // The option map is rebuilt for each option, and an option missing from it
                    // keeps no stats.
                    Map<Integer, VoteModel.Summary.OptionInfo> optionInfoMap = summary.createOptionInfoMap();
                    VoteModel.Summary.OptionInfo optionInfo = optionInfoMap.get(option.getIndex());
                    if (optionInfo != null) {
                        // The vote count goes to rank and the percentage to count.
                        option.setRank(optionInfo.getVotesNumber());
                        option.setCount(optionInfo.getPercent());
                        option.setHighlighted(canViewVoters(voteModel));
                        option.setVoters(optionInfo.getMembers());

                        // Pinned is true only when onOptionChanged stored true for this question
                        // and option; a missing entry reads as false.
                        option.setPinned(Boolean.TRUE.equals(optionChecked.get(new QuestionOptionKey(item.getTotalVoters(), optionInfo.getOptionId()))));
                    }
                }
            }
        }
    }

    /**
     * Returns the model in voteState, which is the copy while answering, or null before the first
     * selection.
     */
    @Nullable
    private VoteModel getVoteModel() {
        VoteSelection voteSelection = voteState.getValue();
        return voteSelection != null ? voteSelection.getVoteModel() : null;
    }

    /**
     * Returns the mutable holder itself, unlike the other getters, so callers can also write to
     * it.
     */
    public MutableLiveData<VoteBottomState> getBottomState() {
        return bottomState;
    }

    public LiveData<VoteSetting> getVoteSetting() {
        return detailData;
    }

    public LiveData<List<VoteItem>> getPollItems() {
        return questionItems;
    }

    public LiveData<VoteDraft> getTitleInfo() {
        return headerData;
    }

    /**
     * Returns true, meaning the press is used, only when isVoteStarted is true and answering mode
     * is on. It leaves answering mode and puts the controller's model back, dropping the choices
     * made on the copy.
     */
    public boolean handleBackPressed() {
        boolean isStarted = voteController.isVoteStarted();
        VoteSelection voteSelection = voteState.getValue();
        boolean isSelected = voteSelection != null && voteSelection.isSelected();
        if (isStarted && isSelected) {
            voteSelection.setSelected(false);
            VoteModel voteModel = voteController.getVoteData().getCurrentVote();
            if (voteModel != null) {
                voteSelection.setVoteModel(voteModel);
            }
            // The same instance is set again so voteState observers run and the UI leaves
            // answering mode.
            voteState.setValue(voteSelection);
            return true;
        }
        return false;
    }

    /**
     * Shows the end-vote confirmation. The listener's onLeftClick ends the vote and onRightClick
     * does nothing; a null context shows nothing.
     */
    public void endVote(Context context) {
        if (null == context) {
            return;
        }

        IdDialogData dialogData = new IdDialogData(TAG_CONFIRM_TO_END_VOTE, true,
                context.getString(R.string.tmt_vote__confirm_to_end_vote_title),
                context.getString(R.string.tmt_vote__confirm_to_end_vote_detail),
                context.getString(R.string.tmt_common_cancel),
                context.getString(R.string.tmt_vote__end),
                new TextDialogData.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        // The model is read when the click happens, not when the dialog was built.
                        VoteModel voteModel = getVoteModel();
                        if (voteModel == null) {
                            FileLogger.error(logTag, "handleEndVoteClick voteModel is null");
                            return;
                        }

                        voteController.getVoteData().endVote(context, voteModel, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(@Nullable Void result) {
                                FileLogger.error(logTag, "handleEndVoteClick onSuccess");
                                ToastUtils.showShort(R.string.tmt_vote__vote_has_ended);

                                AnalyticsManager.getTypedService(PollDetailAS.class).trackClickEnd();
                            }

                            @Override
                            public void onError(@Nullable ErrorInfo errorInfo) {
                                FileLogger.error(logTag, "handleEndVoteClick onFailed errorInfo: " + errorInfo);
                            }
                        });
                    }

                    @Override
                    public void onRightClick() {
                    }
                });

        // The dialog goes out through detailLiveData as a OneShotValue; the same tag with false
        // later closes it.
        detailLiveData.setValue(new OneShotValue<>(dialogData));
    }

    /**
     * Enters answering mode on a copy of the shown model, so a model must already be in voteState.
     * The voteState observer then rebuilds the UI in answering mode.
     */
    public void participateVote(Context context) {
        FileLogger.debug(logTag, "handleParticipateClick");
        VoteModel voteModel = getVoteModel();
        VoteSelection voteSelection = new VoteSelection(true, voteModel.copy());
        voteState.setValue(voteSelection);
        AnalyticsManager.getTypedService(PollDetailAS.class).trackClickParticipate();
    }

    public void togglePublicVoteResult(Context context) {
        if (null == context) {
            return;
        }

        VoteModel voteModel = getVoteModel();
        if (voteModel == null) {
            FileLogger.error(logTag, "handlePublicVoteResultClick voteModel is null");
            return;
        }

        voteController.getVoteData().switchVoteResultPublic(context, voteModel, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean result) {
                // A null result is treated like false, so the toast says the results are no longer
                // public.
                final boolean isShare = Boolean.TRUE.equals(result);
                ToastUtils.showShort(isShare ? R.string.tmt_vote__vote_result_has_public_to_all_members : R.string.tmt_vote__vote_result_has_cancel_public);

                AnalyticsManager.getTypedService(PollDetailAS.class).trackClickShareResult(voteController.getInitParams().getChannel(), isShare);
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                FileLogger.error(logTag, "handlePublicVoteResultClick onFailed errorInfo: " + errorInfo);
            }
        });
    }

    /**
     * Submits the model in voteState, which is the answered copy, for the current user. The
     * analytics call runs right away, whatever the outcome.
     */
    public void saveParticipateVote(Context context) {
        FileLogger.debug(logTag, "handleSaveParticipateVoteClick");
        VoteSelection voteSelection = voteState.getValue();
        if (null == voteSelection) {
            return;
        }
        VoteModel voteModel = voteSelection.getVoteModel();
        String userId = ConferenceMemory.getInstance().getUserId();
        voteController.getVoteData().participateVote(appContext, userId, voteModel, new ResultCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void result) {
                FileLogger.debug(logTag, "handleSaveParticipateVoteClick success");

                // After success, the vote manager is told about the join only when isVoteOpen is
                // true, and the detail is reloaded only when isVoteStarted is true.
                if (voteController.isVoteOpen()) {
                    ConferenceMemory.getInstance().getMediaEngine().getComponents().getVoteManager().joinVote(voteModel.getVoteId(), 1);
                }
                if (voteController.isVoteStarted()) {
                    voteController.getVoteData().refreshVoteDetail(context, voteModel.getVoteId(), false);
                }
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                FileLogger.error(logTag, "handleSaveParticipateVoteClick onFailed errorInfo: " + errorInfo);
            }
        });
        AnalyticsManager.getTypedService(PollParticipateAS.class).trackClickParticipate();
    }

    /**
     * Asks VoteData to launch the shown model. The click is tracked right away, before the server
     * answers.
     */
    public void startVote(Context context) {
        VoteModel voteModel = getVoteModel();
        if (voteModel == null) {
            FileLogger.error(logTag, "handleStartVoteClick voteModel is null");
            return;
        }

        voteController.getVoteData().startVote(context, voteModel, new ResultCallback<Void>() {
            @Override
            public void onSuccess(@Nullable Void result) {
                FileLogger.error(logTag, "handleStartVoteClick onSuccess");
                ToastUtils.showShort(R.string.tmt_vote__vote_has_sent_to_all_members_in_meeting);
            }

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                FileLogger.error(logTag, "handleStartVoteClick onFailed errorInfo: " + errorInfo);
            }
        });
        AnalyticsManager.getTypedService(PollDetailAS.class).trackClickLaunch();
    }

    /**
     * Call once. Registering with observeForever keeps the observers active with no lifecycle
     * owner, which is why onCleared removes them.
     */
    public void init(@NonNull Context context, @NonNull VoteDetailFragment.Params params) {
        voteController.getVoteData().observeCurrentVote().observeForever(modelObserver);
        voteController.getLoadingState().observeForever(confirmObserver);
        voteState.observeForever(this::onVoteStateChanged);

        // The load runs 300 ms later on the main handler, after the observers and the listener are
        // in place.
        MainHandlerUtils.getMainHandler().postDelayed(() -> fetchVoteDetail(context, params), 300);
        addVoteListener();
    }

    /**
     * Start is offered only outside answering mode, for status 0, and when isVoteStarted is true;
     * updateHeader uses it as the delete flag.
     */
    protected boolean canStartVote(@NonNull VoteModel voteModel) {
        if (isEditing()) {
            return false;
        }
        if (voteModel.getStatus() != 0) {
            return false;
        }
        return voteController.isVoteStarted();
    }

    /**
     * Removes the current-vote and loading-state observers and the room listener; the voteState
     * observer from init is not among them.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        FileLogger.debug(logTag, "onCleared");
        voteController.getVoteData().observeCurrentVote().removeObserver(modelObserver);
        voteController.getLoadingState().removeObserver(confirmObserver);
        removeVoteListener();
    }

    /**
     * Shows the delete confirmation in warning color. A successful delete switches the process to
     * VOTE_DETAIL.
     */
    public void deleteVote(Context context) {
        if (null == context) {
            return;
        }

        VoteModel voteModel = getVoteModel();
        if (voteModel == null) {
            FileLogger.error(logTag, "clickDeleteVote voteModel is null");
            return;
        }

        // A status-0 model gets one detail text; every other status gets the second.
        int subMsgId = voteModel.getStatus() == 0 ? R.string.tmt_vote__confirm_to_delete_vote_detail : R.string.tmt_vote__confirm_to_delete_vote_detail2;
        IdDialogData dialogData = new IdDialogData(TAG_CONFIRM_TO_DELETE_VOTE, true,
                context.getString(R.string.tmt_vote__confirm_to_delete_vote_title),
                context.getString(subMsgId), context.getString(R.string.tmt_common_cancel),
                context.getString(R.string.tmt_delete),
                new TextDialogData.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        // Uses the model captured when the dialog was built, not the one in
                        // voteState at click time.
                        voteController.getVoteData().deleteVote(context, voteModel.getVoteId(), new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(@Nullable Void result) {
                                FileLogger.error(logTag, "removeVote onSuccess");
                                voteController.setVoteProcess(VoteProcess.VOTE_DETAIL);
                            }

                            @Override
                            public void onError(@Nullable ErrorInfo errorInfo) {
                                FileLogger.error(logTag, "removeVote onFailed errorInfo: " + errorInfo);
                            }
                        });
                        // Tracked on the confirming click, before the delete result is known.
                        AnalyticsManager.getTypedService(PollDetailAS.class).trackClickDelete(voteModel.getStatus(), voteController.isVoteOpen());
                    }

                    @Override
                    public void onRightClick() {
                    }
                });
        dialogData.setTextColor(DialogTextColor.WARNING);
        detailLiveData.setValue(new OneShotValue<>(dialogData));
    }

    /**
     * Navigates to editing for the shown vote. It stops without navigating when there is no model
     * or the vote id is null or empty.
     */
    public void editVote() {
        VoteModel voteModel = getVoteModel();
        if (voteModel == null) {
            FileLogger.error(logTag, "clickEditVote voteModel is null");
            return;
        }
        String voteId = voteModel.getVoteId();
        FileLogger.debug(logTag, "clickEditVote voteId: " + voteId);
        if (TextUtils.isEmpty(voteId)) {
            FileLogger.error(logTag, "clickEditVote voteId is null");
            return;
        }
        voteController.navigate(VoteNavigationAction.editVoteAction(voteId));
        // 编辑投票
        AnalyticsManager.getTypedService(PollDetailAS.class).trackClickEdit(voteController.isVoteOpen());
    }

    /**
     * 说明: 仅用于标定某个投票中的某个选项的选中状态
     */
    public static final class QuestionOptionKey {
        /**
         * 问题ID
         */
        private final int questionId;
        /**
         * 选项ID
         */
        private final int optionId;

        public QuestionOptionKey(int questionId, int optionId) {
            this.questionId = questionId;
            this.optionId = optionId;
        }

        /**
         * Equal when both ids match. hashCode uses the same two fields, which lookups in
         * optionChecked rely on.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || this.getClass() != obj.getClass()) return false;

            QuestionOptionKey that = (QuestionOptionKey) obj;
            return questionId == that.questionId && optionId == that.optionId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(questionId, optionId);
        }
    }
}
