/*
 * Holds a boolean flag paired with a long timestamp; each setter changes only its own field.
 */
package backoff;

/**
 * 描述：时间戳标志位
 */
public class TimestampedFlag {
    private long timestamp;
    private boolean flag;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
