/*
 * Loads the user's own creatives through the base paging and keeps items that are still publishing
 * up to date by polling. Each emission of the base item LiveData rebuilds the list of PUBLISHING
 * ids and posts a poll. While polling is on and ids remain, the status query runs. Its results are
 * converted off the main thread, merged back with updateItem, finished ids are dropped, and the
 * next poll is queued after 2 seconds. The fragment turns polling on and off, and cancel-publish,
 * delete and creative-update events edit the list directly.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage.mine;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinListNotifyPayload;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import task.AsyncTask2;

import java.util.ArrayList;
import java.util.List;

import app.callback.BusinessCallback;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import app.selrovia.TalsaLinVoConverter;

import app.recycler.ListItem;

import app.magic.api.MagicApi;

public class MineTalsaLinViewModel extends BaseTalsaLinViewModel {
    // 处于“发布中”状态的数据ID列表
    private final List<String> publishingIds;
    // 是否正在轮询发布状态
    private boolean polling;

    /**
     * A single runnable instance is used so that handler.removeCallbacks can cancel every queued
     * post of it at once.
     */
    private final Runnable pollRunnable;
    @NonNull
    private final Handler handler;

    public MineTalsaLinViewModel() {
        super();

        this.publishingIds = new ArrayList<>();
        this.polling = false;
        this.pollRunnable = () -> checkPublishStatus();
        // Main-looper handler. publishingIds is read and changed on the main thread: LiveData
        // observers, handler callbacks and handleVoResult, which runs on UI_THREAD_EXECUTOR.
        this.handler = new Handler(Looper.getMainLooper());

        // observeForever has no lifecycle owner, so this observer stays registered for the model's
        // life, and every list emission rebuilds publishingIds.
        itemsLiveData.observeForever( (list) -> onListChanged(list));
    }

    // 仍有发布中的数据时，2秒后再次查询
    private void scheduleNextPoll() {
        // Both conditions are checked again so the loop ends by itself. With ids [a] and polling
        // on, a poll is queued for 2000 ms; after stopPolling, or once the list is empty, nothing
        // is queued.
        if (polling && CollectionUtils.isListNotEmpty(publishingIds)) {
            handler.postDelayed(pollRunnable, 2000L);
        }
    }

    /**
     * publishingIds is rebuilt from scratch, so ids of removed items or of items that left
     * PUBLISHING drop out. For example, items A (PUBLISHING) and B (PUBLISH_SUCCESS) give [A].
     */
    private void onListChanged(List<ListItem> list) {
        // 检查数据，找到处于“发布中”状态的数据，记录其数据ID
        publishingIds.clear();
        for (ListItem listItem : list) {
            if (listItem instanceof TalsaLinVo) {
                TalsaLinVo vo = (TalsaLinVo) listItem;
                if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISHING) {
                    publishingIds.add(vo.getId());
                }
            }
        }

        // The check is posted to run on a later main-loop turn rather than called directly.
        // checkPublishStatus still does nothing while polling is off or no ids are tracked.
        handler.post(pollRunnable);
    }

    private void checkPublishStatus() {
        if (polling && CollectionUtils.isListNotEmpty(publishingIds)) {
            queryPublishStatus();
        }
    }

    private void queryPublishStatus() {
        FileLogger.debug(className, "queryFreeStyleMagicStatus");

        // All tracked ids go out in one request, using the live publishingIds list.
        MagicApi.queryCreativeStatus(publishingIds, new BusinessCallback<BaseEntity<List<TalsaLin>>>(BaseApplication.getInstance(), false, true, false) {
            // Runs on BACKGROUND_EXECUTOR. Null conversions are skipped and exceptions are logged per
            // item, so one bad creative does not drop the rest.
            private List<TalsaLinVo> buildTalsaLinVos(BaseEntity<List<TalsaLin>> entity) {
                List<TalsaLinVo> data = new ArrayList<>();

                List<TalsaLin> creatives = entity.getPayload();
                if (CollectionUtils.isListNotEmpty(creatives)) {
                    for (TalsaLin creative : creatives) {
                        try {
                            TalsaLinVo talsaLinVo = TalsaLinVoConverter.convert(
                                    getChannel(), creative, actionCallback);
                            if (talsaLinVo != null) {
                                TalsaLinVoConverter.markInUse(talsaLinVo, talsaLinManager);
                                data.add(talsaLinVo);
                            }
                        } catch (Exception e) {
                            FileLogger.error(className, ExceptionUtils.getStackTrace(e));
                        }
                    }
                }
                return data;
            }

            @SuppressWarnings("unchecked")
            private Void handleVoResult(AsyncTask2 result) {
                // If the conversion task failed, nothing is merged, but the next poll is still
                // scheduled below.
                if (result.isSuccessful()) {
                    List<TalsaLinVo> data = (List<TalsaLinVo>) result.getResult();
                    if (CollectionUtils.isListNotEmpty(data)) {
                        for (TalsaLinVo vo : data) {
                            // Each returned item replaces its list entry with no notify payload.
                            // An id whose new state is not PUBLISHING is dropped. For example,
                            // tracked [a, b] with a now PUBLISH_SUCCESS leaves [b], and polling
                            // stops once the list is empty.
                            updateItem(vo, null);
                            if (vo.getPublishState() != TalsaLinVo.PublishState.PUBLISHING) {
                                publishingIds.remove(vo.getId());
                            }
                        }
                    }
                }
                scheduleNextPoll();
                return null;
            }

            @Override
            public void onEmpty(BaseEntity<List<TalsaLin>> entity) {
                // An empty response merges nothing and schedules no further poll from this
                // request.
                super.onEmpty(entity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<TalsaLin>> entity) {
                super.onBusinessSuccess(entity);
                // Conversion runs on the background executor and the merge on the UI executor,
                // which keeps every change to publishingIds on the main thread.
                AsyncTask2.call(() -> buildTalsaLinVos(entity), AsyncTask2.BACKGROUND_EXECUTOR)
                        .continueWith((result) -> handleVoResult(result), AsyncTask2.UI_THREAD_EXECUTOR);
            }
        });
    }

    @Override
    protected BaseLanteMexAS.FreestyleOperateChannel getOperateChannel() {
        return BaseLanteMexAS.FreestyleOperateChannel.MY;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.tmt_effect_setting__you_can_manage_your_published_creative_templates_here;
    }

    @NonNull
    @Override
    protected TalsaLinChannel getChannel() {
        return TalsaLinChannel.TAB_MINE;
    }

    @Override
    protected void queryList(int pageNo, int pageSize, @NonNull BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        // Pages through the current user's own creatives; favorites are queried by the other tab's
        // model instead.
        MagicApi.getMyCreatives(pageNo, pageSize, callback);
    }

    @Override
    protected void onSubscribeSuccess(@NonNull TalsaLinVo vo) {
        // Do nothing
    }

    @Override
    protected void onCancelSubscribeSuccess(@NonNull String publishId) {
        // Do nothing
    }

    @Override
    protected void onCreativeUpdated(@NonNull String publishId, @NonNull TalsaLin newTalsaLin) {
        TalsaLinVo newTalsaLinVo;
        try {
            // A conversion that throws or returns null is logged, and the update event is then
            // ignored.
            newTalsaLinVo = TalsaLinVoConverter.convert(getChannel(), newTalsaLin, actionCallback);
        } catch (Exception e) {
            newTalsaLinVo = null;
            FileLogger.error(className, ExceptionUtils.getStackTrace(e));
        }

        if (newTalsaLinVo == null) {
            FileLogger.error(className, publishId + " : newTalsaLinVo is null");
            return;
        }

        TalsaLinVoConverter.markInUse(newTalsaLinVo, talsaLinManager);

        FileLogger.debug(className, publishId + " : id=" + newTalsaLin.getPublishId());

        // An item already in the list is updated in place without reloading its preview; an
        // unknown publish id is inserted at the top.
        if (findTalsaLinVo(newTalsaLin.getPublishId()) != null) {
            updateItem(newTalsaLinVo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
        } else {
            prependTalsaLin(newTalsaLinVo);
        }

        // A creative that is publishing is tracked once and queried at once instead of waiting for
        // the next poll. This query runs even while polling is off, but its result schedules a
        // further poll only when polling is on.
        if (newTalsaLinVo.getPublishState() == TalsaLinVo.PublishState.PUBLISHING) {
            String id = newTalsaLinVo.getId();
            if (!publishingIds.contains(id)) {
                publishingIds.add(id);
                queryPublishStatus();
            }
        }
    }

    @Override
    protected void onCancelPublishSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealCancelPublishSuccess : publishId=" + publishId);

        // The existing item is changed in place: the publish button shows, cancel-publish hides,
        // and the state is reset to UN_PUBLISHED, then the row is redrawn without reloading the
        // preview. An unknown id is logged and ignored.
        TalsaLinVo talsaLinVo = findTalsaLinVo(publishId);
        if (talsaLinVo == null) {
            FileLogger.error(className, "dealCancelPublishSuccess : talsaLinVo is " +
                    "null publishId=" + publishId);
            return;
        }

        talsaLinVo.setShowPublishBtn(true);
        talsaLinVo.setShowCancelPublishBtn(false);
        talsaLinVo.setPublishState(TalsaLinVo.PublishState.UN_PUBLISHED);

        updateItem(talsaLinVo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
    }

    @Override
    protected void onDeleteSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealDeletePublishSuccess : publishId=" + publishId);
        // 移除
        removeTalsaLin(publishId);
    }

    /**
     * Queued polls are cleared first, so this call adds exactly one. For example, two resumes in a
     * row leave one poll from here, and the posted check returns at once if no ids are tracked.
     */
    public void startPolling() {
        FileLogger.debug(className, "startCheckAndQueryFreeStyleMagicStatus");

        this.polling = true;
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    /**
     * Clearing the flag alone would not cancel a queued 2 s poll, so the poll is removed as well.
     * A status request already in flight still merges its results, but it schedules no further
     * poll.
     */
    public void stopPolling() {
        FileLogger.debug(className, "stopCheckAndQueryFreeStyleMagicStatus");

        this.polling = false;
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onCancelFavoriteSuccess(@NonNull String favoriteId) {
        // Do nothing
    }
}
