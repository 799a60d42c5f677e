/*
 * Holds the message center list and keeps it in step with the local database and with server sync.
 * Pages of older messages are read from AppDatabase on the executor and applied on the UI thread.
 * Messages reported by MessageCenterHandler are merged with the shown list, sorted newest first
 * and applied as a full replacement. The list, the completion flags and the partial refresh events
 * are published as LiveData, with the flags and events wrapped in OneShotValue. initialize must
 * run before paging, because it sets the starting time cursor and registers the sync callback that
 * release later removes.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.core2.base.component.Releasable;
import com.telnevio.weldefen.main.data.db.AppDatabase;
import com.telnevio.weldefen.main.data.db.SystemMessage;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.IClickSystemMessageHandler;

import app.events.EBUpdateShowMessageCenterRedDot;
import app.msgcenter.click.ClickSystemMessageDispatcher;
import app.pagestate.PageState;
import app.pagestate.SystemMessageVoConverter;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import task.AsyncTask2;
import task.TaskCallback;

import executor.ExecutorFactory;

import org.greenrobot.eventbus.EventBus;

import app.msgcenter.ProcessResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * <pre>
 *
 *     desc   : 消息中心
 * </pre>
 */
public class MessageCenterViewModel extends ViewModel implements Releasable {

    private static final String CMN_TAG = "MessageCenterViewModel";

    /**
     * Index of the shown messages by id, used to skip messages already shown when server sync
     * reports them. applyMessages clears and fills it together with messages. It is a
     * ConcurrentHashMap because the sync task reads it on the executor while the UI thread writes
     * it.
     */
    private Map<String, SystemMessageVo> messageMap = new ConcurrentHashMap<>();

    /**
     * The list the adapter binds to. Each setValue publishes this same instance, so every change
     * is followed by a PartialRefresh event that redraws the rows.
     */
    private List<SystemMessageVo> messages = new ArrayList<>();
    private MutableLiveData<List<SystemMessageVo>> mutableMessages = new MutableLiveData<>();

    public LiveData<List<SystemMessageVo>> messageList = mutableMessages;

    private MutableLiveData<OneShotValue<PartialRefresh>> mutableRefresh = new MutableLiveData<>();
    public LiveData<OneShotValue<PartialRefresh>> refreshEvent = mutableRefresh;

    private final MutableLiveData<OneShotValue<Boolean>> mutableLoading = new MutableLiveData<>();

    public LiveData<OneShotValue<Boolean>> loadingState = mutableLoading;

    private final MutableLiveData<OneShotValue<Boolean>> mutableLoadMore = new MutableLiveData<>();

    public LiveData<OneShotValue<Boolean>> loadMoreState = mutableLoadMore;

    private PageState pager;

    private Executor executor;

    public MessageCenterViewModel() {
        // Pages hold 30 rows; a query that returns fewer than 30 ends paging in onLocalLoaded.
        pager = new PageState();
        pager.setPageCount(30);

        // The local queries and the conversion of sync results both run on this executor.
        executor = ExecutorFactory.getExecutor("message_center", 1);
    }

    /**
     * position is not used; the message goes to the dispatcher with the MC click channel.
     */
    public void onMessageClick(Context context, SystemMessageVo message, int position) {
        FileLogger.debug(CMN_TAG, "clickSystemMessageVo()");
        ClickSystemMessageDispatcher.getInstance().handleClick(context, IClickSystemMessageHandler.ClickChannel.MC, message);
    }

    /**
     * Appends the next page, older than the current time cursor, from the database only and
     * without asking the server.
     */
    public void loadMore() {
        FileLogger.debug(CMN_TAG, "loadMoreSystemMessages");
        // 从本地数据库加载消息
        loadFromLocal(false);
    }

    public void refresh() {
        FileLogger.debug(CMN_TAG, "refreshSystemMessages()");

        // Pull-to-refresh asks the server for messages, and the result comes back through
        // syncCallback.
        if (!pager.getCanRefresh()) {
            FileLogger.warn(CMN_TAG, "refreshSystemMessages() | can't pull down");
            return;
        }

        MessageCenterHandler.getInstance().requestSystemMessages();
    }

    public void markRead(String messageId) {
        FileLogger.debug(CMN_TAG, "systemMessageRead() | messageId=" + messageId);

        if (TextUtils.isEmpty(messageId)) {
            FileLogger.error(CMN_TAG, "systemMessageRead() | messageId is null");
            return;
        }

        // 查找是否已接收到该条消息
        int index = -1;

        // Linear search that marks the first message with a matching id as read, changing the
        // object in place. Only that row is then redrawn with payload 1, and an id that is not in
        // the loaded pages changes nothing.
        if (CollectionUtils.isListNotEmpty(messages)) {
            for (int i = 0; i < messages.size(); i++) {
                SystemMessageVo info = messages.get(i);
                if (info != null && messageId.equals(info.getId())) {
                    index = i;
                    info.setRead(1);
                    break;
                }
            }
        }

        if (index != -1) {
            mutableRefresh.setValue(new OneShotValue<>(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM, index, 1, 1)));
        }
    }

    public void initialize() {
        // Long.MAX_VALUE as the cursor means the first page query is not limited by time.
        pager.setLoadMoreMsgTime(Long.MAX_VALUE);

        MessageCenterHandler.getInstance().addCallback(syncCallback);

        // 从本地数据库加载消息
        loadFromLocal(true);
    }

    /**
     * Receives server sync results: new messages are converted on the executor, then merged into
     * the list on the UI thread.
     */
    private final MessageCenterHandler.Callback syncCallback = new MessageCenterHandler.Callback() {

        @Override
        public void onSuccess(ProcessResult response) {
            FileLogger.debug(CMN_TAG, "onSuccess");
            // 处理数据
            AsyncTask2.call(new Callable<List<SystemMessageVo>>() {
                @Override
                public List<SystemMessageVo> call() {
                    if (response != null) {
                        List<SystemMessage> systemMsgList = response.getMessages();
                        List<SystemMessageVo> systemMessageVos = new ArrayList<>();
                        if (CollectionUtils.isListNotEmpty(systemMsgList)) {
                            for (SystemMessage systemMsg : systemMsgList) {
                                // A message whose id is already in messageMap is skipped, so
                                // repeated syncs do not add duplicate rows.
                                if (systemMsg == null || messageMap.containsKey(systemMsg.getId())) {
                                    continue;
                                }

                                SystemMessageVo systemMessageVo = SystemMessageVoConverter.convert(systemMsg);
                                systemMessageVos.add(systemMessageVo);
                            }
                        }

                        if (CollectionUtils.isListNotEmpty(systemMessageVos)) {
                            return systemMessageVos;
                        }
                    }

                    // Returns null when nothing is new, which leaves the shown list untouched.
                    return null;
                }
            }, executor).continueWith(new TaskCallback<List<SystemMessageVo>, Void>() {
                @Override
                public Void then(AsyncTask2<List<SystemMessageVo>> task) {
                    // A failure is only logged, and the refresh flag below is still published so
                    // the header stops.
                    if (task.isFaulted()) {
                        FileLogger.error(CMN_TAG, "onSuccess() | " + ExceptionUtils.getStackTraceString(task.getError()));
                    }
                    List<SystemMessageVo> newMessages = task.getResult();
                    if (newMessages != null) {
                        // Merges the shown and the new messages, sorts them newest first and
                        // applies the result as a refresh, so the adapter rebinds fully. For
                        // example, shown times 50 and 40 plus a new 60 give 60, 50, 40.
                        List<SystemMessageVo> updateList = new ArrayList<>();
                        updateList.addAll(messages);
                        updateList.addAll(newMessages);

                        Collections.sort(updateList, timeComparator);
                        applyMessages(updateList, true);
                    }

                    mutableLoading.setValue(new OneShotValue<>(pager.getCanLoadMore()));
                    return null;
                }
            }, AsyncTask2.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onFail() {
            FileLogger.debug(CMN_TAG, "onFail");

            // A failed sync still ends the refresh, using the current can-load-more flag.
            mutableLoading.setValue(new OneShotValue<>(pager.getCanLoadMore()));
        }
    };

    private void loadFromLocal(boolean isRefresh) {
        FileLogger.debug(CMN_TAG, "loadSystemMessagesFromLocal");

        AsyncTask2
                .call(new Callable<List<SystemMessageVo>>() {
                    @Override
                    public List<SystemMessageVo> call() {
                        return queryLocalMessages();
                    }
                }, executor)

                .continueWith(task -> onLocalLoaded(isRefresh, task),
                        AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * isRefresh is true when called from initialize, so the list is replaced, and false when
     * called from loadMore, so the page is appended. can-load-more is true only for a full page:
     * 30 rows keep paging, 12 rows end it. The last row's time becomes the cursor for the next
     * query. On failure the list and the cursor stay unchanged, and the load-more state is still
     * published.
     */
    private Void onLocalLoaded(boolean isRefresh, AsyncTask2<List<SystemMessageVo>> task) {
        if (!task.isFaulted()) {
            List<SystemMessageVo> messageVos = task.getResult();

            applyMessages(messageVos, isRefresh);

            // Counts the rows that remain after conversion, not the number of rows the query
            // returned.
            int appendSize = CollectionUtils.listSize(messageVos);
            pager.setCanLoadMore(appendSize >= pager.getPageCount());

            if (appendSize > 0) {
                pager.setLoadMoreMsgTime(messageVos.get(appendSize - 1).getTimeMillis());
            }
        } else {
            FileLogger.error(CMN_TAG, "loadSystemMessagesFromLocal() | " + ExceptionUtils.getStackTraceString(task.getError()));
        }

        mutableLoadMore.setValue(new OneShotValue<>(pager.getCanLoadMore()));
        return null;
    }

    @WorkerThread
    private List<SystemMessageVo> queryLocalMessages() {
        // 加载消息
        List<SystemMessage> systemMessages = AppDatabase
                .getInstance()
                .systemMessageDao()
                .loadOlderMessages(pager.getPageCount(), pager.getLoadMoreMsgTime());

        // Stays null, not an empty list, when the query finds nothing.
        List<SystemMessageVo> messageVos = null;
        if (CollectionUtils.isListNotEmpty(systemMessages)) {
            messageVos = new ArrayList<>();

            for (SystemMessage sm : systemMessages) {
                if (sm == null) {
                    continue;
                }

                SystemMessageVo vo = SystemMessageVoConverter.convert(sm);
                if (vo != null) {
                    messageVos.add(vo);
                }
            }
        }

        return messageVos;
    }

    @MainThread
    private void applyMessages(List<SystemMessageVo> updateList, boolean isRefresh) {
        // A refresh clears both the list and the index first, so updateList becomes the whole
        // content.
        if (isRefresh) {
            messages.clear();
            messageMap.clear();
        }

        boolean shouldNotify = false;
        int oldSize = 0;
        int appendSize = 0;

        // Only an append is reported as a range inserted at the old end; for example, 30 shown
        // plus 30 loaded gives an insert at position 30 of 30 items. A refresh, or an append of
        // nothing, sends NOTIFY_ALL instead.
        if (!isRefresh) {
            oldSize = CollectionUtils.listSize(messages);
            appendSize = CollectionUtils.listSize(updateList);
            shouldNotify = appendSize > 0;
        }

        if (CollectionUtils.isListNotEmpty(updateList)) {
            messages.addAll(updateList);

            for (SystemMessageVo vo : updateList) {
                // A repeated id overwrites the map entry, while both objects stay in the list.
                messageMap.put(vo.getId(), vo);
            }
        }

        // This is the same instance each time, and the adapter ignores an unchanged reference, so
        // the rows are redrawn by the PartialRefresh event below.
        mutableMessages.setValue(messages);

        if (shouldNotify) {
            // 更新 UI 上的列表
            mutableRefresh.setValue(new OneShotValue<>(new PartialRefresh(PartialRefresh.Type.NOTIFY_ITEM_INSERT, oldSize, appendSize)));
        } else {
            mutableRefresh.setValue(new OneShotValue<>(new PartialRefresh(PartialRefresh.Type.NOTIFY_ALL)));
        }
    }

    private final Comparator<SystemMessageVo> timeComparator = (o1, o2) -> compareByTime(o1, o2);

    private static int compareByTime(SystemMessageVo a, SystemMessageVo b) {
        // The compare is negated to sort in descending order: times 10 and 20 give 1, so 20 comes
        // first.
        return Long.compare(a.getTimeMillis(), b.getTimeMillis()) * -1;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        release();
    }

    /**
     * Removes the sync callback so the handler stops calling this view model after it is cleared,
     * and posts false to hide the message center red dot.
     */
    @Override
    public void release() {
        MessageCenterHandler.getInstance().removeCallback(syncCallback);

        EventBus.getDefault().post(new EBUpdateShowMessageCenterRedDot(false));
    }

}
