/*
 * Keeps the state of the vote editor: an untouched reference to the vote being edited and a
 * working copy that every edit changes. List-item listeners write user input into both the display
 * item and the working copy. Changes to the structure (adding, copying or deleting questions or
 * options) rebuild the whole item list, while text edits update in place and only re-check whether
 * saving is allowed. The fragment watches LiveData for items, save state, exit prompts and
 * scrolling. After initialize has succeeded, a channel listener and an observer on the loading
 * state release the vote controller when the vote is deleted or ended elsewhere, or when the
 * loading state turns false; onCleared removes both.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.analytics2.AnalyticsManager;
import app.callback2.ResultCallback;
import app.error.ErrorInfo;
import app.recycler.ListItem;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.poll.edit.PollEditAS;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteViewModel;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.vo.EditVoteQuestionVo;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import listitem.EditItem;
import listitem.SwitchItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import fenlevik.FenleVikChannelManager;

import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;

import vote.VoteController;

public class EditVoteViewModel extends BaseVoteViewModel {

    /**
     * Always published in this order: the title item, one item per non-null question, then the
     * add-question item.
     */
    private final MutableLiveData<List<ListItem>> itemsLiveData = new MutableLiveData<>();
    /**
     * Wrapped in OneShotValue so one back press shows the dialog only once, even if the observer
     * re-attaches.
     */
    private final MutableLiveData<OneShotValue<Boolean>> exitDialogLiveData = new MutableLiveData<>();
    /**
     * Starts at false, so the save button is disabled until updateSaveEnabled has checked the
     * form.
     */
    private final MutableLiveData<Boolean> saveEnabledLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<OneShotValue<Integer>> scrollLiveData = new MutableLiveData<>();

    /**
     * The working copy that every listener changes; it is a new empty model until setVoteModel
     * replaces it with a copy of the loaded vote.
     */
    @NonNull
    private VoteModel editingModel = new VoteModel();
    /**
     * Kept as loaded and never edited here; isModified compares it with editingModel.
     */
    private VoteModel originalModel;

    private final Observer<Boolean> permissionObserver =
            this::onPermissionChanged;

    /**
     * Reacts only to events whose conference and vote id match the current vote, and only while
     * the controller reports an active vote; in that case it releases the controller.
     */
    private final RoomMessageListener voteEventListener =
            new NoOpRoomMessageListener() {

                @Override
                public void onVoteDeleted(@NonNull BaseMessage<VotePayload> data) {
                    super.onVoteDeleted(data);
                    FileLogger.debug(logTag, "onDeleteVote");
                    if (isConferenceEqual(data) && isVoteIdEqualsToCurrent(data)) {

                        if (voteController.isVoteActive()) {
                            FileLogger.debug(logTag, "onDeleteVote conferenceUri and voteId equals to current and need to " +
                                    "handle");

                            if (isVoteIdEqualsToCurrent(data)) {
                                voteController.release();
                            }
                        }
                    }
                }

                @Override
                public void onVoteEnded(@NonNull BaseMessage<VotePayload> data) {
                    super.onVoteEnded(data);
                    FileLogger.debug(logTag, "onEndVote");
                    if (isConferenceEqual(data) && isVoteIdEqualsToCurrent(data)) {
                        if (voteController.isVoteActive()) {
                            FileLogger.debug(logTag, "onEndVote conferenceUri and voteId equals to current and need to " +
                                    "handle");
                            voteController.release();
                        }
                    }
                }
            };

    /**
     * Title edits update both the display item and the working copy, then re-check the save state
     * without rebuilding the list.
     */
    private final EditItem.EditListener titleListener =
            new EditItem.EditListener() {

                @Override
                public void onTitleChanged(@NonNull EditItem vo, @NonNull String str) {
                    vo.setTitle(str);
                    editingModel.setTitle(str);
                    updateSaveEnabled();
                }

                @Override
                public void onAnonymousSwitchClick(@NonNull EditItem vo) {
                    // Flips the item's switch and stores it in the model as 1 or 0; createTitleVo
                    // reads it back as anonymous == 1.
                    boolean enabled = !vo.isEnabled();
                    vo.setEnabled(enabled);
                    editingModel.setAnonymous(enabled ? 1 : 0);
                }
            };

    private final EditVoteQuestionVo.EditVoteQuestionListener questionListener =
            new EditVoteQuestionVo.EditVoteQuestionListener() {

                @Override
                public void onOptionDelete(@NonNull EditVoteQuestionVo vo, int id) {
                    FileLogger.debug(logTag, "onDeleteOption questionId: " + vo.getQuestionId() + ",optionId: " + id);
                    // Deleting is refused at two or fewer options, so every question keeps at
                    // least two; for example, with 3 options one can be deleted, and the rebuilt
                    // list then hides every delete button.
                    if (!canDeleteOption(vo.getOptions())) {
                        FileLogger.warn(logTag, "onAddOption optionSize <= min count");
                        return;
                    }

                    int questionId = vo.getQuestionId();
                    VoteModel.Question question = editingModel.getQuestionById(questionId);
                    if (question == null) {
                        FileLogger.error(logTag, "onDeleteOption not found question by questionId: " + questionId);
                        return;
                    }

                    // Deleting changes the number of options, so the list is rebuilt to refresh
                    // delete buttons and addability, and the save state is checked again.
                    question.deleteOption(id);
                    updateVoteItems();
                    updateSaveEnabled();
                }

                @Override
                public void onQuestionDelete(@NonNull EditVoteQuestionVo vo) {
                    FileLogger.debug(logTag, "onDeleteQuestion questionId: " + vo.getQuestionId());

                    if (!canDeleteQuestion("onDeleteQuestion")) {
                        return;
                    }

                    int questionId = vo.getQuestionId();
                    // canDeleteQuestion has already ensured at least two questions exist, so one
                    // always remains after the delete.
                    editingModel.deleteQuestion(questionId);
                    updateVoteItems();
                    updateSaveEnabled();
                    ToastUtils.showShort(R.string.tmt_vote__already_deleted_question);
                }

                @Override
                public void onOptionAdd(@NonNull EditVoteQuestionVo vo) {
                    FileLogger.debug(logTag, "onAddOption questionId: " + vo.getQuestionId());
                    // Checks the displayed options against the limit of 10; the toast receives 10
                    // as its format argument.
                    if (!canAddOption(vo.getOptions())) {
                        FileLogger.warn(logTag, "onAddOption optionSize >= max count");
                        ToastUtils.showShort(R.string.tmt_vote__you_can_create_up_to_some_options_for_one_question, 10);
                        return;
                    }

                    int questionId = vo.getQuestionId();
                    VoteModel.Question question = editingModel.getQuestionById(questionId);
                    if (question == null) {
                        FileLogger.error(logTag, "onAddOption not found question by questionId: " + questionId);
                        return;
                    }

                    // The new option gets its id from the question's option counter and its
                    // default content from the vote data, using the current option count.
                    VoteModel.Option option = voteController.getVoteData().createOption(BaseApplication.getInstance(), question.incrementAndGetOptionCount(), question.getOptionSize());
                    question.addOption(option);
                    updateVoteItems();
                }

                @Override
                public void onQuestionCopy(@NonNull EditVoteQuestionVo vo) {
                    FileLogger.debug(logTag, "onCopyQuestion questionId: " + vo.getQuestionId());

                    if (!canAddQuestion("onCopyQuestion")) {
                        return;
                    }

                    int questionId = vo.getQuestionId();
                    VoteModel.Question question = editingModel.getQuestionById(questionId);
                    if (question == null) {
                        FileLogger.error(logTag, "onCopyQuestion not found question by questionId: " + questionId);
                        return;
                    }

                    // The copy gets a new id from the model's question counter instead of keeping
                    // the source question's id, and is added at the end of the list.
                    VoteModel.Question copy = question.copy();
                    copy.setQuestionId(editingModel.incrementAndGetQuestionCount());

                    editingModel.addQuestion(copy);
                    updateVoteItems();
                    // The copy is added last, so the list scrolls to its end to bring the new
                    // question into view.
                    scrollToListEnd();
                }

                @Override
                public void onOptionDescChanged(@NonNull EditVoteQuestionVo vo, @NonNull EditVoteQuestionVo.Option option, String content) {
                    // Text edits update the display item directly and do not rebuild the list; the
                    // model copy is changed, and the save state checked, only when both the
                    // question and the option are found.
                    option.setOptionDesc(content);
                    VoteModel.Question question = editingModel.getQuestionById(vo.getQuestionId());
                    if (question != null) {
                        VoteModel.Option o = question.getOptionById(option.getOptionId());
                        if (o != null) {
                            o.setOptionDesc(content);
                            updateSaveEnabled();
                        }
                    }
                }

                @Override
                public void onQuestionChanged(@NonNull EditVoteQuestionVo vo, String value) {
                    // Only the title changes, so the list is not rebuilt; the save state is
                    // re-checked because an empty question title makes the form invalid.
                    vo.setTitle(value);
                    VoteModel.Question question = editingModel.getQuestionById(vo.getQuestionId());
                    if (question != null) {
                        question.setTitle(value);
                        updateSaveEnabled();
                    }
                }

                @Override
                public void onChoiceTypeChanged(@NonNull EditVoteQuestionVo vo, int type) {
                    FileLogger.debug(logTag, "onUpdateQuestionType questionId: " + vo.getQuestionId() + ",type: " + type);

                    // The chosen type is stored as the display item's max-select value and as the
                    // question type in the working copy.
                    vo.setMaxSelect(type);
                    VoteModel.Question question = editingModel.getQuestionById(vo.getQuestionId());
                    if (question != null) {
                        question.setType(type);
                    }
                }
            };

    /**
     * Passed to every add-question item built in createAddItem.
     */
    private final SwitchItem2.ClickCallback addQuestionAction =
            this::addQuestion;

    public LiveData<OneShotValue<Boolean>> getExitDialogLiveData() {
        return exitDialogLiveData;
    }

    public LiveData<List<ListItem>> getItemsLiveData() {
        return itemsLiveData;
    }

    public LiveData<OneShotValue<Integer>> getScrollLiveData() {
        return scrollLiveData;
    }

    public LiveData<Boolean> getSaveEnabledLiveData() {
        return saveEnabledLiveData;
    }

    public EditVoteViewModel(VoteController vc) {
        super(vc);
    }

    /**
     * Returns true after publishing an exit-dialog request, telling the fragment to skip its
     * normal back handling.
     */
    public boolean interceptBackIfModified() {
        if (isModified()) {
            exitDialogLiveData.setValue(new OneShotValue<>(true));
            return true;
        }

        return false;
    }

    /**
     * Must be called once the fragment's Params are resolved; nothing else fills the model or
     * registers the listeners.
     */
    public void initialize(@NonNull Context context, @NonNull BaseEditVoteFragment.Params params) {
        VoteModel data;
        boolean isEditVote;
        // An empty or null vote id means create mode: a default vote is built; otherwise the vote
        // controller's current vote is edited.
        if (TextUtils.isEmpty(params.getVoteId())) {
            isEditVote = false;
            data = voteController.getVoteData().createDefaultVoteModel(context);
        } else {
            isEditVote = true;
            data = voteController.getVoteData().getCurrentVote();
        }

        // With no vote data the method returns before any listener or observer is registered, so
        // the items, save state and original model stay unset.
        if (data == null) {
            FileLogger.error(logTag, "initialize voteModel is null");
            return;
        }

        // The models must be set before the listeners start, so channel events and loading-state
        // changes act on a loaded vote.
        setVoteModel(data);

        registerVoteListener();
        // observeForever has no lifecycle owner, which is why onCleared removes this observer by
        // hand.
        voteController.getLoadingState().observeForever(permissionObserver);

        // Statistic tracking
        PollEditAS poll = AnalyticsManager.getTypedService(PollEditAS.class);
        poll.trackShowPage(voteController.getInitParams().getChannel(), isEditVote);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        FileLogger.debug(logTag, "onCleared");
        unregisterVoteListener();
        voteController.getLoadingState().removeObserver(permissionObserver);
    }

    /**
     * The add item is enabled only while there are fewer than 10 questions.
     */
    private SwitchItem2 createAddItem(int optionSize) {
        return new SwitchItem2(isAddEnabled(optionSize), addQuestionAction);
    }

    @NonNull
    private EditItem createTitleVo(@NonNull VoteModel data) {
        return new EditItem(data.getTitle(),
                data.getAnonymous() == 1,
                titleListener);
    }

    @NonNull
    private EditVoteQuestionVo createQuestionVo(@NonNull VoteModel.Question question) {
        List<EditVoteQuestionVo.Option> options = new ArrayList<>();
        List<VoteModel.Option> voOptions = question.getOrCreateOptions();
        if (CollectionUtils.isListNotEmpty(voOptions)) {
            for (VoteModel.Option option : voOptions) {
                if (option == null) {
                    continue;
                }
                options.add(createOptionVo(option));
            }
        }

        // All options of one question share the same delete-button flag, which depends only on how
        // many options the question has; for example, 2 options give false for both.
        boolean showDeleteBtn = canDeleteOption(options);
        for (EditVoteQuestionVo.Option item : options) {
            item.setShowDeleteBtn(showDeleteBtn);
        }

        EditVoteQuestionVo vo = new EditVoteQuestionVo(question.getQuestionId(),
                question.getTitle(),
                question.getType(),
                options,
                questionListener);

        // The expanded flag follows canAddOption, so it becomes false once the question has 10
        // options.
        updateOptionAddable(vo, options);

        return vo;
    }

    private EditVoteQuestionVo.Option createOptionVo(@NonNull VoteModel.Option option) {
        return new EditVoteQuestionVo.Option(option.getOptionId(),
                option.getOptionDesc(),
                false);
    }

    /**
     * At most 10 questions: the check fails when 10 or more already exist, and the tag says which
     * action asked.
     */
    private boolean canAddQuestion(String tag) {
        int count = CollectionUtils.listSize(editingModel.getOrCreateQuestions());
        if (count >= 10) {
            FileLogger.warn(logTag, tag + " canAddQuestion questionSize large than max count");
            return false;
        }

        return true;
    }

    /**
     * At least one question must remain, so deleting is refused when one or none exist.
     */
    private boolean canDeleteQuestion(String tag) {
        int count = CollectionUtils.listSize(editingModel.getOrCreateQuestions());
        if (count <= 1) {
            FileLogger.warn(logTag, tag + " canDeleteQuestion questionSize less than min count");
            return false;
        }

        return true;
    }

    /**
     * Also limited to 10, here applied to the number of question items built for the add-question
     * row.
     */
    private boolean isAddEnabled(int optionSize) {
        if (optionSize >= 10) {
            return false;
        }

        return true;
    }

    public boolean canAddOption(List<EditVoteQuestionVo.Option> options) {
        if (CollectionUtils.listSize(options) >= 10) {
            return false;
        }

        return true;
    }

    /**
     * Deleting is allowed only with more than two options; listSize is the count passed in.
     */
    public boolean canDeleteOption(List<EditVoteQuestionVo.Option> options) {
        if (CollectionUtils.listSize(options) <= 2) {
            return false;
        }

        return true;
    }

    private VoteModel getOriginalModel() {
        return originalModel;
    }

    /**
     * Valid only when the vote title is non-empty and every question title and every option
     * description is non-empty; an empty question list passes as long as the title is set.
     */
    private boolean isFormValid() {
        // 检查投票标题
        if (TextUtils.isEmpty(editingModel.getTitle())) {
            return false;
        }

        // 检查投票问题和选项
        List<VoteModel.Question> questionList = editingModel.getOrCreateQuestions();
        if (CollectionUtils.isListNotEmpty(questionList)) {
            for (VoteModel.Question question : questionList) {
                if (TextUtils.isEmpty(question.getTitle())) {
                    return false;
                }
                List<VoteModel.Option> optionList = question.getOrCreateOptions();
                if (CollectionUtils.isListNotEmpty(optionList)) {
                    for (VoteModel.Option option : optionList) {
                        if (TextUtils.isEmpty(option.getOptionDesc())) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Relies on VoteModel's equals; the original reference is never edited here, so any edit to
     * the working copy that equals treats as a change counts as modified.
     */
    private boolean isModified() {
        VoteModel voteModel = getOriginalModel();
        return !Objects.equals(voteModel, editingModel);
    }

    /**
     * A false loading state releases the vote controller; the value is unboxed, so it must not be
     * null.
     */
    private void onPermissionChanged(Boolean aBoolean) {
        FileLogger.debug(logTag, "selfHasEditVotePermission changed selfHasEditVotePermission: " + aBoolean);
        if (!aBoolean) {
            voteController.release();
        }
    }

    private void addQuestion() {
        if (!canAddQuestion("onAddQuestion")) {
            ToastUtils.showShort(R.string.tmt_vote__you_can_create_up_to_some_questions_in_one_poll, 10);
            return;
        }

        // The new question's id comes from the model's question counter, and the current question
        // count is passed to the vote data when building it.
        VoteModel.Question copy = voteController.getVoteData().createQuestion(BaseApplication.getInstance(), editingModel.incrementAndGetQuestionCount(), editingModel.getQuestionSize());
        editingModel.addQuestion(copy);
        updateVoteItems();
        scrollToListEnd();
    }

    private void scrollToLastQuestion() {
        // Scrolls to the last index of the current list, which is the add-question row; for
        // example, 3 questions give 5 items, so position 4.
        int listSize = CollectionUtils.listSize(itemsLiveData.getValue());
        if (listSize > 0) {
            scrollLiveData.setValue(new OneShotValue<>(listSize - 1));
        }
    }

    private void unregisterVoteListener() {
        FenleVikChannelManager.getInstance().removeListener(voteEventListener);
    }

    /**
     * Sends the working copy to the vote data asynchronously; an error is only logged and the
     * screen stays open, while success releases the controller.
     */
    public void saveVote(Context context) {
        FileLogger.debug(logTag, "saveVote");
        voteController.getVoteData().saveVote(context, editingModel, new ResultCallback<Void>() {

            @Override
            public void onError(@Nullable ErrorInfo errorInfo) {
                FileLogger.error(logTag, "saveVote onFailed errorInfo: " + errorInfo);
            }

            @Override
            public void onSuccess(@Nullable Void unused) {
                FileLogger.error(logTag, "saveVote onSuccess");
                voteController.release();
            }
        });

        // Statistic tracking
        PollEditAS poll = AnalyticsManager.getTypedService(PollEditAS.class);
        // The save click is tracked right after the request is sent, before its result arrives.
        poll.trackClickSave(editingModel.getAnonymous(), editingModel.getQuestionSize());
    }

    private void scrollToListEnd() {
        FileLogger.debug(logTag, "scrollToListEnd");
        // Waits 100 ms on the main thread, then reads the item list as it is at that moment to
        // pick the scroll position.
        MainHandlerUtils.getMainHandler().postDelayed(this::scrollToLastQuestion, 100L);
    }

    private void updateOptionAddable(@NonNull EditVoteQuestionVo question, @NonNull List<EditVoteQuestionVo.Option> options) {
        question.setExpanded(canAddOption(options));
    }

    /**
     * Every question item gets the same flags from the total count: required while there are fewer
     * than 10 questions, multiple choice when there is more than one; for example, 1 question
     * gives required true and multiple choice false.
     */
    private void updateQuestionFlags(@NonNull List<EditVoteQuestionVo> questions) {
        int size = CollectionUtils.listSize(questions);
        for (EditVoteQuestionVo q : questions) {
            q.setRequired(size < 10);
            q.setMultipleChoice(size > 1);
        }
    }

    /**
     * Rebuilds every item from the working copy each time, so new item objects reflect the current
     * counts for the delete, add and expanded flags.
     */
    private void updateVoteItems() {
        FileLogger.debug(logTag, "updateEditVoteVoList");

        VoteModel voteModel = editingModel;
        List<ListItem> dataList = new ArrayList<>();

        // 添加投票标题item
        dataList.add(createTitleVo(voteModel));

        // 添加投票问题item
        List<VoteModel.Question> questions = voteModel.getOrCreateQuestions();

        // 转换问题item
        List<EditVoteQuestionVo> questionItems = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(questions)) {
            for (VoteModel.Question q : questions) {
                if (q == null) {
                    continue;
                }
                questionItems.add(createQuestionVo(q));
            }
        }
        dataList.addAll(questionItems);

        // 更新问题item状态
        updateQuestionFlags(questionItems);

        // 添加Add问题 item
        dataList.add(createAddItem(CollectionUtils.listSize(questionItems)));

        // Publishes the new list with setValue, so this must run on the main thread.
        itemsLiveData.setValue(dataList);
    }

    /**
     * The loaded vote is kept as the original and only a copy is edited, so isModified can compare
     * the two later.
     */
    private void setVoteModel(@NonNull VoteModel data) {
        this.originalModel = data;
        this.editingModel = data.copy();

        updateSaveEnabled();
        updateVoteItems();
    }

    private void updateSaveEnabled() {
        boolean enable = isFormValid();
        // Publishes only when the value changes, so observers are not called again for the same
        // state.
        if (saveEnabledLiveData.getValue() == null || saveEnabledLiveData.getValue() != enable) {
            saveEnabledLiveData.setValue(enable);
        }
    }

    /**
     * Registered on the channel manager in initialize and removed in onCleared.
     */
    private void registerVoteListener() {
        FenleVikChannelManager.getInstance().addListener(voteEventListener);
    }
}
