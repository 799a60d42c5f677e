package app.notification;

import org.json.JSONObject;

/**
 * 通知回调
 * Receives a room notification registered under its method and type, with the notification data.
 */
public interface NotificationCallback {
    void onNotification(String method, String type, JSONObject data);
}
