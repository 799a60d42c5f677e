/*
 * Routes one incoming push message through a chain of processors. handle checks its arguments,
 * then on a background executor parses the data map into a SystemMessageFromNet, builds an ordered
 * list of processors and runs them one after another over a one-element list with a fresh
 * ProcessResult. The result is then handed to MessageCenterHandler on the UI thread. The processor
 * instances are created once in the static block and are shared by every call and every message.
 */
package app.push2;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.data.sysmsg.push.IPushManager;
import com.telnevio.weldefen.main.vp.msgcenter.MessageCenterHandler;
import com.telnevio.weldefen.main.vp.msgcenter.processor.PushMessageProcessorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bolts.Task;

import app.msgcenter.processor.ApplyMessageProcessor;
import app.msgcenter.processor.ClickMessageProcessor;
import app.msgcenter.processor.DbStorageMessageProcessor;
import app.msgcenter.processor.NotificationMessageProcessor;
import app.msgcenter.processor.RecordMessageProcessor;
import app.sysmsg.SystemMessageParser;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

/**
 * 推送消息处理类.
 */
public class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";

    // 消息处理器注册表.
    private static final Map<PushMessageProcessorType, MessageProcessor> processors;

    // 消息来源映射到消息处理器类型.
    private static final Map<IPushManager.PushMessageFrom, PushMessageProcessorType> fromToProcessor;

    // 消息类型(系统消息解析层面的)，映射到消息处理器类型.
    private static final Map<SystemMessageType, PushMessageProcessorType> typeToProcessor;

    static {
        // One instance per processor type; every message that needs a type gets this same object.
        processors = new HashMap<>();

        PushMessageProcessorType t1 = PushMessageProcessorType.NOTIFICATION_IN_APP_PROCESSOR;
        processors.put(t1, new NotificationMessageProcessor());

        PushMessageProcessorType t2 = PushMessageProcessorType.PUSH_NOTIFICATION_CLICK_PROCESSOR;
        processors.put(t2, new ClickMessageProcessor());

        PushMessageProcessorType t3 = PushMessageProcessorType.RECORD_MSG_PROCESSOR;
        processors.put(t3, new RecordMessageProcessor());

        PushMessageProcessorType t4 = PushMessageProcessorType.APPLY_MSG_PROCESSOR;
        processors.put(t4, new ApplyMessageProcessor());

        PushMessageProcessorType t5 = PushMessageProcessorType.DB_STORAGE_PROCESSOR;
        // false makes the storage step use isPersistentMsg rather than the notification-aware
        // check.
        processors.put(t5, new DbStorageMessageProcessor(false));

        // Only RECORD and APPLY messages get a type-specific processor; any other type adds
        // nothing at that step.
        typeToProcessor = new HashMap<>();
        typeToProcessor.put(SystemMessageType.RECORD, t3);
        typeToProcessor.put(SystemMessageType.APPLY, t4);

        // PASS_THROUGH pushes lead to the in-app notification processor and NOTIFICATION pushes
        // lead to the click processor.
        fromToProcessor = new HashMap<>();
        fromToProcessor.put(IPushManager.PushMessageFrom.PASS_THROUGH, t1);
        fromToProcessor.put(IPushManager.PushMessageFrom.NOTIFICATION, t2);
    }

    /**
     * A type with no registered processor, null included, gets null from the map and is skipped.
     * The parameter shadows the static registry, which is why the lookup uses the class name.
     */
    public static void addProcessor(@NonNull List<MessageProcessor> processors,
                                    PushMessageProcessorType type) {
        MessageProcessor processor = PushMessageHandler.processors.get(type);
        // 没有对应处理器的类型不加入.
        if (processors != null && processor != null) {
            processors.add(processor);
        }
    }

    /**
     * Returns null for any type without an entry, and addProcessor then ignores it.
     */
    private static PushMessageProcessorType getProcessorType(@NonNull SystemMessageType type) {
        return typeToProcessor.get(type);
    }

    /**
     * Order is source processor, then type processor, then storage last. For example, a
     * PASS_THROUGH message of type RECORD gives [NotificationMessageProcessor,
     * RecordMessageProcessor, DbStorageMessageProcessor], and a NOTIFICATION message of type APPLY
     * gives [ClickMessageProcessor, ApplyMessageProcessor, DbStorageMessageProcessor].
     */
    private List<MessageProcessor> buildProcessors(@NonNull SystemMessageFromNet systemMessage,
                                                   @NonNull IPushManager.PushMessageFrom pushMessageType) {
        List<MessageProcessor> processors = new ArrayList<>();

        addProcessor(processors, fromToProcessor.get(pushMessageType));

        SystemMessageType type = SystemMessageType.getSystemMessageTypeByValue(systemMessage.getType());
        addProcessor(processors, getProcessorType(type));

        addProcessor(processors, PushMessageProcessorType.DB_STORAGE_PROCESSOR);

        return processors;
    }

    private ProcessResult processMessage(PushMessage pushMessage,
                                         IPushManager.PushMessageFrom pushMessageType) {
        // On a parse failure this returns null, and sendResult then notifies nobody.
        SystemMessageFromNet systemMessage = SystemMessageParser.parse(pushMessage.getData());
        if (systemMessage == null) {
            FileLogger.error(TAG, "handle() | parse dataMap failed systemMessageFromNet is null");
            return null;
        }

        ProcessResult processResult = new ProcessResult();

        List<MessageProcessor> processors = buildProcessors(systemMessage, pushMessageType);
        // DB_STORAGE_PROCESSOR is always registered and always added, so the list is not empty
        // here.
        if (CollectionUtils.isListNotEmpty(processors)) {

            // 只处理一条数据.
            List<SystemMessageFromNet> messages = new ArrayList<>();
            messages.add(systemMessage);

            // 串行调用.
            for (MessageProcessor messageProcessor : processors) {
                // Every processor shares the same processResult; the storage step runs last and
                // puts the inserted messages on it.
                messageProcessor.handle(messages, processResult);
            }
        }

        return processResult;
    }

    /**
     * Continuation for the background task. A faulted task is only logged. A null result, from a
     * failed parse, is dropped. Otherwise the result goes to MessageCenterHandler, and null is
     * returned as the required Void.
     */
    private static Void sendResult(Task<?> task) {
        if (task.isFaulted()) {
            FileLogger.error(TAG, "sendResult() | process message failed: " + task.getError());
            return null;
        }
        ProcessResult processResult = (ProcessResult) task.getResult();
        if (processResult != null) {
            MessageCenterHandler.getInstance().notifyResult(processResult);
        }
        return null;
    }

    public void handle(@NonNull PushMessage pushMessage,
                        @NonNull IPushManager.PushMessageFrom pushMessageFrom) {
        FileLogger.debug(TAG, "handle() | pushMessage=" + pushMessage + ",pushMessageFrom=" + pushMessageFrom);
        // @NonNull is not enforced at run time, so nulls are checked here; the debug line above
        // still logs them.
        if (pushMessage == null) {
            FileLogger.error(TAG, "handle() | pushMessage is null");
            return;
        }

        if (pushMessageFrom == null) {
            FileLogger.error(TAG, "handle() | pushMessageType is null");
            return;
        }

        // handle returns at once; parsing, processing and storage run on the background executor,
        // and only the result delivery switches to the UI thread.
        Task.call(() -> processMessage(pushMessage, pushMessageFrom), Task.BACKGROUND_EXECUTOR)
                .continueWith(PushMessageHandler::sendResult, Task.UI_THREAD_EXECUTOR);
    }
}
