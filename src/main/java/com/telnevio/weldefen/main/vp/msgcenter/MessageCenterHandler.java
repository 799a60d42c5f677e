/*
 * Fetches system messages newer than the locally stored newest timestamp and converts each entry's
 * JSON content into a parsed message. It then runs the batch through the registered processors and
 * reports the outcome to registered callbacks. One shared instance holds the callback list and a
 * requesting flag, which rejects a new request while one is in flight. The flag is cleared on
 * failure, on an empty payload, or after background processing finishes. Conversion and processing
 * run on a background executor, and the callbacks for a processed batch are notified on the UI
 * thread. The stored newest timestamp advances only when the batch holds a later creation time.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.SystemMsgEntity;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import message.api.MessageApi;
import app.callback.BusinessCallback;
import app.config.GlobalConfig;
import bolts.Task;
import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;
import app.sysmsg.SystemMessageParser;
import app.msgcenter.processor.DbStorageMessageProcessor;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

public class MessageCenterHandler  {

    /**
     * Processors run in list order on each fetched batch. The constructor registers the only one,
     * a database-storage processor, and nothing else adds to this list.
     */
    private final List<MessageProcessor> listeners = new ArrayList<>();
    private static MessageCenterHandler instance;

    private List<Callback> callbacks;
    /**
     * True from the moment a request is issued until its outcome has been delivered. It makes
     * requestSystemMessages return early instead of starting overlapping fetches.
     */
    private boolean requesting;

    public interface Callback {
        void onSuccess(ProcessResult result);
        void onFail();
    }

    public MessageCenterHandler() {
        this.listeners.add(new DbStorageMessageProcessor(true));
        this.requesting = false;
        this.callbacks = new ArrayList<>();
    }

    /**
     * Lazily creates the shared instance with double-checked locking. The outer check skips the
     * lock once the instance exists.
     */
    public static MessageCenterHandler getInstance() {
        if (instance == null) {
            synchronized (MessageCenterHandler.class) {
                if (instance == null) {
                    instance = new MessageCenterHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null, and ignores a callback already registered (compared with equals). Each
     * listener is therefore notified at most once per result.
     */
    public void addCallback(Callback callback) {
        if (callback != null) {
            if (!this.callbacks.contains(callback)) {
                this.callbacks.add(callback);
            }
        }
    }

    public void removeCallback(Callback callback) {
        if (callback != null) {
            this.callbacks.remove(callback);
        }
    }

    /**
     * The result may be null: an empty or missing payload is reported as onSuccess(null), not as
     * onFail, so callbacks must handle a null result.
     */
    public void notifyResult(ProcessResult result) {
        if (CollectionUtils.isListNotEmpty(this.callbacks)) {
            for (Callback callback : this.callbacks) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }
    }

    private void notifyFailure() {
        if (CollectionUtils.isListNotEmpty(this.callbacks)) {
            for (Callback callback : this.callbacks) {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * 请求系统消息
     */
    public void requestSystemMessages() {
        // The locally stored creation time of the newest known message is passed to getMessages as
        // the cursor for this fetch.
        final long newestSystemMsgTimeFromLocal = GlobalConfig.getNewestSystemMsgTime();
        FileLogger.debug("MessageCenterHandler", "request() | newestSystemMsgTimeFromLocal=" + newestSystemMsgTimeFromLocal);

        // 防重复请求
        if (this.requesting) {
            FileLogger.warn("MessageCenterHandler", "request() | is requesting");
            return;
        }
        // Set before the call is issued, so a second call made while waiting for the response
        // returns early. Each outcome path below resets it.
        this.requesting = true;

        MessageApi.getMessages(newestSystemMsgTimeFromLocal, new BusinessCallback<BaseEntity<List<SystemMsgEntity>>>(BaseApplication.getInstance(), false, true) {
            @Override
            public void onFailure(BaseEntity<List<SystemMsgEntity>> result) {
                // On failure every callback gets onFail, and the guard is released so a later
                // request can proceed.
                super.onFailure(result);
                notifyFailure();
                requesting = false;
            }

            @Override
            public void onSuccess(BaseEntity<List<SystemMsgEntity>> result) {
                super.onSuccess(result);
                final List<SystemMsgEntity> systemMsgEntityList = result.getPayload();
                if (CollectionUtils.isListNotEmpty(systemMsgEntityList)) {

                    // The Gson instance and the Map<String, String> type are built once here and
                    // reused for every entry in the batch.
                    final Gson ordinaryGson = GsonUtils.getInstance().getOrdinaryGson();
                    final Type typeOfT = new TypeToken<Map<String, String>>() {}.getType();

                    // Parsing and processor work run on the background executor. The continuation
                    // switches to the UI thread, so the callbacks and the reset of requesting
                    // happen there.
                    Task.call(() ->
                            processMessages(systemMsgEntityList, ordinaryGson, typeOfT), Task.BACKGROUND_EXECUTOR).continueWith(task -> {
                                ProcessResult processResult = task.getResult();
                                notifyResult(processResult);
                                requesting = false;
                                return null;
                     }, Task.UI_THREAD_EXECUTOR);

                } else {
                    // A null or empty payload means callbacks get onSuccess(null) and the guard is
                    // released at once, with no background work.
                    FileLogger.warn("MessageCenterHandler", "request onSuccess() |  list is null");
                    notifyResult(null);
                    requesting = false;
                }
            }

            // Runs on the background thread. It tracks the largest createTimeMillis across all
            // entries, including entries whose content fails to convert, so skipped entries still
            // advance the cursor.
            private ProcessResult processMessages(List<SystemMsgEntity> systemMsgEntityList, Gson ordinaryGson, Type typeOfT) {
                //待处理的数据
                List<SystemMessageFromNet> systemMessageFromNetList = new ArrayList<>();
                //结果对象
                ProcessResult result = new ProcessResult();
                // Starting at 0 means a batch whose times are all 0 or less leaves this at 0, and
                // the stored time is not advanced. For example, times 100, 300 and 200 give 300.
                long newestMsgTimeFromNet = 0L;

                for (int i = 0; i < systemMsgEntityList.size(); i++) {
                    SystemMsgEntity systemMsgEntity = systemMsgEntityList.get(i);
                    final long createTimeMillis = systemMsgEntity.getCreateTimeMillis();
                    if (createTimeMillis > newestMsgTimeFromNet) {
                        newestMsgTimeFromNet = createTimeMillis;
                    }
                    // Entries that convert to null are dropped, so processors see only parsed
                    // messages. The list handed to them may be empty.
                    SystemMessageFromNet systemMessageFromNet = toSystemMessageFromNet(ordinaryGson, typeOfT, systemMsgEntity);
                    if (systemMessageFromNet != null) {
                        systemMessageFromNetList.add(systemMessageFromNet);
                    }
                }

                //开始消息处理
                for (MessageProcessor listener : listeners) {
                    // 传入处理过的数据、回调
                    listener.handle(systemMessageFromNetList, result);
                }

                //更新时间信息
                long newestSystemMsgTimeInLocal = GlobalConfig.getNewestSystemMsgTime();
                // Strictly greater: with a local time of 300 and a batch maximum of 300, the
                // stored 300 is kept and an error is logged; a batch maximum of 450 saves 450. The
                // stored value is re-read here rather than reusing the value sent with the
                // request.
                if (newestMsgTimeFromNet > newestSystemMsgTimeInLocal) {
                    GlobalConfig.saveNewestSystemMsgTime(newestMsgTimeFromNet);
                } else {
                    FileLogger.error("MessageCenterHandler", "request() | newestMsgTimeFromNet less than or equal to local, newestMsgTimeFromNet=" + newestMsgTimeFromNet + ",newestSystemMsgTimeFromLocal=" + newestSystemMsgTimeInLocal);
                }

                return result;
            }
        });
    }

    /**
     * Returns null for a null entity or empty content. Content must be a JSON object with string
     * values such as {"type":"1"}; malformed JSON is logged and also yields null.
     */
    private SystemMessageFromNet toSystemMessageFromNet(@NonNull Gson gson, @NonNull Type type, SystemMsgEntity systemMsgEntity) {
        if (systemMsgEntity == null) {
            FileLogger.error("MessageCenterHandler", "systemMsgEntity2SystemMessageFromNet | systemMsgEntity is null");
            return null;
        }
        String contentStr = systemMsgEntity.getContent();
        if (!TextUtils.isEmpty(contentStr)) {
            Map<String, String> content;
            try {
                content = gson.fromJson(contentStr, type);
            } catch (JsonParseException e) {
                FileLogger.error("MessageCenterHandler", "systemMsgEntity2SystemMessageFromNet | content is malformed: " + e.getMessage());
                return null;
            }
            // Any other non-empty content is handed to SystemMessageParser, and its return value
            // is passed back unchanged. The caller skips null results.
            return SystemMessageParser.parse(content);
        } else {
            FileLogger.error("MessageCenterHandler", "systemMsgEntity2SystemMessageFromNet | content is null");
        }
        return null;
    }

}
