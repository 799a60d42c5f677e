/*
 * Holds one channel string, which toString renders as ApplyAuditLandingPageData{channel='...'}.
 */
package app.audit;

public class ApplyAuditLandingPageData {

    private String channel;

    public ApplyAuditLandingPageData(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "ApplyAuditLandingPageData{" +
                "channel='" + channel + '\'' +
                '}';
    }
}
