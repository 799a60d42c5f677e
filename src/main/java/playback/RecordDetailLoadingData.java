/*
 * Carries the channel string for a record-detail loading state, exposed through a getter and
 * toString.
 */
package playback;

public class RecordDetailLoadingData {
    private String channel;

    public RecordDetailLoadingData(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "RecordDetailLoadingPageData{" +
                "channel='" + channel + '\'' +
                '}';
    }
}
