// Stand-in for play-services-auth's SavePasswordResult, which no reachable registry serves: the result holding
// the PendingIntent that continues the flow.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class SavePasswordResult {
    private final PendingIntent pendingIntent;

    public SavePasswordResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
