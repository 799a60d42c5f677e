/*
 * Turns pages of AI credit usage records from the server into list rows, and publishes the rows
 * and the paging state through LiveData. refresh and loadMore check the shared Page and then call
 * requestRecords. Its callback either shows an empty placeholder at once or hands the record list
 * to processRecordList. That method builds rows on a background executor, then on the UI thread
 * publishes them and advances the Page. The Page's requesting flag is set before each fetch and
 * cleared on the empty, success and failure paths, so it is what stops overlapping requests.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.weldefen.main.R;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;
import app.util2.DateFormatUtil;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import app.menu.MenuItem;

import paging.Page;

import placeholder.EmptyPlaceholderVo;

import app.recycler.ListItem;
import app.recycler.SelectionState;

import app.group.GroupChildItem;

import app.energy.TeldaLioApi;

import session.SessionExpiredBase;

public class AICreditsUseRecordViewModel extends ViewModel {

    /**
     * Maps a record's type string to its row icon. A type missing from the map, including null,
     * falls back to defaultTypeIcon.
     */
    private static final Map<String, Integer> typeIconMap = new HashMap<>();
    private static final int defaultTypeIcon = R.drawable.tmt_ai_credit_use_record_type_system;

    static {

        typeIconMap.put("conference", R.drawable.tmt_ai_credit_use_record_type_conference);
        typeIconMap.put("system", R.drawable.tmt_ai_credit_use_record_type_system);
        typeIconMap.put("pelriRiaFunc", R.drawable.tmt_ai_credit_use_record_type_magic_cam);
    }

    private final MutableLiveData<List<ListItem>> itemsData;
    /**
     * The same object as itemsData, typed as LiveData so observers can read it but not set it; the
     * same pattern applies to refreshState and loadMoreState.
     */
    public LiveData<List<ListItem>> items;

    // 分页刷新状态 - refresh
    private final MutableLiveData<Page> refreshStateData;
    public LiveData<Page> refreshState;
    // 分页刷新状态 - loadMore
    private final MutableLiveData<Page> loadMoreStateData;
    public LiveData<Page> loadMoreState;

    /**
     * One mutable Page is shared by both paths. refreshState and loadMoreState publish this same
     * instance, so observers read its current fields rather than a copy.
     */
    private final Page pageState;
    private final Comparator<AICreditsUseRecord> recordComparator;

    public AICreditsUseRecordViewModel() {

        itemsData = new MutableLiveData<>();
        items = itemsData;

        refreshStateData = new MutableLiveData<>();
        refreshState = refreshStateData;
        loadMoreStateData = new MutableLiveData<>();
        loadMoreState = loadMoreStateData;

        pageState = new Page();
        pageState.setPageNumber(1);
        // Page size 30 is also the threshold updatePageState uses to decide whether more pages may
        // exist.
        pageState.setPageCount(30);

        recordComparator = (p1, p2) -> compareByConsumeTimeDesc(p1, p2);
    }

    /**
     * Builds one display row. A positive change picks the plus arrow and the plain point icon;
     * zero or negative picks the minus arrow and the purple point icon. The amount text is the
     * absolute value, so -15 is shown as "15" next to the minus arrow.
     */
    @NonNull
    private MenuItem createRecordItem(@NonNull AICreditsUseRecord record) {

        Application application = BaseApplication.getInstance();

        String type = record.getType();

        Integer typeIcon = typeIconMap.get(type);
        if (typeIcon == null) {

            typeIcon = defaultTypeIcon;
        }

        int change = record.getAiCredits();

        int arrowIcon;
        int pointIcon;
        int pointColor;
        if (change > 0) {

            arrowIcon = R.drawable.tmt_ai_credit_plus;
            pointIcon = R.drawable.tmt_ic_energy_point;
            pointColor = application.getResources().getColor(R.color.tmt_color_FFAA02);
        } else {

            arrowIcon = R.drawable.tmt_ai_credit_minus;
            pointIcon = R.drawable.tmt_ic_energy_point_purple;
            pointColor = application.getResources().getColor(R.color.tmt_color_text_main);
        }

        long consumeTime = record.getConsumeTime();
        // Every record is formatted with the previous-year pattern from resources, whatever year
        // it falls in.
        String consumeTimeText = TimeUtils.millis2String(consumeTime, DateFormatUtil.getFormat(getPreviousYearTimeFormat()));

        return new MenuItem(
                typeIcon,
                record.getTitle(),
                consumeTimeText,
                arrowIcon,
                pointIcon,
                pointColor,
                String.valueOf(Math.abs(change))
        );
    }

    private EmptyPlaceholderVo createEmptyItem() {

        return new EmptyPlaceholderVo(
                164,
                316,
                R.drawable.tmt_ic_list_empty_placeholder,
                R.string.ai_credits_use_record__no_record,
                false
        );
    }

    /**
     * Row building runs on the Bolts background executor, and the continuation runs on the UI
     * thread, because LiveData.setValue must be called on the main thread.
     */
    private void processRecordList(List<AICreditsUseRecord> records, boolean forRefresh) {

        Task.call(
                () -> buildRecordItems(forRefresh, records),
                Task.BACKGROUND_EXECUTOR
        ).continueWith(task -> onRecordsProcessed(forRefresh, task),
                Task.UI_THREAD_EXECUTOR
        );
    }

    private void requestRecords(Context context, int pageNumber, int pageCount, boolean isRefresh) {

        FileLogger.debug(
                "AICreditsUseRecordViewModel",
                "getConsumeDetailRecord: pageNumber = " + pageNumber + ", pageCount = " + pageCount + ",isRefresh= " + isRefresh
        );

        // This blocks refresh and loadMore until onEmpty or updatePageState clears it.
        pageState.setRequesting(true);

        // Handles both outcomes of the fetch: onEmpty finishes the request here, while onSuccess
        // defers to processRecordList, which clears requesting later.
        TeldaLioApi.fetchConsumeRecords(pageNumber, pageCount, new SessionExpiredBase<BaseEntity<AICreditsUseRecords>>(context, false, true, true) {

            @Override
            public void onEmpty(BaseEntity<AICreditsUseRecords> entity) {
                super.onEmpty(entity);

                pageState.setRequesting(false);

                // The current list is changed in place and set again. A placeholder is added only
                // when no rows exist, so an empty later page keeps the rows already shown. Page
                // number and canLoadMore are left unchanged on this path.
                List<ListItem> items = itemsData.getValue();
                if (null == items) {

                    items = new ArrayList<>();
                }

                int itemCount = CollectionUtils.listSize(items);
                if (itemCount == 0) {

                    items.add(createEmptyItem());
                    itemsData.setValue(items);
                }

                (isRefresh ? refreshStateData : loadMoreStateData).setValue(pageState);
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<AICreditsUseRecords> entity) {
                super.onSuccess(entity);

                // The payload may be null; recordList then stays null, and buildRecordItems treats
                // it the same as an empty page.
                AICreditsUseRecords records = entity.getPayload();

                List<AICreditsUseRecord> recordList = null;
                if (records != null) {

                    recordList = records.getRecords();
                }

                processRecordList(recordList, isRefresh);
            }
        });
    }

    private static String getPreviousYearTimeFormat() {

        return BaseApplication.getInstance().getString(R.string.tmt_record_file_start_time_formatter_previous_year);
    }

    /**
     * For loadMore, the new list starts with the existing MenuItem rows, which drops any
     * placeholder; for refresh it starts empty. This page's records are sorted newest first and
     * appended. For example, 30 old rows plus a page of 30 gives 60 rows with position 30.
     * Collections.sort reorders the caller's list itself.
     */
    private SelectionState buildRecordItems(boolean forRefresh, List<AICreditsUseRecord> records) {

        List<ListItem> items = new ArrayList<>();
        SelectionState result = new SelectionState(items);

        if (!forRefresh) {

            List<ListItem> oldItems = itemsData.getValue();
            if (CollectionUtils.isListNotEmpty(oldItems)) {

                for (ListItem item : oldItems) {

                    if (item instanceof MenuItem) {

                        items.add(item);
                    }
                }
            }
        }

        int position = 0;
        if (CollectionUtils.isListNotEmpty(records)) {

            // newest records first
            Collections.sort(records, recordComparator);

            // i counts only rows created from this page, so position reports the page's own size
            // rather than the total list size.
            int i = 0;
            for (AICreditsUseRecord record : records) {

                if (record == null) {

                    continue;
                }

                MenuItem recordItem = createRecordItem(record);
                items.add(recordItem);
                i++;
            }

            position = i;
        }
        result.setPosition(position);

        // Group UI types are recomputed over the whole list, because appending turns the old last
        // row into a middle one.
        updateChildUiTypes(items);
        return result;
    }

    /**
     * On failure, only requesting is cleared: the rows and the page number stay as they were. On
     * success, an empty result gets the placeholder, and then the rows and Page are updated. In
     * both cases the state LiveData for the path that started the request fires, so the UI can end
     * its loading indicator. The method returns null because the Continuation is typed to Void.
     */
    private Void onRecordsProcessed(boolean forRefresh, Task task) {

        if (task.isFaulted()) { // 失败

            FileLogger.error(
                    "AICreditsUseRecordViewModel",
                    "dealAiCreditsUseRecordList: handleMyRecords faulted ex=" + ExceptionUtils.getStackTraceString(task.getError())
            );
            pageState.setRequesting(false);
        } else { // 成功

            SelectionState result = (SelectionState) task.getResult();

            List<ListItem> items = result.getItems();
            if (CollectionUtils.listSize(items) == 0) {

                items.add(createEmptyItem());
            }

            itemsData.setValue(items);
            updatePageState(result, forRefresh);
        }

        (forRefresh ? refreshStateData : loadMoreStateData).setValue(pageState);
        return null;
    }

    /**
     * Arguments are swapped in Long.compare to sort newest first: t1=100 and t2=200 returns a
     * positive value, so p1 sorts after p2. Long.compare also avoids the overflow a subtraction
     * could hit.
     */
    private static int compareByConsumeTimeDesc(AICreditsUseRecord p1, AICreditsUseRecord p2) {

        long t1 = p1.getConsumeTime();
        long t2 = p2.getConsumeTime();

        return Long.compare(t2, t1);
    }

    /**
     * Positions are taken by absolute index, so three rows become FIRST, MIDDLE and LAST, and a
     * one-row list gets SINGLE_CHILD_ITEM. A non-GroupChildItem at index 0 means no row is marked
     * first.
     */
    private void updateChildUiTypes(List<ListItem> items) {

        if (CollectionUtils.isListNotEmpty(items)) {

            int count = CollectionUtils.listSize(items);
            int lastIndex = count - 1;
            if (count == 1) {

                ListItem item = items.get(0);
                if (item instanceof GroupChildItem) {

                    GroupChildItem child = (GroupChildItem) item;
                    child.setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM);
                }
            } else {

                ListItem item;
                GroupChildItem child;
                for (int i = 0; i < count; i++) {

                    item = items.get(i);
                    if (item instanceof GroupChildItem) {

                        child = (GroupChildItem) item;

                        GroupChildUIType type;
                        if (i == 0) {

                            type = GroupChildUIType.CHILD_FIRST;
                        } else if (i == lastIndex) {

                            type = GroupChildUIType.CHILD_LAST;
                        } else {

                            type = GroupChildUIType.CHILD_MIDDLE;
                        }

                        child.setGroupChildUIType(type);
                    }
                }
            }
        }
    }

    /**
     * A page that delivered at least pageCount rows may be followed by more: 30 rows sets
     * canLoadMore to true, and 29 sets it to false. A refresh resets the page number to 1, while
     * loadMore advances it by one, matching the pageNumber + 1 that loadMore requested.
     */
    private void updatePageState(@NonNull SelectionState result, boolean forRefresh) {

        int pageLoadedItemCount = result.getPosition();

        // a full page means more records may follow
        boolean canLoadMore = pageLoadedItemCount >= pageState.getPageCount();
        pageState.setRequesting(false);
        pageState.setFirstRequest(false);
        pageState.setPageNumber(forRefresh ? 1 : pageState.getPageNumber() + 1);
        pageState.setCanLoadMore(canLoadMore);

        FileLogger.debug("AICreditsUseRecordViewModel", "updatePage: pageLoadedItemCount=" + pageLoadedItemCount + ",page=" + pageState);
    }

    /**
     * 加载更多记录
     */
    public void loadMore(Context context) {

        FileLogger.debug("AICreditsUseRecordViewModel", "loadMoreAICreditsUseRecords");
        // canLoadMore comes from the last successful updatePageState, and the requesting check
        // stops a second fetch while one is in flight.
        if (!pageState.isCanLoadMore()) {

            FileLogger.debug("AICreditsUseRecordViewModel", "loadMoreAICreditsUseRecords: can not load more");
            return;
        }

        if (pageState.isRequesting()) {

            FileLogger.debug("AICreditsUseRecordViewModel", "loadMoreAICreditsUseRecords: is requesting");
            return;
        }

        int pageNumber = pageState.getPageNumber();
        int pageCount = pageState.getPageCount();

        // The stored page number advances only after this page succeeds, so a failed or empty load
        // asks for the same page number again next time.
        requestRecords(context, pageNumber + 1, pageCount, false);
    }

    /**
     * 刷新记录
     */
    public void refresh(Context context) {

        FileLogger.debug("AICreditsUseRecordViewModel", "refreshAICreditsUseRecords");
        // canRefresh is never set here, so its value comes from Page itself.
        if (!pageState.getCanRefresh()) {

            FileLogger.debug("AICreditsUseRecordViewModel", "refreshAICreditsUseRecords: can not refresh");
            return;
        }

        if (pageState.isRequesting()) {

            FileLogger.debug("AICreditsUseRecordViewModel", "refreshAICreditsUseRecords: is requesting");
            // Republishing the current state lets a pull-to-refresh indicator get an update at
            // once instead of waiting with nothing to show.
            refreshStateData.setValue(pageState);
            return;
        }

        int pageCount = pageState.getPageCount();
        // A refresh always fetches page 1, and buildRecordItems then replaces all existing rows
        // instead of appending.
        requestRecords(context, 1, pageCount, true);
    }
}
