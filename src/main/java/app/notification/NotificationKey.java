package app.notification;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 通知的键
 * Names a room notification: its method (such as "command") and its type within the method (the
 * "type" field of the notification data). Two keys with the same method and type are equal.
 */
public final class NotificationKey {

    @NonNull
    private final String method;
    @NonNull
    private final String type;

    public NotificationKey(@NonNull String method, @NonNull String type) {
        this.method = method;
        this.type = type;
    }

    @NonNull
    public String getMethod() {
        return method;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationKey)) {
            return false;
        }
        NotificationKey that = (NotificationKey) o;
        return method.equals(that.method) && type.equals(that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(method, type);
    }

    @NonNull
    @Override
    public String toString() {
        return method + "/" + type;
    }
}
