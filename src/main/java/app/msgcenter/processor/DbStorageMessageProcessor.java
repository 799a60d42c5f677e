/*
 * Stores persistent messages in the database and reports the ones actually inserted through
 * processResult. process keeps only the messages that pass one of two validator checks, chosen by
 * the constructor flag. insertMessages then drops null entries and entries with an empty id,
 * inserts the rest in one DAO call, and keeps the entries whose returned id is not -1.
 */
package app.msgcenter.processor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telnevio.weldefen.main.data.db.AppDatabase;
import com.telnevio.weldefen.main.data.db.SystemMessage;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

/**
 * 入库.
 */
public class DbStorageMessageProcessor extends MessageProcessor {
    private static final String TAG = "DbStorageMessageProcessor";

    // 是否使用 isPersistentMsgWithNotSupport 过滤.
    private boolean useNotificationFilter;

    public DbStorageMessageProcessor(boolean useNotificationFilter) {
        this.useNotificationFilter = useNotificationFilter;
    }

    /**
     * 插入消息到数据库,在工作线程执行.
     */
    @WorkerThread
    private List<SystemMessage> insertMessages(List<SystemMessageFromNet> messages) {
        // Both stay null when the input is empty, or when no message survives the checks, so the
        // method then returns null rather than an empty list.
        List<SystemMessage> soFar = null;
        List<Long> results = null;

        if (CollectionUtils.isListNotEmpty(messages)) {
            soFar = new ArrayList<>();

            for (SystemMessageFromNet message : messages) {
                if (message == null) {
                    continue;
                }

                if (TextUtils.isEmpty(message.getId())) {
                    FileLogger.warn(TAG, "insertSystemMessagesImpl() | message id is null, no need to insert db");
                    continue;
                }

                // Adding a SystemMessageFromNet to a List<SystemMessage> compiles only because it
                // is a subtype of SystemMessage.
                soFar.add(message);
            }

            if (CollectionUtils.isListNotEmpty(soFar)) {
                results = AppDatabase.getInstance().systemMessageDao().insertMessages(soFar);
            }
        }

        List<SystemMessage> insertedMessages = null;
        if (CollectionUtils.isListNotEmpty(results)) {
            insertedMessages = new ArrayList<>();

            // results is read in step with soFar, so the i-th returned id belongs to the i-th kept
            // message. For example, three messages with results [5, -1, 7] yield the first and the
            // third.
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) != -1) {
                    insertedMessages.add(soFar.get(i));
                }
            }
        }

        return insertedMessages;
    }

    @Override
    protected void process(@NonNull List<SystemMessageFromNet> messages,
                           @NonNull ProcessResult processResult) {
        List<SystemMessageFromNet> source = new ArrayList<>();
        for (SystemMessageFromNet message : messages) {
            boolean add;
            // true selects isPersistentMsgWithNotSupport and false selects isPersistentMsg;
            // PushMessageHandler builds its instance with false.
            if (useNotificationFilter) {
                add = SystemMessageValidator.isPersistentMsgWithNotSupport(message);
            } else {
                add = SystemMessageValidator.isPersistentMsg(message);
            }

            if (add) {
                source.add(message);
            }
        }

        // setMessages is called even when nothing was inserted, and it is passed null in that
        // case.
        processResult.setMessages(insertMessages(source));
    }
}
