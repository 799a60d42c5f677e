/*
 * Backs the history-meeting detail screen. It holds one ConferencePojo and turns it into a flat
 * list of mixed rows, published through LiveData: a summary row, then an optional vote section,
 * then an optional record-file section. initialize builds a first list without records, stores the
 * conference URI, starts a server fetch and registers a vote listener, which onCleared removes.
 * Each successful fetch, each changing vote message and each record-detail update rebuilds the
 * whole list from the cached or replaced ConferencePojo. A record deletion instead edits the
 * published list in place and emits a partial-refresh event.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.historymeetingdetail.HistoryMeetingDetailAS;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.RecordFile;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.meeting.history.enumeration.HistoryMeetingRecordState;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteProcess;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteViewModel;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;
import com.telnevio.weldefen.main.vp.myrecords.RecordGroupVo;

import app.analytics2.AnalyticsManager;

import app.error.LoadingUiState;
import app.error.ResultCallback;

import session.SessionExpiredBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.activity.ActivityStack;

import app.util2.ClipboardUtils;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import fenlevik.FenleVikChannelManager;

import app.model.StringSupplier;

import app.record2.ConferenceRecordItem;

import conference.api.ConferenceApi;

import app.model.value.StringValue;

import app.recording.RecordFileVoConverter;

import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;

import group.GroupChildItem;

import events.EBHistoryMeetingRecordState;
import app.events.EBRecordDetailChanged;
import app.events.EBRecordIdListChanged;
import app.events.EBRecordStateChanged;

import app.group.GroupChildUIAssigner;

/**
 * 历史会议详情的view model。 <br>
 */
public class HistoryMeetingDetailViewModel extends ViewModel {

    private static final String TAG = "HistoryMeetingDetailViewModel";

    /**
     * Set by initialize only when non-empty. Vote messages and record-sync events are matched
     * against it, and onResume refetches with it.
     */
    private String conferenceUri;
    /**
     * Latest conference data. refreshItems replaces it only with a non-null value, and the vote
     * and record-detail handlers mutate its lists in place before rebuilding rows from it.
     */
    private ConferencePojo conferencePojo;

    /* listener */

    private final ResultCallback<GroupChildItem> voteClickListener = this::openVoteDetail;

    /**
     * Receives room-channel vote messages once initialize registers it. Each handler ignores
     * messages whose payload URI differs from conferenceUri, then edits the matching vote inside
     * conferencePojo.
     */
    private final RoomMessageListener voteListener = new NoOpRoomMessageListener() {

        @Override
        public void onPublishVoteResult(@NonNull BaseMessage<VotePayload> baseMessage) {
            super.onPublishVoteResult(baseMessage);

            FileLogger.debug(TAG, "onPublicVoteResult");

            if (isCurrentConference(baseMessage)) {
                FileLogger.debug(TAG, "onPublicVoteResult conferenceUri equals to current and need to handle");
                // publishVoteResult returns whether the flag actually flipped, so the list is
                // rebuilt only on a real change.
                updateVoteInList(baseMessage, this::publishVoteResult);
            }
        }

        private boolean publishVoteResult(VoteModel voteModel) {
            return setVoteResultPublished(voteModel, true);
        }

        @Override
        public void onPublishResultCancelled(@NonNull BaseMessage<VotePayload> baseMessage) {
            super.onPublishResultCancelled(baseMessage);

            FileLogger.debug(TAG, "onCancelPublicVoteResult");

            if (isCurrentConference(baseMessage)) {
                FileLogger.debug(TAG, "onCancelPublicVoteResult conferenceUri equals to current and need to handle");
                updateVoteInList(baseMessage, this::cancelVoteResult);
            }
        }

        private boolean cancelVoteResult(VoteModel voteModel) {
            return setVoteResultPublished(voteModel, false);
        }

        @Override
        public void onVoteDeleted(@NonNull BaseMessage<VotePayload> baseMessage) {
            super.onVoteDeleted(baseMessage);

            FileLogger.debug(TAG, "onDeleteVote");

            if (isCurrentConference(baseMessage)) {
                FileLogger.debug(TAG, "onDeleteVote conferenceUri equals to current and need to handle");
                // Removes the vote by id from the cached vote list and rebuilds rows; an unknown
                // id leaves everything untouched.
                deleteVoteFromList(baseMessage);
            }
        }
    };

    /**
     * dealDeleteSuccess removes entries from this same list object in place, so observers learn of
     * those removals only through partialRefreshState, not through a new value here.
     */
    private MutableLiveData<List<StringSupplier>> items = new MutableLiveData<>();
    public LiveData<List<StringSupplier>> itemsLiveData = items;

    /**
     * True when the row list holds at most one entry, for example only the summary row.
     */
    private MutableLiveData<Boolean> singleItemState = new MutableLiveData<>();
    public LiveData<Boolean> singleItemStateLiveData = singleItemState;

    // key: RecordId, value: RecordFileVo
    private Map<String, RecordFileVo> recordFileVoMap = new HashMap<>(); // 缓存录播文件项。


    /**
     * Carries a LoadingUiState for record deletion: true when the delete call starts, and false
     * once it ends in any handled outcome.
     */
    private MutableLiveData<OneShotValue<LoadingUiState>> deletingState = new MutableLiveData<>();
    public LiveData<OneShotValue<LoadingUiState>> deletingStateLiveData = deletingState;

    /**
     * Posted as true only when requestMeetingInfo is asked to show loading, but posted as false
     * after every success or empty response, even if it was never shown.
     */
    private MutableLiveData<OneShotValue<LoadingUiState>> loadingState = new MutableLiveData<>();
    public LiveData<OneShotValue<LoadingUiState>> loadingStateLiveData = loadingState;

    /**
     * Tells the list which range was removed after an in-place deletion, instead of a full items
     * update.
     */
    private MutableLiveData<OneShotValue<PartialRefresh>> partialRefreshState = new MutableLiveData<>();
    public LiveData<OneShotValue<PartialRefresh>> partialRefreshStateLiveData = partialRefreshState;

    public HistoryMeetingDetailViewModel() {
    }


    /**
     * Guards against overlapping fetches. It is set before the API call and cleared in the success
     * and empty callbacks; while it is set, further requestMeetingInfo calls return at once.
     */
    private boolean isRequestingMeetingInfo = false; // 是否正在获取会议信息

    private void registerVoteListener() {
        // Called on each initialize; onCleared removes the listener again through
        // unregisterVoteListener.
        FenleVikChannelManager.getInstance().addListener(voteListener);
    }

    /**
     * Re-derives the flag from the current row count and posts it only when it differs from the
     * stored value or none is stored yet, so observers never receive the same value twice in a
     * row.
     */
    private void updateSingleItemState() {
        int itemNum = CollectionUtils.listSize(items.getValue());
        boolean isSingleItem = itemNum <= 1;
        if (singleItemState.getValue() == null || isSingleItem != singleItemState.getValue()) {
            singleItemState.setValue(isSingleItem);
        }
    }

    /**
     * Reads the numeric record status from the conference properties and maps it through
     * HistoryMeetingRecordState. A null pojo or null properties counts as NONE, which gives false.
     */
    private boolean hasRecordStatus(ConferencePojo conferencePojo) {
        HistoryMeetingRecordState recordStatus = HistoryMeetingRecordState.NONE;
        if (conferencePojo != null) {
            ConferencePojo.ConferenceProperties conferenceProperties = conferencePojo.getConferenceProperties();
            if (conferenceProperties != null) {
                int meetingRecordStatus = conferenceProperties.getRecordStatus();
                recordStatus = HistoryMeetingRecordState.getMeetingRecordStateByRecordState(meetingRecordStatus);
            }
        }
        return recordStatus != HistoryMeetingRecordState.NONE;
    }


    /**
     * 创建会议摘要实体项。<br>
     *
     * @return 会议摘要实体项。
     */
    private ConferenceRecordItem createConferenceRecordItem(@NonNull ConferencePojo conferencePojo) {
        return new ConferenceRecordItem(
                conferencePojo.getConferenceName(),
                conferencePojo.getConferenceId(),
                conferencePojo.getCreatorName(),conferencePojo.getCreateTime(),conferencePojo.getStartTime());
    }

    /**
     * 创建“录制文件”分组标题项。<br>
     *
     * @param context 上下文。
     * @return 分组标题项。
     */
    private StringValue createRecordFileHeader(@NonNull Context context) {
        return new StringValue(context.getString(R.string.tmt_record_file));
    }

    /**
     * 将会议中的录制文件转换为列表项，并沿用缓存项的侧滑菜单状态。
     *
     * @return 录制文件项。
     */
    private List<RecordFileVo> buildRecordFileItems(@NonNull ConferencePojo conferencePojo) {
        // Stays null when the conference has no records or none of them convert; refreshItems then
        // omits the record header.
        List<RecordFileVo> recordFileVos = null;
        Map<String, RecordFileVo> tempRecordFileVoMap = null;
        List<RecordFile> recordList = conferencePojo.getRecordItemList();
        if (CollectionUtils.isListNotEmpty(recordList)) {
            recordFileVos = new ArrayList<>();
            tempRecordFileVoMap = new HashMap<>();
            for (RecordFile recordFile : recordList) {
                RecordFileVo newRecordFileVo = RecordFileVoConverter.convert(recordFile);
                // 转换失败的录制文件不展示
                if (newRecordFileVo != null) {
                    String currentRecordFileId = newRecordFileVo.getId();
                    // The swipe-menu open state survives rebuilds by record id, so a row's state
                    // set earlier carries over after a refetch.
                    RecordFileVo cachedRecordFileVo = recordFileVoMap.get(currentRecordFileId);
                    Boolean openSwipeMenu = null;
                    if (cachedRecordFileVo != null) {
                        openSwipeMenu = cachedRecordFileVo.getOpenSwipeMenu();
                    }
                    int compositeState = newRecordFileVo.getRecordStateAllStep().getCompositeState();
                    // Example: record A, cached with open=false and composite state 3, stays
                    // closed. New record B with state 3 and no cached entry opens. A record with
                    // any other state and no cache keeps the converter's default.
                    if (openSwipeMenu == null) {
                        if (compositeState == 3) {
                            openSwipeMenu = true;
                            // 合成状态为 3 且无缓存状态时默认展开侧滑菜单
                            newRecordFileVo.setOpenSwipeMenu(openSwipeMenu);
                        }
                    } else {
                        newRecordFileVo.setOpenSwipeMenu(openSwipeMenu);
                    }
                    // 仅合成状态为 3 的录制文件可侧滑
                    newRecordFileVo.setCanSwipe(compositeState == 3);
                    recordFileVos.add(newRecordFileVo);
                    tempRecordFileVoMap.put(currentRecordFileId, newRecordFileVo);
                }
            }
        }
        // 更新录制文件项 Map 实体
        recordFileVoMap.clear();
        // The map is rebuilt from this pass only, so records that vanished from the server data
        // drop out. dealDeleteSuccess relies on the map's size to tell when the last record row is
        // gone.
        if (CollectionUtils.isMapNotEmpty(tempRecordFileVoMap)) {
            recordFileVoMap.putAll(tempRecordFileVoMap);
        }
        return recordFileVos;
    }

    /**
     * 创建“投票”分组标题项。<br>
     *
     * @param context 上下文。
     * @return 分组标题项。
     */
    private StringValue createVoteHeader(@NonNull Context context) {
        return new StringValue(context.getString(R.string.tmt_vote__vote));
    }

    /**
     * 将会议中的投票转换为列表项。
     *
     * @param conferencePojo 从服务端接口获取的数据实体。
     * @return 转换后的投票项列表。
     */
    private List<GroupChildItem> buildVoteItems(@NonNull ConferencePojo conferencePojo) {
        // Null when there are no votes, which lets refreshItems skip the vote header.
        List<GroupChildItem> groupChildItemList = null;
        List<VoteModel> voteList = conferencePojo.getVoteList();
        if (CollectionUtils.isListNotEmpty(voteList)) {
            groupChildItemList = new ArrayList<>();
            for (VoteModel voteModel : voteList) {
                GroupChildItem groupChildItem = new GroupChildItem();
                groupChildItemList.add(groupChildItem);
                // The vote id goes into the title and the vote's title into the key;
                // openVoteDetail reads the id back through getTitle.
                groupChildItem.setTitle(voteModel.getVoteId());
                groupChildItem.setKey(voteModel.getTitle());
                // The item type carries the published flag as 1 or 0, as written by
                // setVoteResultPublished.
                groupChildItem.setItemType(voteModel.getResultPublished());
                groupChildItem.setChildren(voteClickListener);
            }
            GroupChildUIAssigner.assignChildTypes(groupChildItemList);
        }
        return groupChildItemList;
    }

    /**
     * 处理录制文件删除成功。方法非线程安全。<br>
     */
    private boolean dealDeleteSuccess(@NonNull String deleteRecordId, @NonNull String conferenceUri, boolean showToast) {
        FileLogger.debug(TAG, "dealDeleteSuccess() | deleteRecordId=" + deleteRecordId + ",conferenceUri=" + conferenceUri);

        // True only when the record row is found and removed. Every path, including the early
        // return, ends with deletingState set to false so the deleting indicator closes.
        boolean actionResult = true;
        List<StringSupplier> recordFileVoList = items.getValue();
        if (CollectionUtils.isListNotEmpty(recordFileVoList)) {
            int itemIndex = findRecordFileIndex(deleteRecordId);
            if (itemIndex != -1) {
                if (showToast) {
                    ToastUtils.showShort(R.string.tmt_the_recording_file_has_been_deleted);
                }
                // The list inside items is edited in place, not replaced. The cache entry is also
                // dropped, so the size check below sees only the remaining records.
                recordFileVoList.remove(itemIndex);
                recordFileVoMap.remove(deleteRecordId);

                int removeStart = itemIndex;
                int removeCount = 1;

                // 录制文件项全部删除后，同时删除录制文件标题项
                if (CollectionUtils.mapSize(recordFileVoMap) == 0) {
                    FileLogger.debug(TAG, "dealDeleteSuccess all record item deleted");
                    // Example: rows are [summary, vote header, vote, record header, record].
                    // Deleting the record at 4 empties the map, and the header is found at 3 and
                    // removed, so the refresh event becomes start 3, count 2.
                    int recordItemGroupHeaderIndex = findRecordGroupHeaderIndex();
                    // The header index is checked against the already shortened list. On a miss
                    // the method logs an error and returns false, posting no partial refresh.
                    if (recordItemGroupHeaderIndex >= 0 && recordItemGroupHeaderIndex < CollectionUtils.listSize(recordFileVoList)) {
                        recordFileVoList.remove(recordItemGroupHeaderIndex);

                        removeStart = recordItemGroupHeaderIndex;
                        ++removeCount;

                        // The single-item flag is re-derived here only, when the whole record
                        // section disappears.
                        updateSingleItemState();

                        // 通知该会议的录制状态已变为 0
                        EventBus.getDefault().post(new EBHistoryMeetingRecordState(conferenceUri, 0));
                    } else {
                        FileLogger.error(TAG, "dealDeleteSuccess illegal recordItemGroupHeaderIndex: "
                                + recordItemGroupHeaderIndex);
                        deletingState.setValue(new OneShotValue<>(new LoadingUiState(false)));
                        return false;
                    }
                }
                partialRefreshState.setValue(new OneShotValue<>(
                        new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM_REMOVE, removeStart, removeCount)
                ));
            } else {
                // The record is not in the list; when showToast is set, the user sees the generic
                // retry message.
                actionResult = false;
                FileLogger.error(TAG, "dealConfirmToDelete() | can't find recordItemVo in recordItemVoList when recordId="
                        + deleteRecordId);
                if (showToast) {
                    ToastUtils.showShort(R.string.tmt_common_network_error_try_again);
                }
            }
        } else {
            actionResult = false;
            FileLogger.error(TAG, "dealConfirmToDelete() | recordItemVoList is null");
            if (showToast) {
                ToastUtils.showShort(R.string.tmt_common_network_error_try_again);
            }
        }

        deletingState.setValue(new OneShotValue<>(new LoadingUiState(false)));
        return actionResult;
    }

    /**
     * Returns -1 when the list is empty or holds no StringValue. The vote header is also a
     * StringValue, so it is found when no record header exists.
     */
    private int findRecordGroupHeaderIndex() {
        List<StringSupplier> recordFileVoList = items.getValue();
        if (CollectionUtils.isListNotEmpty(recordFileVoList)) {
            // The record section is always last, so its header is the last StringValue in the list.
            for (int index = recordFileVoList.size() - 1; index >= 0; index--) {
                StringSupplier stringSupplier = recordFileVoList.get(index);
                if (stringSupplier instanceof StringValue) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Linear scan for the first RecordFileVo row whose id equals recordId; returns -1 if none
     * matches, including on an empty list.
     */
    private int findRecordFileIndex(@NonNull String recordId) {
        List<StringSupplier> recordFileVoList = items.getValue();
        if (CollectionUtils.isListNotEmpty(recordFileVoList)) {
            for (int i = 0; i < recordFileVoList.size(); i++) {
                StringSupplier stringSupplier = recordFileVoList.get(i);
                if (stringSupplier instanceof RecordFileVo
                        && recordId.equals(((RecordFileVo) stringSupplier).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 判断当前的会议 uri 和参数中的会议 uri 相等（确保是发给自己的），用于后续的业务处理。<br>
     *
     * @param baseMessage 基础消息。
     * @return true - 相同需要处理，false - 不相同不需要处理。
     */
    private boolean isCurrentConference(@NonNull BaseMessage<VotePayload> baseMessage) {
        // TextUtils.equals is null-safe: two nulls count as equal, and null against a non-null
        // value counts as different.
        VotePayload votePayload = baseMessage.getPayload();
        return TextUtils.equals(conferenceUri, votePayload.getConferenceUri());
    }

    /**
     * 打开某个投票的详情界面。<br>
     *
     * @param position 条目位置。
     * @param item     投票项。
     */
    private void openVoteDetail(int position, GroupChildItem item) {
        // Uses an empty creator id when no conference data has been loaded yet.
        String creatorId = "";
        if (conferencePojo != null) {
            creatorId = conferencePojo.getCreatorId();
        }
        VoteInitParams voteParams = new VoteInitParams(
                conferenceUri,
                creatorId,
                VoteChannel.HISTORY_MEETING_DETAIL,
                VoteProcess.VOTE_DETAIL
        );
        // The row's title holds the vote id, set in buildVoteItems.
        voteParams.setVoteId(item.getTitle());
        // The screen is started from whatever activity is on top of ActivityStack, because the
        // view model holds no activity reference.
        VoteContainerActivity.start(ActivityStack.getInstance().getTopActivity(), voteParams);
    }

    private void unregisterVoteListener() {
        FenleVikChannelManager.getInstance().removeListener(voteListener);
    }

    /**
     * 刷新并分发更新各个类型项列表数据。<br>
     */
    private void refreshItems(@NonNull Context context, ConferencePojo conferencePojo, boolean includeRecord) {
        // A null argument keeps the cached conference, so onEmpty can rebuild from the last data.
        // Only when nothing was ever cached does the method return without touching items.
        if (conferencePojo != null) {
            this.conferencePojo = conferencePojo;
        }

        if (this.conferencePojo == null) {
            FileLogger.error(TAG, "updateConferencePojo mConferencePojo is null");
            return;
        }

        // A fresh list is built and set as a whole each time, replacing any list that
        // dealDeleteSuccess edited in place.
        List<StringSupplier> recordFileVos = new ArrayList<>();

        // 顺序1 会议摘要信息（仅一个）
        ConferenceRecordItem conferenceRecordItem = createConferenceRecordItem(this.conferencePojo);
        recordFileVos.add(conferenceRecordItem);

        // 顺序2 投票标题项，投票项（可能有零到多个），可能不显示
        List<GroupChildItem> groupChildItemList = buildVoteItems(this.conferencePojo);
        if (CollectionUtils.isListNotEmpty(groupChildItemList)) {
            // 2.1 投票标题项
            StringValue voteHeader = createVoteHeader(context);
            recordFileVos.add(voteHeader);
            // 2.2 投票项（可能有零到多个）
            recordFileVos.addAll(groupChildItemList);
        }

        // initialize passes false, so the first list shows only the summary and votes, and
        // recordFileVoMap keeps its contents until a rebuild with records.
        if (includeRecord) {
            // 顺序3 录制文件（可能有零到多个），可能不显示
            List<RecordFileVo> builtRecordFileVoList = buildRecordFileItems(this.conferencePojo);
            if (CollectionUtils.isListNotEmpty(builtRecordFileVoList)) {
                // 3.1 录制文件标题项
                StringValue recordFileHeader = createRecordFileHeader(context);
                recordFileVos.add(recordFileHeader);
                // 3.2 录制文件项（可能有零到多个）
                recordFileVos.addAll(builtRecordFileVoList);
            }
        }

        items.setValue(recordFileVos);

        updateSingleItemState();
    }

    protected void deleteVoteFromList(@NonNull BaseMessage<VotePayload> baseMessage) {
        // Vote messages that arrive before any conference data are logged and ignored.
        if (conferencePojo == null) {
            FileLogger.error(TAG, "checkAndDeleteVoteFromList conferencePojo is null");
            return;
        }

        // 若当前投票列表中包含被删除的投票，则移除该投票并刷新列表。

        boolean itemChanged = false;
        String voteId = baseMessage.getPayload().getVoteId();
        List<VoteModel> voteModels = conferencePojo.getVoteList();
        int index = -1;
        if (CollectionUtils.isListNotEmpty(voteModels)) {
            for (int i = 0; i < voteModels.size(); i++) {
                VoteModel voteModel = voteModels.get(i);
                if (TextUtils.equals(voteId, voteModel.getVoteId())) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            // Removes the vote from conferencePojo's own list, so later rebuilds no longer include
            // it.
            voteModels.remove(index);
            itemChanged = true;
        }

        if (itemChanged) {
            // Rebuilds with the application context, since message callbacks have no view context.
            // Records are included so the record section is kept.
            refreshItems(BaseApplication.getInstance(), conferencePojo, true);
        }
    }

    /**
     * Stores the flag as 1 or 0 and returns true only on an actual change. Example: publishing on
     * a vote holding 0 sets 1 and returns true; a repeated publish finds 1 and returns false, so
     * no rebuild follows.
     */
    protected boolean setVoteResultPublished(@NonNull VoteModel voteModel, boolean resultPublished) {
        boolean itemChanged = false;

        if ((resultPublished ? 1 : 0) != voteModel.getResultPublished()) { // 发生变化时才更改
            voteModel.setResultPublished(resultPublished ? 1 : 0);
            itemChanged = true;
        }

        return itemChanged;
    }

    /**
     * The matcher works as an updater here: it mutates the first vote with the message's id and
     * returns whether anything changed. Rows are rebuilt only in that case.
     */
    protected void updateVoteInList(@NonNull BaseMessage<VotePayload> baseMessage,
                                    @NonNull BaseVoteViewModel.ModelMatcher<VoteModel> voteModelMatcher) {
        if (conferencePojo == null) {
            FileLogger.error(TAG, "checkAndUpdateVoteInList conferencePojo is null");
            return;
        }

        // 若当前投票列表中包含消息对应的投票，则更新该投票，发生变化时刷新列表。

        boolean itemChanged = false;

        String voteId = baseMessage.getPayload().getVoteId();
        List<VoteModel> voteModels = conferencePojo.getVoteList();
        if (CollectionUtils.isListNotEmpty(voteModels)) {
            for (VoteModel voteModel : voteModels) {
                if (TextUtils.equals(voteId, voteModel.getVoteId())) {
                    itemChanged = voteModelMatcher.matches(voteModel);
                    break;
                }
            }
        }

        FileLogger.debug(TAG, "checkAndUpdateVoteInList voteId: " + voteId + ",changed: " + itemChanged);

        if (itemChanged) {
            refreshItems(BaseApplication.getInstance(), conferencePojo, true);
        }
    }


    /* events */

    public void copyMeetingInviteId(@NonNull Context context, @NonNull String meetingInviteId) {
        FileLogger.debug(TAG, "dealClickCopyMeetingInviteId() | meetingInviteId=" + meetingInviteId);
        // Copies the invite id to the clipboard and confirms with a short toast.
        ClipboardUtils.copyText(context, meetingInviteId);
        ToastUtils.showShort(R.string.conf_id_copy_already);
    }

    public void onRecordItemClick(Context context, @NonNull RecordFileVo item, int itemPosition) {
        FileLogger.debug(TAG, "dealClickRecordItem() | position=" + itemPosition);
        // Click handling is delegated, passing the current URI, the cached conference and a fixed
        // source label.
        RecordFileClickHandler.handleRecordClick(context, item, conferenceUri, conferencePojo, "History");
    }

    public void onRecordItemDelete(@NonNull Context context, @NonNull RecordFileVo item) {
        // The delete call and the local removal use the conference's own URI, not the
        // conferenceUri field.
        ConferencePojo conferencePojo = this.conferencePojo;

        if (conferencePojo == null) {
            FileLogger.error(TAG, "dealConfirmToDelete() | mConferencePojo is null");
        } else {
            String conferenceUri = conferencePojo.getConferenceUri();
            String recordId = item.getId();

            RecordFileClickHandler.deleteRecord(
                    context, conferenceUri, recordId, item.isCreatedBySelf(), new RecordFileClickHandler.DeleteRecordCallback() {
                        @Override
                        public void onStart() {
                            // Shows the deleting state as soon as the delete flow starts.
                            deletingState.setValue(new OneShotValue<>(new LoadingUiState(true)));
                        }

                        @Override
                        public void onError() {
                            // The error callback also runs the local removal with a toast, like
                            // onFinish, but logs no analytics event.
                            dealDeleteSuccess(recordId, conferenceUri, true);
                        }

                        @Override
                        public void onFailure() {
                            // Failure only hides the deleting state; the row stays in the list.
                            deletingState.setValue(new OneShotValue<>(new LoadingUiState(false)));
                        }

                        @Override
                        public void onFinish() {
                            // The analytics event is logged only when the row was actually found
                            // and removed.
                            if (dealDeleteSuccess(recordId, conferenceUri, true)) {
                                AnalyticsManager.getService(HistoryMeetingDetailAS.class)
                                        .logSimpleEvent("HistoryMeetingDetail_Result_Delete");
                            }
                        }
                    }
            );
        }
    }

    public void onRecordDetailChanged(Context context, @NonNull EBRecordDetailChanged recordDetailChanged) {
        String recordId = recordDetailChanged.getRecordId();

        if (recordDetailChanged.isDeleted()) {
            // A deletion reported from elsewhere removes the row without a toast.
            dealDeleteSuccess(recordId, conferenceUri, false);
        } else { // update item state from detail

            ConferencePojo conferencePojo = this.conferencePojo;

            if (conferencePojo == null) {
                FileLogger.error(TAG, "dealRecordDetailChanged mConferencePojo is null");
            } else {
                List<RecordFile> recordFileList = conferencePojo.getRecordItemList();

                // 更新对应录制文件的文件名和状态后刷新列表
                if (CollectionUtils.isListNotEmpty(recordFileList)) {
                    // Only the first record with the id is updated. refreshItems then reconverts
                    // every record so the row shows the new name and state, and it runs even when
                    // no id matched.
                    for (RecordFile recordFile : recordFileList) {
                        if (recordId.equals(recordFile.getId())) {
                            recordFile.setFilename(recordDetailChanged.getRecordFileName());
                            recordFile.setRecordFileStateValue(recordDetailChanged.getRecordFileStateValue());
                            break;
                        }
                    }
                }

                refreshItems(context, this.conferencePojo, true);
            }
        }
    }

    public void onConferenceSyncChanged(EBRecordStateChanged conferenceSyncChanged) {
        Map<String, List<String>> recordInfoListMap = conferenceSyncChanged.getRecordInfoListMap();
        if (recordInfoListMap != null) {
            // Refetches without showing loading, and only when this conference is among the
            // changed ones. If a fetch is already in flight, this one is skipped.
            if (recordInfoListMap.containsKey(conferenceUri)) {
                requestMeetingInfo(BaseApplication.getInstance(), conferenceUri, false);
            }
        }
    }

    public void initialize(Context context, String conferenceUri, ConferencePojo conferencePojo) {
        FileLogger.debug(TAG, "initialize()");

        // The record status is read from the passed data before refreshItems caches it. When the
        // meeting has any record status, the first fetch shows loading.
        boolean hasRecordStatus = hasRecordStatus(conferencePojo);
        refreshItems(context, conferencePojo, false);

        // An empty URI skips both storing and fetching, but the listener is still registered
        // below.
        if (!TextUtils.isEmpty(conferenceUri)) {
            this.conferenceUri = conferenceUri;
            requestMeetingInfo(context, conferenceUri, hasRecordStatus);
        }

        // 注册会议室长连接监听器
        registerVoteListener();
    }

    public void onResume(Context context) {
        FileLogger.debug(TAG, "onResume()");

        // Refetches silently on each resume. The in-flight guard drops this call if the initial
        // fetch has not returned, and a missing URI only logs an error.
        requestMeetingInfo(context, conferenceUri, false);
    }

    public void requestMeetingInfo(Context context, String conferenceUri, boolean requestImmediately) {
        FileLogger.debug(TAG, "requestMeetingInfo()");

        // 判断是否已经请求中。
        if (isRequestingMeetingInfo) {
            FileLogger.debug(TAG, "requestMeetingInfo() | isRequestingMeetingInfo is true");
            return;
        }

        // check params validity
        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error(TAG, "requestMeetingInfo() | conferenceUri is null");
            return;
        }

        boolean needShowLoading = requestImmediately;
        if (needShowLoading) {
            loadingState.setValue(new OneShotValue<>(new LoadingUiState(true)));
        }

        isRequestingMeetingInfo = true;
        ConferenceApi.getConferenceInfo(conferenceUri, new SessionExpiredBase<BaseEntity<ConferencePojo>>(context, false, false, true) {
            @Override
            public void onBusinessSuccess(BaseEntity<ConferencePojo> conferencePojoBaseEntity) {
                super.onBusinessSuccess(conferencePojoBaseEntity);

                isRequestingMeetingInfo = false;
                // Loading is hidden before the payload is checked, so a null entity or payload
                // still clears it while the list stays unchanged.
                loadingState.setValue(new OneShotValue<>(new LoadingUiState(false)));

                if (conferencePojoBaseEntity == null) {
                    FileLogger.warn(TAG, "requestConfState mapBaseEntity is null>error!");
                } else {
                    ConferencePojo payload = conferencePojoBaseEntity.getPayload();

                    if (payload == null) {
                        FileLogger.warn(TAG, "requestMeetingInfo() | payload is null");
                    } else {

                        List<String> conferenceUriList = new ArrayList<>();
                        conferenceUriList.add(payload.getConferenceUri());

                        // Other screens learn that this one conference changed, then receive its
                        // record status, before the rows are rebuilt from the new payload.
                        EventBus.getDefault().post(new EBRecordIdListChanged(conferenceUriList));

                        // 发送该会议的录制状态事件。
                        ConferencePojo.ConferenceProperties conferenceProperties = payload.getConferenceProperties();
                        if (conferenceProperties != null) {
                            // Posted with the requested URI rather than the payload's URI,
                            // together with the server's record status.
                            EventBus.getDefault().post(new EBHistoryMeetingRecordState(conferenceUri, conferenceProperties.getRecordStatus()));
                        }

                        // The payload replaces the cached conference, and the record section is
                        // included.
                        refreshItems(context, payload, true);
                    }
                }
            }

            @Override
            public void onEmpty(BaseEntity<ConferencePojo> pojoBaseEntity) {
                super.onEmpty(pojoBaseEntity);

                isRequestingMeetingInfo = false;
                loadingState.setValue(new OneShotValue<>(new LoadingUiState(false)));

                // An empty response rebuilds rows from the cached conference, if there is one.
                refreshItems(context, null, true);
            }
        });
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the listener from the channel-manager singleton so it stops calling into this
        // cleared view model.
        unregisterVoteListener();
    }
}
