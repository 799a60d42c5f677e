/*
 * Concrete HeartBeatResult that rejects nulls when built and compares by value against any
 * HeartBeatResult, not only instances of this class.
 */
package heartbeat;

import java.util.List;
import java.util.Objects;

final class HeartBeatResultImpl extends HeartBeatResult {
    private final String userAgent;
    private final List<String> usedDates;

    /**
     * Either null argument throws NullPointerException with a message naming the field, so neither
     * getter can return null.
     */
    HeartBeatResultImpl(String str, List<String> list) {
        this.userAgent = Objects.requireNonNull(str, "Null userAgent");
        this.usedDates = Objects.requireNonNull(list, "Null usedDates");
    }

    @Override
    public List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HeartBeatResult) {
            HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
            return this.userAgent.equals(heartBeatResult.getUserAgent()) && this.usedDates.equals(heartBeatResult.getUsedDates());
        }
        return false;
    }

    public int hashCode() {
        // Combines both field hashes with the 1000003 multiplier, so objects equal under equals
        // get equal hashes.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
