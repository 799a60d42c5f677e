/*
 * Shows an in-app notification for each message that has a notification payload. Each display call
 * is posted to the main handler, so it runs on the main thread in message order after process
 * returns.
 */
package app.msgcenter.processor;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;

import java.util.List;

import app.util2.MainHandlerUtils;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

import app.sysmsg.notification.InAppNotificationManager;

/**
 * 消息弹窗.
 */
public class NotificationMessageProcessor extends MessageProcessor {
    private static void showNotification(SystemMessageFromNet systemMessage) {
        InAppNotificationManager.getInstance().showNotification(systemMessage);
    }

    @Override
    protected void process(@NonNull List<SystemMessageFromNet> messages,
                           @NonNull ProcessResult processResult) {
        for (SystemMessageFromNet store : messages) {
            // A message without notification data is skipped without logging.
            if (store.getNotification() != null) {
                MainHandlerUtils.getMainHandler().post(() -> showNotification(store));
            }
        }
    }
}
