// Stand-in for play-services-base's OnConnectionFailedListener: told when a Play services client can't connect.
package com.google.android.gms.common.api.internal;

public interface OnConnectionFailedListener {
}
