// Stand-in for play-services-auth's BeginSignInResult, which no reachable registry serves: the result holding
// the PendingIntent that continues the flow.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class BeginSignInResult {
    private final PendingIntent pendingIntent;

    public BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
