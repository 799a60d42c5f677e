/*
 * Sends click and page-show events of the AI credits pages through the GarveNixAS analytics
 * service. The recharge event carries the credit count under "value"; the other two carry no
 * parameters.
 */
package app.analytics3;

import com.telnevio.weldefen.main.analytics.garvenix.GarveNixAS;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsManager;

/**
 * Analytics events of the AI credits pages.
 */
public class GarveNixTracker {

    /**
     * Recharge tapped; value is the user's current energy points.
     */
    public static void reportRecharge(int credit) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", credit);
        AnalyticsManager.getService(GarveNixAS.class).logEvent("GarveNix_Click_Recharge", params);
    }

    public static void reportUsageClick() {
        AnalyticsManager.getService(GarveNixAS.class).logSimpleEvent("GarveNix_Click_UsageRecord");
    }

    public static void reportUsageShow() {
        AnalyticsManager.getService(GarveNixAS.class).logSimpleEvent("GarveNixRecord_Show_Page");
    }
}
