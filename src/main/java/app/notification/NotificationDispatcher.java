package app.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.FileLogger;

/**
 * 通知分发
 * Hands the room notifications that the engine does not handle itself to the callbacks registered
 * for their method and type. A callback is registered once per key; unregister takes the same
 * instance that was registered.
 */
public class NotificationDispatcher {

    private final Map<NotificationKey, List<NotificationCallback>> callbacks = new HashMap<>();

    public void register(@NonNull NotificationKey key, @NonNull NotificationCallback callback) {
        synchronized (callbacks) {
            List<NotificationCallback> list = callbacks.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                callbacks.put(key, list);
            }
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
    }

    public void unregister(@NonNull NotificationKey key, @NonNull NotificationCallback callback) {
        synchronized (callbacks) {
            List<NotificationCallback> list = callbacks.get(key);
            if (list != null) {
                list.remove(callback);
                if (list.isEmpty()) {
                    callbacks.remove(key);
                }
            }
        }
    }

    /**
     * The type is read from the "type" field of the data. A notification nobody registered for is
     * only logged.
     */
    public void handleUnsupported(@Nullable String method, @Nullable JSONObject data) {
        JSONObject payload = data != null ? data : new JSONObject();
        String type = payload.optString("type");
        List<NotificationCallback> list;
        synchronized (callbacks) {
            list = callbacks.get(new NotificationKey(method == null ? "" : method, type));
        }
        if (list == null || list.isEmpty()) {
            FileLogger.debug("NotificationDispatcher", "no callback for method=" + method + ", type=" + type);
            return;
        }
        for (NotificationCallback callback : list) {
            callback.onNotification(method, type, payload);
        }
    }
}
