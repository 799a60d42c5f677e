// Stand-in for play-services-basement's ClientSettings: the account and scopes a Play services client is built
// with; none are used here.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
