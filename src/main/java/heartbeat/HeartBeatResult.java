/*
 * Value type pairing a user-agent string with a list of used dates; create always returns a
 * HeartBeatResultImpl.
 */
package heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {
    public static HeartBeatResult create(String str, List<String> list) {
        return new HeartBeatResultImpl(str, list);
    }

    public abstract List<String> getUsedDates();

    public abstract String getUserAgent();
}
