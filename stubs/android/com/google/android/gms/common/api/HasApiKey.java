// Stand-in for play-services-base's HasApiKey: the marker type Google API clients (the sign-in
// client) extend, keyed by their API options.
package com.google.android.gms.common.api;

public interface HasApiKey<O extends Api.ApiOptions> {
}
