// Stand-in for play-services-auth's SaveAccountLinkingTokenResult, which no reachable registry serves: the result holding
// the PendingIntent that continues the flow.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class SaveAccountLinkingTokenResult {
    private final PendingIntent pendingIntent;

    public SaveAccountLinkingTokenResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
