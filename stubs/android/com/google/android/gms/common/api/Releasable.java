// Stand-in for Google Play services' com.google.android.gms.common.api.Releasable
// (play-services-base is not served by a registry reachable here).
package com.google.android.gms.common.api;

public interface Releasable {
    void release();
}
