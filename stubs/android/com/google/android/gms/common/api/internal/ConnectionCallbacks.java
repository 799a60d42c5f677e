// Stand-in for play-services-base's ConnectionCallbacks: told when a Play services client connects.
package com.google.android.gms.common.api.internal;

public interface ConnectionCallbacks {
}
