// Stand-in for play-services-base's GoogleApi: the entry point of one Play services API in an app, holding the
// application context, the API and its options. No Play services app is present, so nothing connects.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;

public class GoogleApi<O extends Api.ApiOptions> {
    @NonNull
    private final Context context;
    @NonNull
    private final Api<O> api;
    @NonNull
    private final O apiOptions;

    public GoogleApi(@NonNull Context context, @NonNull Api<O> api, @NonNull O apiOptions, @NonNull Settings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.apiOptions = apiOptions;
    }

    @NonNull
    public Context getApplicationContext() {
        return context;
    }

    public static class Settings {
        @NonNull
        public static final Settings DEFAULT_SETTINGS = new Settings();

        private Settings() {
        }
    }
}
