/*
 * Base view model for a paged tab of TalsaLin entries. It loads pages through the subclass's
 * queryList, converts the returned TalsaLin records into TalsaLinVo rows on a background executor,
 * and applies the result on the UI thread through itemsLiveData, showing a reused empty
 * placeholder row when nothing remains. Row actions (subscribe, favorite, publish, republish,
 * retry, cancel publish, delete, use) go through the shared TalsaLinManager, and each either shows
 * a loading state or flips the row optimistically while the request runs. The same manager reports
 * changes made from other channels through a listener, and changes to its selected key trigger a
 * background recomputation of every row's in-use flag. Background work reads only copies of the
 * items list, and subclasses supply the channel, the empty text, the query and the success
 * handlers.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.core2.base.livedata.UnFlowLiveData;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.effect.PreviewSharedDataProvider;

import app.callback2.LabeledFlag;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

import paging.Page;

import talsalin.TalsaLinListener;
import talsalin.TalsaLinManager;
import talsalin.RequestCallback;
import talsalin.TalsaLinKey;

import app.selrovia.BooleanHolder;
import app.selrovia.TalsaLinVoConverter;

import app.recycler.ListItem;
import app.recycler.SelectionState;

import app.talsalin.model.BooleanListenerHolder;
import app.talsalin.model.TalsaLinActionHolder;
import app.talsalin.model.TalsaLinTabHolder;

import placeholder.EmptyPlaceholderVo;

import app.error.ErrorInfo;
import app.callback.BusinessCallback;
import app.pelriria.PelriRiaGenerateController;
import app.config.UserConfig;
import lantemex.LanteMexFactory;
import task.AsyncTask2;

public abstract class BaseTalsaLinViewModel extends ViewModel {
    /**
     * Simple name of the concrete subclass, used as the tag for every FileLogger call in this
     * class.
     */
    protected final String className = getClass().getSimpleName();

    @NonNull
    protected TalsaLinManager talsaLinManager;
    @NonNull
    protected PelriRiaGenerateController generateController;

    @NonNull
    private BooleanHolder booleanHolder = new BooleanHolder(false);

    /**
     * Built lazily by getEffectOptions and then reused for every tracking call.
     */
    private LanteMexFactory.EffectOptions effectOptions;

    private EmptyPlaceholderVo placeholder;

    /**
     * Backing list for the adapter. itemsLiveData holds this same instance from construction
     * onward, because every setValue passes this list, so position-based notifications always
     * refer to its current contents.
     */
    private final List<ListItem> items = new ArrayList<>();

    protected final MutableLiveData<List<ListItem>> itemsLiveData = new MutableLiveData<>(items);

    /**
     * Receives page when a first-page request finishes, including when list processing fails, so
     * the view can end its refresh state.
     */
    private final MutableLiveData<Page> refreshLiveData = new MutableLiveData<>();

    /**
     * Receives page when a next-page request finishes, on the same terms as refreshLiveData.
     */
    private final MutableLiveData<Page> loadMoreLiveData = new MutableLiveData<>();

    /**
     * Carries the position-level insert, remove and change notifications built by the notifyItem
     * methods.
     */
    private final UnFlowLiveData<PartialRefresh> partialRefreshLiveData = new UnFlowLiveData<>();

    private final MutableLiveData<OneShotValue<TalsaLinTabHolder>> menuLiveData = new MutableLiveData<>();

    /**
     * Emits a confirmation request before a publish is cancelled, and is exposed as
     * getCancelPublishEvent.
     */
    private final MutableLiveData<OneShotValue<BooleanListenerHolder>> confirmLiveData = new MutableLiveData<>();

    /**
     * Emits a delete action for the view to confirm, and is exposed as getDeletePublishEvent.
     */
    private final MutableLiveData<OneShotValue<TalsaLinActionHolder>> actionLiveData = new MutableLiveData<>();

    /**
     * Loading flag that is raised in onStart and cleared on both outcomes by the publish,
     * republish, retry, cancel-publish and delete requests.
     */
    private final MutableLiveData<LabeledFlag> loadingLiveData = new MutableLiveData<>();

    /**
     * Set to true once a row has been used, and exposed as getFinishEvent.
     */
    private final MutableLiveData<Boolean> usageLiveData = new MutableLiveData<>();

    /**
     * Paging state: page size, current page number, whether a request is in flight, and whether
     * more pages exist.
     */
    private final Page page = new Page();

    // A copy of items taken on the main thread before each list load, read by the worker.
    private volatile List<ListItem> loadedItemsCopy = new ArrayList<>();

    private final Observer<TalsaLinKey> channelObserver;

    /**
     * Attached to each converted row and to each in-use clone, so row clicks route back into this
     * view model.
     */
    protected final TalsaLinVo.ActionCallback actionCallback;

    private final TalsaLinListener listener;

    /**
     * Wires row clicks to the action methods and registers for manager events and selected-key
     * changes. These registrations last until onCleared.
     */
    public BaseTalsaLinViewModel() {
        // Page size of 20. updatePage compares the raw count of returned entries against it to
        // decide whether another page exists.
        page.setPageCount(20);

        // Each new selected key triggers refreshInUseState.
        channelObserver = this::refreshInUseState;

        actionCallback = new TalsaLinVo.ActionCallback() {
            @Override
            public void onItemClick(@NonNull Context context, @NonNull TalsaLinVo vo) {
                switchSubscribe(vo);
            }

            @Override
            public void onMoreClick(@NonNull Context context, @NonNull TalsaLinVo vo,
                                    @NonNull View view) {
                showMoreMenu(vo, view);
            }

            @Override
            public void onPublishClick(@NonNull Context context, @NonNull TalsaLinVo vo) {
                useTalsaLin(vo);
            }

            @Override
            public void onDeleteClick(@NonNull Context context, @NonNull TalsaLinVo vo) {
                retryPublish(vo);
            }

            @Override
            public void onFavoriteClick(@NonNull Context context, @NonNull TalsaLinVo vo) {
                switchFavorite(vo);
            }
        };

        // Only reacts to changes made from other channels
        listener = new TalsaLinListener() {
            @Override
            public void onRepublished(@NonNull TalsaLinChannel channel,
                                      @NonNull TalsaLin talsaLin) {
                // This channel's own events are skipped because its request callbacks already call
                // the matching success handler directly, so applying the event here as well would
                // handle it twice.
                if (channel != getChannel()) {
                    onRepublishSuccess(talsaLin);
                }
            }

            @Override
            public void onSubscribed(@NonNull TalsaLinChannel channel, @NonNull TalsaLinVo vo) {
                if (channel != getChannel()) {
                    BaseTalsaLinViewModel.this.onSubscribeSuccess(vo);
                }
            }

            @Override
            public void onPublished(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
                if (channel != getChannel()) {
                    onPublishSuccess(talsaLin);
                }
            }

            @Override
            public void onFavoriteRemoved(@NonNull TalsaLinChannel channel, @NonNull String id) {
                if (channel != getChannel()) {
                    BaseTalsaLinViewModel.this.onCancelFavoriteSuccess(id);
                }
            }

            @Override
            public void onSubscriptionRemoved(@NonNull TalsaLinChannel channel, @NonNull String id) {
                if (channel != getChannel()) {
                    BaseTalsaLinViewModel.this.onCancelSubscribeSuccess(id);
                }
            }

            @Override
            public void onDeleted(@NonNull TalsaLinChannel channel, @NonNull String id) {
                if (channel != getChannel()) {
                    BaseTalsaLinViewModel.this.onDeleteSuccess(id);
                }
            }

            @Override
            public void onRetried(@NonNull TalsaLinChannel channel, @NonNull TalsaLin vo) {
                if (channel != getChannel()) {
                    handleRetried(vo);
                }
            }

            @Override
            public void onPublishCancelled(@NonNull TalsaLinChannel channel, @NonNull String id) {
                if (channel != getChannel()) {
                    BaseTalsaLinViewModel.this.onCancelPublishSuccess(id);
                }
            }
        };

        // The manager and the controller come from the shared preview provider rather than being
        // created here.
        IEffectManager effect = PreviewSharedDataProvider.getInstance().getEffect();
        generateController = effect.getBeautyProcessor();
        talsaLinManager = effect.getMediaController();
        // The listener and the observeForever observer are not tied to any lifecycle. onCleared
        // must remove both, or the manager would keep this view model reachable and keep calling
        // into it.
        talsaLinManager.addListener(listener);
        talsaLinManager.getSelectedFreestyleKey().observeForever(channelObserver);
    }

    /**
     * The options are built once from booleanHolder's value at the first call, and the same
     * instance is returned afterwards.
     */
    private LanteMexFactory.EffectOptions getEffectOptions() {
        if (effectOptions == null) {
            effectOptions = new LanteMexFactory.EffectOptions(booleanHolder.getValue());
        }
        return effectOptions;
    }

    /**
     * Channel value passed to the click-tracking calls.
     */
    protected abstract BaseLanteMexAS.FreestyleOperateChannel getOperateChannel();

    /**
     * Observers receive a holder whose callback takes the user's "don't remind again" choice and
     * then runs the cancellation.
     */
    public MutableLiveData<OneShotValue<BooleanListenerHolder>> getCancelPublishEvent() {
        return confirmLiveData;
    }

    public MutableLiveData<OneShotValue<TalsaLinActionHolder>> getDeletePublishEvent() {
        return actionLiveData;
    }

    /**
     * Tags every manager request made here, and lets the listener ignore events from this same
     * channel.
     */
    @NonNull
    protected abstract TalsaLinChannel getChannel();

    /**
     * Text for the placeholder. It is read once, when the placeholder is first built, so it stays
     * fixed for the life of this view model.
     */
    @StringRes
    protected abstract int getEmptyTextRes();

    public MutableLiveData<Boolean> getFinishEvent() {
        return usageLiveData;
    }

    public MutableLiveData<List<ListItem>> getListData() {
        return itemsLiveData;
    }

    /**
     * The placeholder is created once and reused, so remove(getPlaceholder()) in
     * prependTalsaLin can match the instance that was added.
     */
    private EmptyPlaceholderVo getPlaceholder() {
        if (placeholder == null) {
            placeholder = new EmptyPlaceholderVo(164, 316, R.drawable.tmt_ic_list_empty_placeholder_dark_bg,
                    getEmptyTextRes(), false);
            placeholder.setBackgroundColor(R.color.tmt_color_DEDEDE);
        }

        return placeholder;
    }

    public MutableLiveData<Page> getLoadMoreResult() {
        return loadMoreLiveData;
    }

    public MutableLiveData<OneShotValue<TalsaLinTabHolder>> getMoreMenuEvent() {
        return menuLiveData;
    }

    public UnFlowLiveData<PartialRefresh> getPartialRefresh() {
        return partialRefreshLiveData;
    }

    public MutableLiveData<Page> getRefreshResult() {
        return refreshLiveData;
    }

    public MutableLiveData<LabeledFlag> getLoadingState() {
        return loadingLiveData;
    }

    /**
     * Asks for the page after the current one. It returns early when updatePage has marked no more
     * pages or a request is already in flight, so repeated scroll triggers do not overlap.
     * Example: after pages 1 and 2 have loaded, pageNumber is 2, and this requests page 3 with 20
     * entries.
     */
    public void loadMore(Context context) {
        FileLogger.debug(className, "loadMoreFreeCreatives");

        if (!page.isCanLoadMore()) {
            FileLogger.debug(className, "loadMoreFreeCreatives: can not load more");
            return;
        }

        if (page.isRequesting()) {
            FileLogger.debug(className, "loadMoreFreeCreatives: is requesting");
            return;
        }

        loadFreeCreatives(context, page.getPageNumber() + 1, page.getPageCount(), false);
    }

    /**
     * Negative positions are ignored, so the -1 from indexOfTalsaLin can be passed straight
     * in.
     */
    protected void notifyItemChanged(int position, @Nullable TalsaLinListNotifyPayload payload) {
        if (position < 0) {
            return;
        }

        // Only the payload's integer value travels in the PartialRefresh. A count of 1 limits the
        // change to this single row.
        Integer payloadValue = payload != null ? payload.getValue() : null;
        partialRefreshLiveData.setValue(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM, position,
                1, payloadValue));
    }

    protected void notifyItemRemoved(int position) {
        // The third value is the list size after removal, because callers remove from items before
        // calling this.
        partialRefreshLiveData.setValue(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM_REMOVE,
                position, CollectionUtils.listSize(items)));
    }

    /**
     * The third value is the list size after insertion, because callers add to items before
     * calling this.
     */
    protected void notifyItemInserted(int position) {
        partialRefreshLiveData.setValue(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM_INSERT,
                position, CollectionUtils.listSize(items)));
    }

    protected void prependTalsaLin(@NonNull TalsaLinVo vo) {
        // The placeholder is only ever added to an empty list, so when present it sits at index 0,
        // and its removal is reported there before the new row goes in. Example: [placeholder]
        // becomes [] with a removal at 0 and size 0, then [vo] with an insertion at 0 and size 1.
        if (items.remove(getPlaceholder())) {
            notifyItemRemoved(0);
        }

        items.add(0, vo);
        notifyItemInserted(0);
    }

    /**
     * Reloads from page 1 with the current page size. It is skipped when the page disallows
     * refresh or a request is in flight. The page number itself only returns to 1 once the result
     * reaches updatePage.
     */
    public void refresh(Context context) {
        FileLogger.debug(className, "refreshFreeCreatives");

        if (!page.getCanRefresh()) {
            FileLogger.debug(className, "refreshFreeCreatives: can not refresh");
            return;
        }

        if (page.isRequesting()) {
            FileLogger.debug(className, "refreshFreeCreatives: is requesting");
            return;
        }

        int pageCount = page.getPageCount();
        loadFreeCreatives(context, 1, pageCount, true);
    }

    private void loadFreeCreatives(Context context, int pageNumber, int pageCount, final
                                   boolean isRefresh) {
        FileLogger.debug(className, "getFreeCreatives: pageNumber = " + pageNumber + ", pageCount = " +
                pageCount+",isRefresh= "+isRefresh);
        // The request is marked in flight before the query, so loadMore and refresh calls made
        // meanwhile return early.
        page.setRequesting(true);

        queryList(pageNumber, pageCount, new BusinessCallback<BaseEntity<TalsaLinList>>(
                context,
                false,
                true,
                true
        ) {
            @Override
            public void onSuccess(BaseEntity<TalsaLinList> entity) {
                super.onSuccess(entity);

                // The in-flight flag is cleared in this path independently of the background list
                // processing, which clears it again in updatePage.
                page.setRequesting(false);
                // An empty list gets the placeholder so the view shows the empty state. Non-empty
                // contents are left for processList to replace.
                if (CollectionUtils.listSize(items) == 0) {
                    items.add(getPlaceholder());
                    itemsLiveData.setValue(items);
                }
                (isRefresh ? refreshLiveData : loadMoreLiveData).setValue(page);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TalsaLinList> entity) {
                super.onBusinessSuccess(entity);
                TalsaLinList talsaLinList = entity.getPayload();
                // A missing payload yields a null list, which buildSelectionState counts as size
                // 0. A refresh then ends with only the placeholder, while a load-more keeps the
                // rows already shown and turns off further loading.
                List<TalsaLin> freeCreatives = talsaLinList != null ? talsaLinList
                        .getTalsaLinList() : null;
                processList(freeCreatives, isRefresh);
            }
        });
    }

    /**
     * Subclasses request the given page (counted from 1, as refresh passes 1) with the given size,
     * and must report through callback so that paging state and the list are updated.
     */
    protected abstract void queryList(int pageNumber, int pageCount,
                                                 @NonNull BusinessCallback<BaseEntity<TalsaLinList>> callback);

    private void handleRetried(@NonNull TalsaLin talsaLin) {
        onCreativeUpdated("dealRetryAfterPublishFailedSuccess", talsaLin);
    }

    /**
     * Receives a label naming the event (publish, republish or retry) along with the updated
     * record. Subclasses decide how the row changes.
     */
    protected abstract void onCreativeUpdated(@NonNull String method, @NonNull TalsaLin talsaLin);

    private void handlePublishAction(TalsaLinVo vo, TalsaLinVo confirmedVo) {
        // On the favorite tab the row is published as a new entry built from its prompt and
        // parameters. On other tabs, a row whose publish failed is retried and any other row is
        // republished by id.
        if (getChannel() == TalsaLinChannel.TAB_FAVORITE) {
            publish(vo);
        } else {
            if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISH_FAILED) {
                retryPublish(vo);
            } else {
                republish(vo);
            }
        }
    }

    private void doCancelPublish(TalsaLinVo vo, boolean disableReminder) {
        // Runs after the user confirms. The cancel request is issued first, and the reminder is
        // then turned off only if the user asked for that.
        cancelPublish(vo);
        if (disableReminder) {
            // 持久化保存不再显示“是否确认撤销发布”的提醒
            UserConfig.disableCancelPublishReminder();
        }
    }

    private void handleCancelPublish(TalsaLinVo vo, TalsaLinVo confirmedVo) {
        // With the reminder enabled, cancellation waits for the view to invoke the holder's
        // callback. Otherwise the request starts at once and no dialog is shown.
        if (UserConfig.isCancelPublishReminderEnabled()) {
            // 本地持久化数据判定是否显示弹窗
            confirmLiveData.setValue(new OneShotValue<>(new BooleanListenerHolder(
                    disableReminder -> doCancelPublish(vo, disableReminder))));
        } else {
            cancelPublish(vo);
        }
    }

    private void handleDelete(TalsaLinVo vo) {
        deletePublish(vo);
    }

    private void handleDeleteClick(TalsaLinVo vo, TalsaLinVo confirmedVo) {
        // Nothing is deleted here. The view receives the row and an action, and deletePublish runs
        // only if the view invokes that action.
        actionLiveData.setValue(new OneShotValue<>(new TalsaLinActionHolder(vo, () -> handleDelete(vo))));
    }

    private void showMoreMenu(@NonNull TalsaLinVo vo, @NonNull View view) {
        // This local list shadows the items field and holds only menu entries, in the fixed order
        // publish, cancel publish, delete. Each entry is present only when the row's matching flag
        // allows it.
        List<TalsaLinTabHolder.TalsaLinItem> items = new ArrayList<>();
        if (vo.isShowPublishBtn()) {
            items.add(new TalsaLinTabHolder.TalsaLinItem(R.string.tmt_effect_setting__publish, R.color
                    .tmt_color_text_white, vo, confirmedVo -> handlePublishAction(vo, confirmedVo)));
        }

        if (vo.isShowCancelPublishBtn()) {
            items.add(new TalsaLinTabHolder.TalsaLinItem(R.string.tmt_effect_setting__cancel_publish, R.color
                    .tmt_color_text_white, vo, confirmedVo -> handleCancelPublish(vo, confirmedVo)));
        }

        if (vo.isShowDeleteBtn()) {
            items.add(new TalsaLinTabHolder.TalsaLinItem(R.string.tmt_delete, R.color
                    .tmt_color_text_waring, vo, confirmedVo -> handleDeleteClick(vo, confirmedVo)));
        }

        // The tapped view is sent with the entries inside a one-shot value.
        menuLiveData.setValue(new OneShotValue<>(new TalsaLinTabHolder(view, items)));
    }

    /**
     * This runs on the work executor. On load-more it keeps the TalsaLinVo items already shown
     * and drops the placeholder. On refresh it starts empty. Null entries, entries with an empty
     * prompt string and entries whose conversion throws or returns null are skipped and logged.
     */
    private SelectionState buildSelectionState(boolean isRefresh, List<TalsaLin> freeCreatives) {
        List<ListItem> items = new ArrayList<>();
        SelectionState state = new SelectionState(items);

        if (!isRefresh) {
            // Reads the copy taken in processList rather than items, because this runs off the
            // main thread while items may still change.
            List<ListItem> currentItems = loadedItemsCopy;
            if (CollectionUtils.isListNotEmpty(currentItems)) {
                for (ListItem item : currentItems) {
                    if (item instanceof TalsaLinVo) {
                        items.add(item);
                    }
                }
            }
        }

        // size counts raw entries, including those skipped below, and becomes the position that
        // updatePage uses to decide whether more pages exist.
        int size = CollectionUtils.listSize(freeCreatives);
        if (size > 0) {
            for (TalsaLin talsaLin : freeCreatives) {
                if (talsaLin == null) {
                    FileLogger.error(className, "dealList : talsaLin is null");
                    continue;
                }

                if (TextUtils.isEmpty(talsaLin.getPromptAndParamsStr())) {
                    FileLogger.error(className, "dealList : promptAndParamsStr is null");
                    continue;
                }

                try {
                    TalsaLinVo vo = TalsaLinVoConverter.convert(getChannel(), talsaLin, actionCallback);
                    if (vo != null) {
                        TalsaLinVoConverter.markInUse(vo, talsaLinManager);
                        items.add(vo);
                    }
                } catch (Exception e) {
                    FileLogger.error(className, ExceptionUtils.getStackTraceString(e));
                }
            }
        }

        // Example: 20 entries with 3 skipped give 17 new rows but a position of 20, so with a page
        // size of 20 updatePage still allows loading more.
        state.setPosition(size);
        return state;
    }

    private void updatePage(@NonNull SelectionState state, boolean isRefresh) {
        int position = state.getPosition();
        // Example: with a page size of 20, a response of 20 entries sets canLoadMore to true, and
        // a response of 12 sets it to false, so a short page ends paging.
        boolean canLoadMore = position >= page.getPageCount();
        page.setRequesting(false);
        page.setFirstRequest(false);
        // A refresh resets to page 1, and a load-more advances by one, matching the number that
        // loadMore requested.
        page.setPageNumber(!isRefresh ? page.getPageNumber() + 1 : 1);
        page.setCanLoadMore(canLoadMore);
        FileLogger.debug(className, "updatePage: pageLoadedItemCount=" + position+",page="+page);
    }

    /**
     * This runs on the UI thread executor. On failure only the error is logged, and items, page
     * number and load-more state stay as they were.
     */
    private Void onListLoaded(boolean isRefresh, AsyncTask2 task) {
        if (task.isFaulted()) {
            FileLogger.error(className, "dealList: failed ex="
                    + ExceptionUtils.getStackTraceString(task.getError()));
        } else {
            SelectionState state = (SelectionState) task.getResult();
            List<ListItem> items = state.getItems();
            // items is cleared and refilled in place, so itemsLiveData keeps holding the same list
            // instance.
            this.items.clear();

            // An empty result shows only the placeholder. A load-more never loses earlier rows
            // here, because buildSelectionState copied them into the result.
            if (CollectionUtils.listSize(items) == 0) {
                this.items.add(getPlaceholder());
            } else {
                this.items.addAll(items);
            }

            itemsLiveData.setValue(this.items);
            updatePage(state, isRefresh);
        }

        (isRefresh ? refreshLiveData : loadMoreLiveData).setValue(page);
        return null;
    }

    private void processList(List<TalsaLin> freeCreatives, boolean isRefresh) {
        // The copy is taken on the main thread before the background step, giving
        // buildSelectionState a stable list. The field is volatile so the worker sees the new
        // reference.
        loadedItemsCopy = new ArrayList<>(items);
        // The result is applied on the UI thread executor, where items and the LiveData values may
        // be changed.
        AsyncTask2.call(() -> buildSelectionState(isRefresh, freeCreatives), AsyncTask2
                .BACKGROUND_EXECUTOR).continueWith(task -> onListLoaded(isRefresh, task), AsyncTask2
                .UI_THREAD_EXECUTOR);
    }

    /**
     * Returns the index of the first TalsaLinVo row whose id equals the given one, or -1 when the
     * list is empty or nothing matches. Rows of other types are skipped.
     */
    protected int indexOfTalsaLin(@NonNull String id) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                ListItem item = items.get(i);
                if (item instanceof TalsaLinVo) {
                    TalsaLinVo vo = (TalsaLinVo) item;
                    if (id.equals(vo.getId())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Called from subscribe's success with the returned row, and for subscribe events from other
     * channels. Subclasses apply the change to the list.
     */
    protected abstract void onSubscribeSuccess(@NonNull TalsaLinVo vo);

    protected abstract void onCancelFavoriteSuccess(@NonNull String id);

    /**
     * Reads through itemsLiveData, which holds the items list itself, so it sees the same rows as
     * indexOfTalsaLin. Returns the first row with this id, or null.
     */
    protected TalsaLinVo findTalsaLinVo(@NonNull String id) {
        List<ListItem> items = itemsLiveData.getValue();
        if (CollectionUtils.isListNotEmpty(items)) {
            for (ListItem item : items) {
                if (item instanceof TalsaLinVo) {
                    TalsaLinVo vo = (TalsaLinVo) item;
                    if (id.equals(vo.getId())) {
                        return vo;
                    }
                }
            }
        }

        return null;
    }

    private void onPublishSuccess(@NonNull TalsaLin talsaLin) {
        onCreativeUpdated("dealPublishSuccess", talsaLin);
    }

    /**
     * Called after this channel's delete succeeds and for delete events from other channels.
     * Subclasses decide how to update the list, for example with removeTalsaLin.
     */
    protected abstract void onDeleteSuccess(@NonNull String id);

    /**
     * Removes the first row with this id and returns its former index, or returns -1 and leaves
     * the list unchanged. Example: removing the only row from [vo] reports a removal at 0 with
     * size 0, then adds the placeholder and reports an insertion at 0 with size 1.
     */
    protected int removeTalsaLin(@NonNull String id) {
        int position = -1;

        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item instanceof TalsaLinVo) {
                TalsaLinVo vo = (TalsaLinVo) item;
                if (id.equals(vo.getId())) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);

            if (CollectionUtils.listSize(items) == 0) {
                items.add(getPlaceholder());
                notifyItemInserted(0);
            }
        }

        return position;
    }

    protected abstract void onCancelSubscribeSuccess(@NonNull String id);

    protected abstract void onCancelPublishSuccess(@NonNull String id);

    /**
     * This updates optimistically: the item shows as not favorite at start and is restored to
     * favorite if the request fails. Removal from the list happens only on success, through
     * onCancelFavoriteSuccess.
     */
    private void cancelFavorite(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        FileLogger.debug(className, "dealClickCancelFavorite : id=" + id);
        talsaLinManager.cancelFavorite(getChannel(), id, new RequestCallback<Object>() {
            @Override
            public void onStart() {
                vo.setFavorite(false);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
            }

            @Override
            public void onSuccess(@NonNull Object result) {
                onCancelFavoriteSuccess(id);
            }

            @Override
            public void onError(@NonNull ErrorInfo failed) {
                FileLogger.error(className, "dealClickCancelFavorite onFailed : errorInfo=" +
                        failed);

                vo.setFavorite(true);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
            }
        });

        // The click is tracked as soon as the request is issued, whatever its outcome.
        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickAddToFav(false, getOperateChannel());
    }

    /**
     * A loading state covers the request and is cleared on both success and error. The item is
     * removed only on success, through onCancelPublishSuccess.
     */
    private void cancelPublish(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        FileLogger.debug(className, "dealClickCancelPublishTalsaLin : id=" + id);
        talsaLinManager.cancelPublish(getChannel(), id, new RequestCallback<Object>() {
            @Override
            public void onStart() {
                loadingLiveData.setValue(new LabeledFlag(true, ""));
            }

            @Override
            public void onSuccess(@NonNull Object result) {
                loadingLiveData.setValue(new LabeledFlag(false));
                onCancelPublishSuccess(id);
            }

            @Override
            public void onError(@NonNull ErrorInfo failed) {
                FileLogger.error(className, "dealClickCancelPublishTalsaLin onFailed : errorInfo=" +
                        failed);

                loadingLiveData.setValue(new LabeledFlag(false));
            }
        });

        // Tracked as a publish click with false, the same event that publish, republish and retry
        // send with true.
        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickPublish(false, getOperateChannel());
    }

    /**
     * This updates optimistically: the item shows as unsubscribed at start. On failure it is
     * restored to subscribed, and on success onCancelSubscribeSuccess takes over.
     */
    private void cancelSubscribe(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        FileLogger.debug(className, "dealClickCancelSubscribe : id=" + id);
        talsaLinManager.cancelSubscribe(getChannel(), id, new RequestCallback<Object>() {
            @Override
            public void onStart() {
                vo.setSubscribed(false);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
            }

            @Override
            public void onSuccess(@NonNull Object result) {
                onCancelSubscribeSuccess(id);
            }

            @Override
            public void onError(@NonNull ErrorInfo failed) {
                FileLogger.error(className, "dealClickCancelSubscribe onFailed : errorInfo=" +
                        failed);

                // 移除订阅失败时需要恢复原本已订阅的状态
                vo.setSubscribed(true);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
            }
        });
    }

    /**
     * The row is located by id, not by reference, so a clone or result object with the same id
     * replaces the current row. Ids no longer in the list are ignored.
     */
    protected void updateItem(@NonNull TalsaLinVo vo, @Nullable TalsaLinListNotifyPayload action) {
        int position = indexOfTalsaLin(vo.getId());
        if (position < 0) {
            return;
        }

        items.set(position, vo);
        notifyItemChanged(position, action);
    }

    /**
     * The publish state is sent along with the id. The list changes only on success, through
     * onDeleteSuccess.
     */
    private void deletePublish(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        FileLogger.debug(className, "dealClickDeletePublish : id=" + id);
        talsaLinManager.deletePublish(getChannel(), vo.getId(),
                vo.getPublishState(), new RequestCallback<Object>() {
                    @Override
                    public void onStart() {
                        loadingLiveData.setValue(new LabeledFlag(true, ""));
                    }

                    @Override
                    public void onSuccess(@NonNull Object result) {
                        loadingLiveData.setValue(new LabeledFlag(false));
                        onDeleteSuccess(id);
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo failed) {
                        FileLogger.error(className, "dealClickDeletePublish onFailed : " +
                                "errorInfo=" + failed);

                        loadingLiveData.setValue(new LabeledFlag(false));
                    }
                });

    }

    private void publish(@NonNull TalsaLinVo vo) {
        FileLogger.debug(className, "dealClickPublish : id=" + vo.getId());
        // The request carries the row's prompt and parameters serialized as JSON rather than its
        // id. Success hands the returned record to onPublishSuccess.
        talsaLinManager.publishTalsaLin(getChannel(),
                vo.getPromptAndParamsEntity().toJson(),
                new RequestCallback<TalsaLin>() {
                    @Override
                    public void onStart() {
                        loadingLiveData.setValue(new LabeledFlag(true, ""));
                    }

                    @Override
                    public void onSuccess(@NonNull TalsaLin result) {
                        loadingLiveData.setValue(new LabeledFlag(false));
                        onPublishSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo failed) {
                        FileLogger.error(className, "dealClickPublish onFailed : errorInfo=" +
                                failed);

                        loadingLiveData.setValue(new LabeledFlag(false));
                    }
                });

        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickPublish(true, getOperateChannel());
    }

    private void onRepublishSuccess(@NonNull TalsaLin talsaLin) {
        onCreativeUpdated("dealRepublishSuccess", talsaLin);
    }

    private void republish(@NonNull TalsaLinVo vo) {
        FileLogger.debug(className, "dealClickRepublishFreeStyle : id=" + vo.getId());
        // Republishes by id. The returned record follows the same onRepublishSuccess path used for
        // republish events from other channels.
        talsaLinManager.republish(getChannel(), vo.getId(),
                new RequestCallback<TalsaLin>() {
                    @Override
                    public void onStart() {
                        loadingLiveData.setValue(new LabeledFlag(true, ""));
                    }

                    @Override
                    public void onSuccess(@NonNull TalsaLin result) {
                        loadingLiveData.setValue(new LabeledFlag(false));
                        onRepublishSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo failed) {
                        FileLogger.error(className, "dealClickRepublishFreeStyle onFailed : " +
                                "errorInfo=" + failed);

                        loadingLiveData.setValue(new LabeledFlag(false));
                    }
                });

        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickPublish(true, getOperateChannel());
    }

    private void retryPublish(@NonNull TalsaLinVo vo) {
        FileLogger.debug(className, "dealClickRetryAfterPublishFailed : id=" + vo.getId());
        // Success goes through handleRetried, the same path used for retry events from other
        // channels.
        talsaLinManager.retryPublish(getChannel(), vo.getId(), new RequestCallback<TalsaLin>() {
            @Override
            public void onStart() {
                loadingLiveData.setValue(new LabeledFlag(true, ""));
            }

            @Override
            public void onSuccess(@NonNull TalsaLin result) {
                loadingLiveData.setValue(new LabeledFlag(false));
                handleRetried(result);
            }

            @Override
            public void onError(@NonNull ErrorInfo failed) {
                FileLogger.error(className, "dealClickPublish onFailed : errorInfo=" +
                        failed);

                loadingLiveData.setValue(new LabeledFlag(false));
            }
        });

        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickPublish(true, getOperateChannel());
    }

    /**
     * This updates optimistically: the item shows as subscribed at start and reverts on failure.
     * The success result, not the original vo, goes to onSubscribeSuccess.
     */
    private void subscribe(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        FileLogger.debug(className, "dealClickSubscribe : id=" + id);
        talsaLinManager.subscribeTalsaLin(getChannel(), vo, new RequestCallback<TalsaLinVo>() {
            @Override
            public void onStart() {
                vo.setSubscribed(true);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
            }

            @Override
            public void onSuccess(@NonNull TalsaLinVo result) {
                onSubscribeSuccess(result);
                // Result tracking happens both here and in onError, so each finished request is
                // tracked once, with its outcome.
                LanteMexFactory.createLanteMex(getEffectOptions()).trackResultAddToFav(true, false);
            }

            @Override
            public void onError(@NonNull ErrorInfo failed) {
                FileLogger.error(className, "dealClickSubscribe onFailed : errorInfo=" +
                        failed);

                vo.setSubscribed(false);
                updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);

                LanteMexFactory.createLanteMex(getEffectOptions()).trackResultAddToFav(false, false);
            }
        });
    }

    private void switchFavorite(@NonNull TalsaLinVo vo) {
        // Only removing a favorite is handled here. When the row is not yet a favorite, no request
        // is made and the attempt is logged as an error.
        boolean targetFavorite = !vo.isFavorite();
        FileLogger.debug(className, "dealClickSwitchFavorite : id=" + vo.getId() +
                ",targetFavorite=" + targetFavorite);
        if (!targetFavorite) {
            cancelFavorite(vo);
        } else {
            FileLogger.error(className, "dealClickFavorite : id=" + vo.getId() + " favorite is " +
                    "illegal");
        }
    }

    private void switchSubscribe(@NonNull TalsaLinVo vo) {
        String id = vo.getId();
        // The target comes from the row's current flag, which subscribe and cancelSubscribe flip
        // optimistically in onStart. The intended state is tracked right after the request is
        // issued.
        boolean targetSubscribed = !vo.isSubscribed();
        FileLogger.debug(className, "dealClickSwitchSubscribe : id=" + id +
                ",targetSubscribed=" + targetSubscribed);
        if (targetSubscribed) {
            subscribe(vo);
        } else {
            cancelSubscribe(vo);
        }

        LanteMexFactory.createLanteMex(getEffectOptions()).trackClickAddToFav(targetSubscribed, getOperateChannel());
    }

    private void useTalsaLin(@NonNull TalsaLinVo vo) {
        FileLogger.debug(className, "dealClickUsage : id=" + vo.getId());
        // Hands the row to the manager first, then signals the view through getFinishEvent.
        talsaLinManager.useTalsaLinFromCommunity(vo);
        usageLiveData.setValue(true);
    }

    protected TalsaLinVo cloneVo(@NonNull TalsaLinVo vo) {
        // Copies by a JSON round trip with the ordinary Gson instance. The copy holds only the
        // fields Gson serializes, and those are new objects rather than shared references.
        Gson gson = GsonUtils.getInstance().getOrdinaryGson();
        String strJson = gson.toJson(vo);
        return gson.fromJson(strJson, TalsaLinVo.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Undoes both registrations made in the constructor, so manager events and key changes
        // stop reaching this cleared view model.
        talsaLinManager.removeListener(listener);
        talsaLinManager.getSelectedFreestyleKey().removeObserver(channelObserver);
    }

    private Void onInUseUpdated(AsyncTask2 task) {
        // A task that did not succeed changes nothing. Each changed clone replaces the row with
        // its id if that row is still in the list.
        if (task.isSuccessful()) {
            List<TalsaLinVo> list = (List<TalsaLinVo>) task.getResult();
            if (CollectionUtils.isListNotEmpty(list)) {
                for (TalsaLinVo vo : list) {
                    updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
                }
            }
        }

        return null;
    }

    // Recomputes the in-use flag of every item off the main thread and updates the changed copies
    private void refreshInUseState(TalsaLinKey event) {
        // Copied on the main thread, so the worker iterates a list that later changes to items
        // cannot affect.
        final List<ListItem> snapshot = new ArrayList<>(items);

        AsyncTask2.call(new Callable<List<TalsaLinVo>>() {
            @Override
            public List<TalsaLinVo> call() {
                List<TalsaLinVo> changedItems = new ArrayList<>();
                if (CollectionUtils.isListNotEmpty(snapshot)) {
                    for (ListItem item : snapshot) {
                        if (item instanceof TalsaLinVo) {
                            TalsaLinVo vo = (TalsaLinVo) item;
                            boolean oldValue = vo.isInUse();
                            // Only rows whose in-use flag differs are cloned and returned, so the
                            // row on screen is never changed off the main thread.
                            boolean newValue = TalsaLinVoConverter.isInUse(vo, talsaLinManager);
                            if (oldValue != newValue) {
                                TalsaLinVo clone = cloneVo(vo);
                                // The clone is given actionCallback so clicks on the replacement
                                // row still reach this view model.
                                clone.setCallback(actionCallback);
                                clone.setInUse(newValue);
                                changedItems.add(clone);
                            }
                        }
                    }
                }

                return changedItems;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR).continueWith(task -> onInUseUpdated(task), AsyncTask2.UI_THREAD_EXECUTOR);
    }
}
