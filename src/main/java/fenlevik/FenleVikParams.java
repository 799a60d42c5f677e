package fenlevik;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Who the long connection is opened for: the user id, the session token and this device's id.
 * Two params with the same three values are equal, so updating with unchanged values keeps the
 * open channel.
 */
public class FenleVikParams {
    private final String userId;
    private final String token;
    private final String deviceId;

    public FenleVikParams(String userId, String token, String deviceId) {
        this.userId = userId;
        this.token = token;
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FenleVikParams)) {
            return false;
        }
        FenleVikParams that = (FenleVikParams) o;
        return Objects.equals(userId, that.userId)
                && Objects.equals(token, that.token)
                && Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, token, deviceId);
    }

    @NonNull
    @Override
    public String toString() {
        return "FenleVikParams{userId='" + userId + "', deviceId='" + deviceId + "'}";
    }
}
