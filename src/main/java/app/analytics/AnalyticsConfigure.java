/*
 * Holds one flag, fixed at construction and with no setter, that tells analytics setup whether
 * collection is enabled; toString prints the flag for logs.
 */
package app.analytics;

public class AnalyticsConfigure {
    private boolean enableAnalyticsCollection;

    public AnalyticsConfigure(boolean enableAnalyticsCollection) {
        this.enableAnalyticsCollection = enableAnalyticsCollection;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return enableAnalyticsCollection;
    }

    @Override
    public String toString() {
        return "AnalyticsConfigure{" +
                "enableAnalyticsCollection=" + enableAnalyticsCollection +
                '}';
    }
}
