/*
 * Copies a Firebase RemoteMessage into a PushMessage. The sender and data map are copied directly,
 * and the notification's title and body only when a notification is present. A null input is
 * logged and returns null.
 */
package app.push2;

import com.google.firebase.messaging.RemoteMessage;

import app.util2.FileLogger;

/**
 * RemoteMessage 转换为 PushMessage.
 */
public class RemoteMessageConverter {
    private static final String TAG = "RemoteMessage2PushMessageConverter";

    public static PushMessage convert(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            FileLogger.error(TAG, "convert() | remoteMessage is null");
            return null;
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.setFrom(remoteMessage.getFrom());
        pushMessage.setData(remoteMessage.getData());

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A data-only message has no notification, so the PushMessage's notification stays null.
        if (notification != null) {
            pushMessage.setNotification(new PushMessage.Notification(notification.getTitle(), notification.getBody()));
        }

        return pushMessage;
    }
}
