/*
 * Keeps the user's recordings list as a flat sequence of rows and exposes it, with paging,
 * deletion progress and space-warning state, through LiveData. requestMyRecords fetches a page of
 * 30. The response is turned into rows on the "deal_my_records" executor: a cloud-space item
 * first, then a month header before each month's records, newest first, or an empty placeholder.
 * The rows are then published on the UI thread, where paging is advanced. The records field
 * accumulates every loaded page and currentMyRecords holds the latest response; deletions edit
 * both and rebuild all rows from them. The space-full check is posted to the main handler after
 * each build.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.myrecordings.MyRecordingsAS;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant.CloudSpaceFullTipType;
import com.telnevio.weldefen.main.data.domain.MyRecords;
import com.telnevio.weldefen.main.data.domain.RecordFile;
import com.telnevio.weldefen.main.utils.CalendarTools;
import com.telnevio.weldefen.main.utils.ConferenceDateUtil;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.meeting.history.detail.RecordFileClickHandler;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import app.analytics2.AnalyticsManager;
import recordapi.RecordApi;
import app.recording.RecordFileVoConverter;
import app.events.EBRecordDetailChanged;
import executor.ExecutorFactory;
import paging.Page;
import placeholder.EmptyPlaceholderVo;
import app.config.GlobalConfig;
import records.CheckableItem;
import records.CloudSpaceFullTipVo;
import records.RecordSpaceVo;
import records.ResultCallback;
import app.recycler.ListItem;
import session.SessionExpiredBase;
import app.error.LoadingUiState;
import task.AsyncTask2;
import app.util2.AppLogger;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.MainHandlerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecordsViewModel extends ViewModel {

    private static final String TAG = "MyRecordsViewModel";

    /**
     * Holds the rows last published by publishRecords, together with whether the empty placeholder
     * is among them; it is written with setValue, so only from UI-thread continuations.
     */
    private final MutableLiveData<CheckableItem<List<ListItem>>> recordsData = new MutableLiveData<>();

    public LiveData<CheckableItem<List<ListItem>>> recordsLiveData = recordsData;

    /**
     * Receives the paging object after each refresh attempt, on success or failure; loadStateData
     * plays the same role for load-more attempts.
     */
    private final MutableLiveData<Page> refreshStateData = new MutableLiveData<>();

    public LiveData<Page> refreshState = refreshStateData;

    private final MutableLiveData<Page> loadStateData = new MutableLiveData<>();

    public LiveData<Page> loadState = loadStateData;

    private final MutableLiveData<LoadingUiState> deleteProgressData = new MutableLiveData<>();

    public LiveData<LoadingUiState> deleteProgress = deleteProgressData;

    /**
     * Carries a one-shot request to redraw a single row after onRecordFileUpdated edits a record
     * in place.
     */
    private final MutableLiveData<OneShotValue<PartialRefresh>> partialRefreshData = new MutableLiveData<>();

    public LiveData<OneShotValue<PartialRefresh>> partialRefresh = partialRefreshData;

    /**
     * Posted with the warning content when checkAndHandleRecordSpaceFull finds a tip type that is
     * due.
     */
    private final MutableLiveData<CloudSpaceFullTipVo> spaceFullTipData = new MutableLiveData<>();

    public LiveData<CloudSpaceFullTipVo> spaceFullTip = spaceFullTipData;

    /**
     * True when the account's user type is basic level, as set by checkAndUpdateUpgradeBtnShown;
     * it also supplies the isPro flag of the space tip.
     */
    private final MutableLiveData<Boolean> upgradeShownData = new MutableLiveData<>(false);

    public LiveData<Boolean> upgradeShown = upgradeShownData;

    /**
     * Count of records in the list made by the user, kept at zero or above and posted only when it
     * changes; a deletion decrements it from its current value.
     */
    private final MutableLiveData<Integer> selfCreatedCountData = new MutableLiveData<>(0);

    private final Observer<Account> accountObserver;

    /**
     * Shared page state: requesting blocks overlapping fetches, pageNumber is the last loaded
     * page, and canLoadMore comes from the raw size of the last page.
     */
    private final Page paging;

    /**
     * Every converted record loaded since the last refresh, sorted newest first; rebuilt lists and
     * deletions work from this list rather than from the published rows.
     */
    private final List<RecordFileVo> records;

    private final Comparator<RecordFileVo> recordComparator;

    /**
     * The latest server response; after a deletion its record list is replaced by all remaining
     * records, and its disk figures feed the space item of rebuilt lists.
     */
    private MyRecords currentMyRecords;

    /**
     * Must run on the main thread, because LiveData.observeForever asserts it; if the account
     * LiveData already holds a value it is delivered at once, so upgradeShown is set during
     * construction.
     */
    public MyRecordsViewModel() {
        paging = new Page();
        // Page size 30 matches the full-page threshold in updatePage.
        paging.setPageCount(30);
        records = new ArrayList<>();
        accountObserver = this::onAccountChanged;
        recordComparator = MyRecordsViewModel::compareByStartTimeDesc;
        // Registered without a lifecycle, so it stays active until onCleared removes it.
        AccountMemory.getInstance().account.observeForever(accountObserver);
    }

    /**
     * Logs the page-shown event; onMyRecordsLoaded calls it only for the first published result.
     */
    private void reportShowPage(@NonNull RecordsResult recordsResult) {
        AppLogger.debug(TAG, "analyticsShowPage : handleMyRecordsData=" + recordsResult);
        Map<String, Object> paramsMap = new HashMap<>();
        RecordConstant.CloudSpaceFullTipType tipType = recordsResult.getSpaceFullTipType();
        // The tip type takes precedence over the list: almost full maps to Low and full to
        // Deplete; only when neither applies does a non-empty row list give Normal, and otherwise
        // None.
        paramsMap.put("status", tipType == RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL ? "Low" : tipType == RecordConstant.CloudSpaceFullTipType.CLOUD_SPACE_FULL ? "Deplete" : CollectionUtils.isNotEmpty(recordsResult.getRecords()) ? "Normal" : "None");
        AnalyticsManager.getService(MyRecordingsAS.class).logEvent("MyRecordings_Show_Page", paramsMap);
    }

    /**
     * Chooses at most one space warning to show, and clears the shown flag of any type whose
     * threshold usage has dropped below, so that warning can fire again later. Each type's band
     * runs from its own value up to, but excluding, the value of the type declared before it, with
     * no upper bound for the first. For types declared with values A then B, usage u picks the
     * second only when B <= u < A and its flag is not set.
     */
    private void checkAndHandleRecordSpaceFull(@NonNull RecordSpaceVo recordSpaceVo, @NonNull RecordsResult recordsResult) {
        float spaceUsagePercent = recordSpaceVo.getSpaceUsagePercent();
        AppLogger.debug(TAG, "checkAndHandleRecordSpaceFull : spaceUsagePercent=" + spaceUsagePercent);
        CloudSpaceFullTipType needShowSpaceFullTipType = null;
        CloudSpaceFullTipType prevTipType = null;
        // The enum's declaration order defines the bands; prevTipType advances on every pass, even
        // for types already shown, so a shown type's value still caps the next band.
        for (CloudSpaceFullTipType currTipType : CloudSpaceFullTipType.values()) {
            if (!GlobalConfig.isCloudSpaceFullTipShown(currTipType)) {
                int triggerMaxSpaceUsagePercent = prevTipType == null ? Integer.MAX_VALUE : prevTipType.getValue();
                if (spaceUsagePercent >= currTipType.getValue() && spaceUsagePercent < triggerMaxSpaceUsagePercent) {
                    // If several types match, the first one in declaration order is kept.
                    if (needShowSpaceFullTipType == null) {
                        needShowSpaceFullTipType = currTipType;
                    }
                    AppLogger.debug(TAG, "checkAndHandleRecordSpaceFull : ,spaceUsagePercent=" + spaceUsagePercent + "，needShowSpaceFullTipType=" + needShowSpaceFullTipType);
                }
            } else if (spaceUsagePercent < currTipType.getValue()) {
                AppLogger.debug(TAG, "checkAndHandleRecordSpaceFull : hasShownCloudSpaceFull=true,spaceUsagePercent=" + spaceUsagePercent + ",value=" + currTipType + " need reset hasShownCloudSpaceFull=false");
                // Re-arms this warning once usage falls below its threshold, for example after a
                // deletion lowers disk usage and the rebuild runs this check again.
                GlobalConfig.setCloudSpaceFullTipShown(currTipType, false);
            }
            prevTipType = currTipType;
        }
        AppLogger.debug(TAG, "checkAndHandleRecordSpaceFull : needShowSpaceFullTipType=" + needShowSpaceFullTipType);
        recordsResult.setSpaceFullTipType(needShowSpaceFullTipType);
        if (needShowSpaceFullTipType == null) {
            return;
        }
        String eventName = null;
        // A null upgradeShown value counts as false.
        boolean isPro = Boolean.TRUE.equals(upgradeShown.getValue());
        RecordConstant.CloudSpaceTipKey tipKey = new RecordConstant.CloudSpaceTipKey(needShowSpaceFullTipType, isPro);
        spaceFullTipData.postValue(new CloudSpaceFullTipVo(RecordConstant.getCloudSpaceTipTitleRes(needShowSpaceFullTipType), RecordConstant.getCloudSpaceTipContent(tipKey), recordSpaceVo, isPro));
        // Marked shown right after posting, so the same type is not offered again until usage
        // drops below its value and the flag is reset above.
        GlobalConfig.setCloudSpaceFullTipShown(needShowSpaceFullTipType, true);
        if (needShowSpaceFullTipType == CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL) {
            eventName = "MyRecordings_Show_NoticeLow";
        } else if (needShowSpaceFullTipType == CloudSpaceFullTipType.CLOUD_SPACE_FULL) {
            eventName = "MyRecordings_Show_NoticeDeplete";
        }
        // Only the two known tip types log an event; any other type leaves eventName null and
        // logging is skipped.
        if (!TextUtils.isEmpty(eventName)) {
            AnalyticsManager.getService(MyRecordingsAS.class).logSimpleEvent(eventName);
        }
    }

    /**
     * 更新自己创建的录制文件数量。
     *
     * @param selfCreatedCount 自己创建的录制文件数量
     */
    private void updateSelfCreatedCount(int selfCreatedCount) {
        // A decrement from zero, as in removeDeletedRecord, lands here and is clamped: 0 - 1 = -1
        // becomes 0.
        if (selfCreatedCount < 0) {
            selfCreatedCount = 0;
        }
        // Compares against the value currently set; a value posted but not yet delivered is not
        // seen here.
        if (selfCreatedCountData.getValue() == null || selfCreatedCountData.getValue() != selfCreatedCount) {
            selfCreatedCountData.postValue(selfCreatedCount);
        }
    }

    /**
     * 检测并设置升级按钮显示状态。
     */
    private void checkAndUpdateUpgradeBtnShown() {
        // setValue below requires the main thread; the only caller is the account observer.
        boolean userTypeLessThanPro = UserBenefitConstants.isBasicLevel(AccountMemory.getInstance().getUserType());
        AppLogger.debug(TAG, "checkAndUpdateUpgradeBtnShown : isUserTypeLessThanPro=" + userTypeLessThanPro + ",upgradeShown=" + userTypeLessThanPro);
        if (upgradeShownData.getValue() == null || userTypeLessThanPro != upgradeShownData.getValue()) {
            upgradeShownData.setValue(userTypeLessThanPro);
        }
    }

    /**
     * Called only from the main-handler post in handleMyRecords.
     */
    private void checkSpaceFullOnMain(RecordSpaceVo recordSpaceVo, RecordsResult recordsResult) {
        checkAndHandleRecordSpaceFull(recordSpaceVo, recordsResult);
    }

    private EmptyPlaceholderVo createEmptyPlaceholder() {
        // Appended by handleRecordFileList when the built rows contain no record.
        return new EmptyPlaceholderVo(164, 316, R.drawable.tmt_ic_list_empty_placeholder, R.string.tmt_no_records, false);
    }

    /**
     * Receives the month-start value computed in handleRecordFileList, which is in milliseconds;
     * it becomes both the group's time and, through formatMonth, its label.
     */
    private RecordGroupVo createMonthGroup(Context context, long monthStartTimeSecond) {
        RecordGroupVo groupVo = new RecordGroupVo();
        groupVo.setTimeMillis(monthStartTimeSecond);
        groupVo.setTimeFormatStr(ConferenceDateUtil.formatMonth(context, monthStartTimeSecond));
        return groupVo;
    }

    /***
     * 获取我的录制列表
     */
    private void requestMyRecords(Context context, int pageNumber, int pageCount, boolean isRefresh) {
        AppLogger.debug(TAG, "getMyRecords: pageNumber = " + pageNumber + ", pageCount = " + pageCount + ",isRefresh= " + isRefresh);
        // Set before the call so that loadMore and refresh skip new requests. It stays set through
        // a successful parse and is cleared by updatePage, or below on failure.
        paging.setRequesting(true);
        RecordApi.getMyRecords(pageNumber, pageCount, new SessionExpiredBase<BaseEntity<MyRecords>>(context, false, true, true) {

            @Override
            public void onFailure(BaseEntity<MyRecords> failEntity) {
                super.onFailure(failEntity);
                // A failed fetch leaves the page number and canLoadMore as they were, and reports
                // the unchanged paging to the state LiveData that matches the request kind.
                paging.setRequesting(false);
                (isRefresh ? refreshStateData : loadStateData).setValue(paging);
            }

            @Override
            public void onSuccess(BaseEntity<MyRecords> loadedEntity) {
                super.onSuccess(loadedEntity);
                boolean needLoadData = false;
                if (loadedEntity != null) {
                    MyRecords myRecords = loadedEntity.getPayload();
                    if (myRecords != null) {
                        needLoadData = true;
                        // Parsing happens off the UI thread, and onMyRecordsLoaded emits the state
                        // LiveData later, so nothing is emitted here on this path.
                        loadRecordsAsync(context, myRecords, isRefresh);
                    }
                }
                // A response without a payload ends the request the same way as a failure.
                if (!needLoadData) {
                    paging.setRequesting(false);
                    (isRefresh ? refreshStateData : loadStateData).setValue(paging);
                }
            }
        });
    }

    /**
     * Builds the rows for one response into recordsResult: the space item first, then the record
     * rows, then it schedules the space-full check on the main thread. Runs on the executor for
     * both loads and deletions.
     */
    private void handleMyRecords(Context context, @NonNull MyRecords myRecords, boolean isRefresh, @NonNull RecordsResult recordsResult) {
        AppLogger.debug(TAG, "handleMyRecords");
        RecordSpaceVo recordSpaceVo = buildRecordSpaceVo(myRecords, recordsResult);
        handleRecordFileList(context, myRecords.getRecordInfoList(), isRefresh, recordsResult);
        // The check sets recordsResult.spaceFullTipType after this method returns, on the main
        // thread.
        MainHandlerUtils.getMainHandler().post(() -> checkSpaceFullOnMain(recordSpaceVo, recordsResult));
    }

    /**
     * Turns one page of server records into rows. With isRefresh the accumulated list is replaced,
     * otherwise the page is appended. In both cases all accumulated records are re-sorted and
     * every row is regrouped, so the result covers every loaded page.
     */
    private void handleRecordFileList(Context context, List<RecordFile> recordFileList, boolean isRefresh, @NonNull RecordsResult recordsResult) {
        int recordFileListSize = CollectionUtils.size(recordFileList);
        AppLogger.debug(TAG, "handleRecordFileList : recordFileListSize=" + recordFileListSize);
        // Raw size of this page, taken before unconvertible records are dropped; updatePage
        // compares it to the page size to decide whether more pages exist.
        recordsResult.setRecordCount(recordFileListSize);

        List<RecordFileVo> newVoList = new ArrayList<>();
        if (recordFileListSize > 0) {
            for (RecordFile recordFile : recordFileList) {
                RecordFileVo recordFileVo = RecordFileVoConverter.convert(recordFile);
                // Records the converter cannot map are skipped but are still counted in
                // recordCount.
                if (recordFileVo == null) {
                    continue;
                }
                recordFileVo.setCanSwipe(true);
                // Divides by 1000 to get seconds, finds the month start in seconds, then
                // multiplies back, so the stored value is in milliseconds. For example,
                // 1,700,000,000,123 ms becomes 1,700,000,000 s before the lookup, and a month
                // start of S seconds is stored as S*1000.
                recordFileVo.setStartTimeOfMonthSecond(CalendarTools.getStartTimeOfMonthSecond(CalendarTools.toCalendar(recordFileVo.getStartTimeMillis() / DateUtils.SECOND_IN_MILLIS)) * DateUtils.SECOND_IN_MILLIS);
                newVoList.add(recordFileVo);
            }
        }
        // Refresh starts over; ids are not checked for duplicates, so a record returned on two
        // pages appears twice.
        if (isRefresh) {
            records.clear();
        }
        records.addAll(newVoList);
        // Newest first, so each month's records are contiguous and each month header is added
        // right before its first record.
        Collections.sort(records, recordComparator);

        List<ListItem> allRecordList = recordsResult.getRecords();
        Map<Long, RecordGroupVo> monthRecordGroupMap = new HashMap<>();
        Map<RecordGroupVo, List<RecordFileVo>> recordsGroupMap = new HashMap<>();
        int selfCreatedCount = 0;
        for (RecordFileVo recordFileVo : records) {
            long monthStartTimeSecond = recordFileVo.getStartTimeOfMonthSecond();
            // Groups are keyed by the month-start value, so each month gets exactly one header.
            RecordGroupVo recordGroupVo = monthRecordGroupMap.get(monthStartTimeSecond);
            if (recordGroupVo == null) {
                recordGroupVo = createMonthGroup(context, monthStartTimeSecond);
                allRecordList.add(recordGroupVo);
                monthRecordGroupMap.put(monthStartTimeSecond, recordGroupVo);

                List<RecordFileVo> recordFileVos = recordsGroupMap.get(recordGroupVo);
                if (recordFileVos == null) {
                    recordFileVos = new ArrayList<>();
                    recordsGroupMap.put(recordGroupVo, recordFileVos);
                }
            }
            List<RecordFileVo> recordFileVos = recordsGroupMap.get(recordGroupVo);
            recordFileVos.add(recordFileVo);
            allRecordList.add(recordFileVo);
            if (recordFileVo.isCreatedBySelf()) {
                selfCreatedCount++;
            }
        }
        updateSelfCreatedCount(selfCreatedCount);
        // Runs after every record is placed, because a record's first, middle or last style
        // depends on its group's final size.
        for (List<RecordFileVo> recordFileVos : recordsGroupMap.values()) {
            updateGroupChildUiTypes(recordFileVos);
        }

        // So far the rows hold the space item and any month headers; when there is no record or
        // placeholder row, a placeholder is appended after them.
        boolean isNeedFooterEmpty = true;
        if (CollectionUtils.isNotEmpty(allRecordList)) {
            for (ListItem listItem : allRecordList) {
                if (listItem instanceof RecordFileVo || listItem instanceof EmptyPlaceholderVo) {
                    isNeedFooterEmpty = false;
                    break;
                }
            }
        }
        if (isNeedFooterEmpty) {
            allRecordList.add(createEmptyPlaceholder());
            recordsResult.setEmptyPlaceholderShown(true);
        }
    }

    private RecordSpaceVo buildRecordSpaceVo(@NonNull MyRecords myRecords, @NonNull RecordsResult recordsResult) {
        long usedSpace = myRecords.getDiskUsage();
        long totalSpace = myRecords.getDiskTotal();
        RecordSpaceVo recordSpaceVo = new RecordSpaceVo();
        recordSpaceVo.setTotalSpace(totalSpace);
        recordSpaceVo.setUsedSpace(usedSpace);
        AppLogger.debug(TAG, "handleMyRecords : newRecordSpaceVo=" + recordSpaceVo);
        // Always becomes the first row, because handleMyRecords calls this before
        // handleRecordFileList fills the list.
        recordsResult.records.add(recordSpaceVo);
        return recordSpaceVo;
    }

    /**
     * 移除删除的录制文件并重新生成录制列表数据。
     *
     * @param recordFileId 录制文件ID
     * @return 重新生成的录制列表数据，未能移除时为 null
     */
    private RecordsResult removeDeletedRecord(String recordFileId, Context context) {
        // Runs on the executor. Returns null when nothing has been loaded yet or the id is not in
        // records, and onDeleteResult then reports failure.
        String errorTag = null;
        if (currentMyRecords == null) {
            errorTag = "dealDeleteSuccess : currentMyRecords is null";
        } else {
            int deleteIndex = -1;
            // Linear search by id; only the first match is removed.
            for (int i = 0; i < records.size(); i++) {
                RecordFile recordFile = records.get(i);
                if (recordFileId.equals(recordFile.getId())) {
                    deleteIndex = i;
                    break;
                }
            }
            AppLogger.debug(TAG, "dealDeleteSuccess : deleteIndex=" + deleteIndex);
            if (deleteIndex != -1) {
                RecordFileVo deletedRecordFile = records.remove(deleteIndex);
                if (deletedRecordFile.isCreatedBySelf()) {
                    updateSelfCreatedCount(selfCreatedCountData.getValue() - 1);
                }
                // A copy is needed because handleMyRecords below runs with isRefresh true, which
                // clears records before re-adding, and would empty a list that aliased it.
                List<RecordFile> list = new ArrayList<>(records);
                currentMyRecords.setRecordInfoList(list);
                // Usage is reduced locally for an own recording (only those take up the user's
                // space), so the rebuilt space item reflects the deletion without a new request.
                if (deletedRecordFile.isCreatedBySelf()) {
                    recalculateSpaceAfterDelete(deletedRecordFile, currentMyRecords);
                }
                RecordsResult recordsResult = new RecordsResult(new ArrayList<>());
                // Rebuilds every row, including the space item and the space-full check, from the
                // remaining records; paging is not touched on this path.
                handleMyRecords(context, currentMyRecords, true, recordsResult);
                return recordsResult;
            } else {
                errorTag = "dealDeleteSuccess: deleteIndex is -1";
            }
        }
        AppLogger.error(TAG, errorTag);
        return null;
    }

    /**
     * 重新计算删除录制文件后的已用空间。
     *
     * @param needDeleteRecordFile 需要删除的录制文件
     * @param myRecords            当前录制文件对象
     */
    private void recalculateSpaceAfterDelete(@NonNull RecordFileVo needDeleteRecordFile, @NonNull MyRecords myRecords) {
        long needDeleteRecordFileSizeByte = needDeleteRecordFile.getRecordFileSizeBytes();
        long currentUsedSpaceBytes = myRecords.getDiskUsage();
        // Clamped at zero: 500 bytes used minus an 800-byte file gives -300, which is stored as 0.
        long newUsedSpace = currentUsedSpaceBytes - needDeleteRecordFileSizeByte;
        AppLogger.debug(TAG, "recalculateRecordSpaceAfterDeleteRecordFile : currentUsedSpace=" + currentUsedSpaceBytes + ",deletedRecordFileSizeBytes=" + needDeleteRecordFileSizeByte + ",newUsedSpace=" + newUsedSpace);
        myRecords.setDiskUsage(newUsedSpace >= 0 ? newUsedSpace : 0);
    }

    /**
     * Ignores the account value passed in and re-reads the user type from AccountMemory.
     */
    private void onAccountChanged(Account account) {
        checkAndUpdateUpgradeBtnShown();
    }

    private static int compareByStartTimeDesc(RecordFileVo v1, RecordFileVo v2) {
        long v1StartTimeMillis = v1.getStartTimeMillis();
        long v2StartTimeMillis = v2.getStartTimeMillis();
        // The arguments are swapped to sort in descending order: start times 100 and 200 give a
        // positive result, so the later record sorts first.
        return Long.compare(v2StartTimeMillis, v1StartTimeMillis);
    }

    /**
     * 根据组内位置设置每个录制文件的分组子项样式。
     */
    private void updateGroupChildUiTypes(List<RecordFileVo> recordFileVos) {
        // A one-record group gets SINGLE_CHILD_ITEM; a group of three gets CHILD_FIRST,
        // CHILD_MIDDLE, CHILD_LAST; empty or null lists are left alone.
        if (CollectionUtils.isNotEmpty(recordFileVos)) {
            int size = CollectionUtils.size(recordFileVos);
            int lastIndex = size - 1;
            if (size == 1) {
                recordFileVos.get(0).setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM);
            } else {
                for (int i = 0; i < size; i++) {
                    recordFileVos.get(i).setGroupChildUIType(i == 0 ? GroupChildUIType.CHILD_FIRST : i == lastIndex ? GroupChildUIType.CHILD_LAST : GroupChildUIType.CHILD_MIDDLE);
                }
            }
        }
    }

    /**
     * Returns false for a null result, which the delete path produces when removal fails; it must
     * run on the UI thread because of setValue.
     */
    private boolean publishRecords(RecordsResult recordsResult) {
        if (recordsResult != null) {
            CheckableItem<List<ListItem>> checkableItem = new CheckableItem<>(recordsResult.getRecords(), recordsResult.isEmptyPlaceholderShown());
            recordsData.setValue(checkableItem);
            return true;
        }
        return false;
    }

    /**
     * 更新分页对象，并判断当前列表是否会需要加载更多。
     *
     * @param count     当前数据量
     * @param isRefresh 是否通过下拉刷新触发调用
     */
    private void updatePage(int count, boolean isRefresh) {
        // Uses the raw page size: a page of 30 allows another load, while a page of 12 ends
        // paging; 30 equals the page count set in the constructor.
        boolean loadMoreAble = count >= 30;
        paging.setRequesting(false);
        paging.setFirstRequest(false);
        // Refresh resets to page 1; a load-more success moves on one page, matching the pageNumber
        // + 1 that loadMore requested.
        paging.setPageNumber(isRefresh ? 1 : paging.getPageNumber() + 1);
        paging.setCanLoadMore(loadMoreAble);
        AppLogger.debug(TAG, "updatePage: page=" + paging);
    }

    /**
     * Refreshes with the activity as context; refresh still applies its own guards, so it is
     * skipped while a request is running.
     */
    private void onUpgradeSuccess(Activity currActivity) {
        refresh(currActivity);
    }

    /**
     * A deletion goes through the same executor path as a user deletion, but without a toast or
     * callback. Any other change edits the matching published row in place and asks for a
     * single-row redraw.
     */
    public void onRecordFileUpdated(Context context, @NonNull EBRecordDetailChanged changed) {
        if (changed.isDeleted()) {
            deleteRecord(context, changed.getRecordId(), false, null);
        } else {
            CheckableItem<List<ListItem>> checkableItem = recordsData.getValue();
            if (checkableItem != null) {
                List<ListItem> data = checkableItem.getData();
                if (CollectionUtils.isNotEmpty(data)) {
                    int refreshIndex = -1;
                    String recordId = changed.getRecordId();
                    for (int i = 0; i < data.size(); i++) {
                        ListItem listItem = data.get(i);
                        if (listItem instanceof RecordFileVo) {
                            RecordFileVo recordFileVo = (RecordFileVo) listItem;
                            if (TextUtils.equals(recordId, recordFileVo.getId())) {
                                refreshIndex = i;
                                // Rows are the same objects placed in records when the list was
                                // built, so this edit also reaches the accumulated list.
                                recordFileVo.setFilename(changed.getRecordFileName());
                                recordFileVo.setRecordFileStateValue(changed.getRecordFileStateValue());
                                break;
                            }
                        }
                    }
                    // Rows built here put the space item at index 0, so a matched record is always
                    // at a positive index; no redraw is requested when no row matched.
                    if (refreshIndex > 0) {
                        partialRefreshData.setValue(new OneShotValue<>(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM, refreshIndex, 1)));
                    }
                }
            }
        }
    }

    /**
     * Removes a record locally: removal and rebuild run on the "deal_my_records" executor, and
     * publishing, the optional toast and the callback follow on the UI thread.
     */
    public void deleteRecord(Context context, @NonNull String recordId, boolean showToast, ResultCallback callback) {
        AppLogger.debug(TAG, "dealDeleteSuccess : deleteRecordId = " + recordId + ", showToast = " + showToast);
        AsyncTask2.call(() -> removeDeletedRecord(recordId, context), ExecutorFactory.getExecutor("deal_my_records", 1)).continueWith((task) -> onDeleteResult(showToast, callback, task), AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private void loadRecordsAsync(Context context, @NonNull MyRecords myRecords, boolean isRefresh) {
        // Uses the same named executor as deleteRecord; the result is handled on the UI thread.
        AsyncTask2.call(() -> buildMyRecordsResult(myRecords, context, isRefresh), ExecutorFactory.getExecutor("deal_my_records", 1)).continueWith((task) -> onMyRecordsLoaded(isRefresh, task), AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private RecordsResult buildMyRecordsResult(MyRecords myRecords, Context context, boolean isRefresh) {
        // Stored before building, so a later deletion rebuilds from this response's disk figures.
        currentMyRecords = myRecords;
        RecordsResult recordsResult = new RecordsResult(new ArrayList<>());
        handleMyRecords(context, myRecords, isRefresh, recordsResult);
        return recordsResult;
    }

    /**
     * On a fault nothing is published and paging is not updated; in both branches the paging
     * object is then emitted to the refresh or load state LiveData.
     */
    private Void onMyRecordsLoaded(boolean isRefresh, AsyncTask2 task) {
        if (task.isFaulted()) {
            AppLogger.error(TAG, "dealMyRecords: handleMyRecords faulted ex=" + ExceptionUtils.getStackTrace(task.getError()));
        } else {
            RecordsResult recordsResult = (RecordsResult) task.getResult();
            boolean isPublished = publishRecords(recordsResult);
            // Checked before updatePage, which clears firstRequest, so only the first published
            // result is reported.
            if (isPublished && paging.isFirstRequest()) {
                // 首次请求成功时上报页面展示事件。
                reportShowPage(recordsResult);
            }
            // A null result counts as zero records, which turns off load more.
            updatePage(recordsResult == null ? 0 : recordsResult.getRecordCount(), isRefresh);
        }
        (isRefresh ? refreshStateData : loadStateData).setValue(paging);
        return null;
    }

    /**
     * The callback receives true only when a rebuilt list was published; the toast is shown only
     * then, and only if it was requested.
     */
    private Void onDeleteResult(boolean showToast, ResultCallback callback, AsyncTask2 task) {
        boolean isPublished = publishRecords((RecordsResult) task.getResult());
        if (isPublished && showToast) {
            ToastUtils.showShort(R.string.tmt_the_recording_file_has_been_deleted);
        }
        if (callback != null) {
            callback.onResult(isPublished);
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Needed because the observer was registered with observeForever and would otherwise stay
        // attached to the singleton's account LiveData.
        AccountMemory.getInstance().account.removeObserver(accountObserver);
    }

    /**
     * Deletes a record on the server through RecordFileClickHandler and mirrors the outcome.
     * Progress shows on start. On finish the row is removed locally, progress hides once that
     * removal completes, and a delete event is logged on success. On error the row is still
     * removed locally and progress hides at once. On failure only progress hides.
     */
    public void deleteRecord(Context context, @NonNull RecordFileVo recordFileVo) {
        String conferenceId = recordFileVo.getConferenceUri();
        String recordId = recordFileVo.getId();
        RecordFileClickHandler.deleteRecord(context, conferenceId, recordId, recordFileVo.isCreatedBySelf(), new RecordFileClickHandler.DeleteRecordCallback() {

            @Override
            public void onStart() {
                deleteProgressData.setValue(new LoadingUiState(true));
            }

            @Override
            public void onFinish() {
                deleteRecord(context, recordId, true, (isSuccess) -> notifyDeleteResult(recordFileVo, isSuccess));
            }

            @Override
            public void onError() {
                deleteRecord(context, recordId, true, null);
                deleteProgressData.setValue(new LoadingUiState(false));
            }

            @Override
            public void onFailure() {
                deleteProgressData.setValue(new LoadingUiState(false));
            }

            private void notifyDeleteResult(RecordFileVo recordFileVo, boolean success) {
                deleteProgressData.setValue(new LoadingUiState(false));
                if (success) {
                    boolean createdBySelf = recordFileVo.isCreatedBySelf();
                    Map<String, Object> paramsMap = new HashMap<>();
                    // The event's type parameter is 1 for the user's own recording and 0
                    // otherwise.
                    paramsMap.put("type", createdBySelf ? "1" : "0");
                    AnalyticsManager.getService(MyRecordingsAS.class).logEvent("MyRecordings_Result_Delete", paramsMap);
                }
            }
        });
    }

    public void loadMore(Context context) {
        AppLogger.debug(TAG, "loadMoreMyRecords");
        // Load more is refused when the last page was short, and while any request, refresh or
        // load more, is in flight.
        if (!paging.isCanLoadMore()) {
            AppLogger.debug(TAG, "loadMoreMyRecords: can not load more");
            return;
        }
        if (!paging.isRequesting()) {
            requestMyRecords(context, paging.getPageNumber() + 1, paging.getPageCount(), false);
        } else {
            AppLogger.debug(TAG, "loadMoreMyRecords: is requesting");
        }
    }

    public void refresh(Context context) {
        AppLogger.debug(TAG, "refreshMyRecords");
        // 是否可以进行下拉刷新操作判定。
        if (!paging.getCanRefresh()) {
            AppLogger.debug(TAG, "refreshMyRecords: can not refresh");
            return;
        }
        // 是否正在请求判定。
        if (!paging.isRequesting()) {
            // Refresh always asks for page 1; updatePage resets pageNumber to 1 on success.
            requestMyRecords(context, 1, paging.getPageCount(), true);
        } else {
            AppLogger.debug(TAG, "refreshMyRecords: is requesting");
        }
    }

    /**
     * 打开升级页面，升级成功后刷新录制列表。
     */
    public void startUpgrade(@NonNull Activity context) {
        AppLogger.debug(TAG, "upgrade");
        // Opens pricing on the cloud-space benefit from the recordings channel; the success
        // callback refreshes the list.
        PricingComponent.Params pricingParams = new PricingComponent.Params(PricingConstants.Channel.MY_REC, UserBenefitConstants.BenefitId.CLOUD_SPACE);
        PricingDialogActivity.start(context, new PricingDialogActivity.Params(false, pricingParams), () -> onUpgradeSuccess(context));
    }

    /**
     * 与我的录制相关的数据结果对象。
     */
    private static class RecordsResult {

        // 我的录制列表数据。
        private List<ListItem> records;

        /**
         * For a load, the raw size of the server page; for a rebuild after a deletion, the size of
         * the remaining list passed in.
         */
        private int recordCount;

        /**
         * Set when the placeholder row was appended, and published alongside the rows.
         */
        private boolean emptyPlaceholderShown;

        // 云空间快满或已满的提示类型，若返回非空，代表本次返回数据应该显示对应资源提示。
        private CloudSpaceFullTipType spaceFullTipType;

        /**
         * The list is filled in place by buildRecordSpaceVo and then handleRecordFileList.
         */
        public RecordsResult(List<ListItem> records) {
            this.records = records;
        }

        public CloudSpaceFullTipType getSpaceFullTipType() {
            return spaceFullTipType;
        }

        @NonNull
        public List<ListItem> getRecords() {
            return records;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public boolean isEmptyPlaceholderShown() {
            return emptyPlaceholderShown;
        }

        public void setSpaceFullTipType(CloudSpaceFullTipType spaceFullTipType) {
            this.spaceFullTipType = spaceFullTipType;
        }

        public void setEmptyPlaceholderShown(boolean emptyPlaceholderShown) {
            this.emptyPlaceholderShown = emptyPlaceholderShown;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }
    }
}
