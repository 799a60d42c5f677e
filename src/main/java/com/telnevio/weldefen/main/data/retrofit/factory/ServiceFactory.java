/*
 * Builds one OkHttpClient and one Retrofit instance and caches them in static state. initRetrofit
 * creates both lazily under the class lock, with null checks on the volatile fields before and
 * after taking it; createService, getRetrofit and init all go through it. The client has Stetho,
 * auth-token and connection-close interceptors, plus an HTTP logger that logs bodies only when
 * debug logging is on. reset rebuilds both objects, and refreshBaseUrl rebuilds only Retrofit,
 * reusing the cached client, when the base URL has changed.
 */
package com.telnevio.weldefen.main.data.retrofit.factory;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.telnevio.core.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import app.endpoint.WebUrls;
import app.http.auth.AuthTokenInterceptor;
import app.http.auth.AuthTokenSyncInterceptor;
import app.http.auth.ConnectionCloseInterceptor;

import app.util2.FileLogger;
import app.util2.GsonUtils;
import app.util2.MainHandlerUtils;

import debug.config.DebugConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    private static final String TAG = "ServiceFactory";

    private static volatile Retrofit retrofit;

    private static volatile OkHttpClient okHttpClient;

    /**
     * Returns a builder with a 15 s connect timeout and 30 s read and write timeouts, or null if
     * any step throws.
     */
    public static OkHttpClient.Builder createUnsafeOkHttpBuilder() {
        try {
            // Certificates and host names are checked by OkHttp's platform defaults
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addNetworkInterceptor(new StethoInterceptor());
            // A failed connection is reported to the caller instead of being retried silently.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS);
            return builder;
        } catch (Exception e) {
            FileLogger.error(TAG, e.toString());
            return null;
        }
    }


    public static OkHttpClient getFileUnsafeOkHttpClient() {

        // Builds the client on the first call and returns the cached one after that. It returns
        // null if no builder could be made or building threw.
        if (okHttpClient == null) {
            try {
                OkHttpClient.Builder builder = ServiceFactory.createUnsafeOkHttpBuilder();

                if (builder == null) {
                    FileLogger.debug(TAG, "getFileUnsafeOkHttpClient builder is null");
                    return null;
                }

                builder.connectTimeout(15L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS);

                // Application interceptors run in the order they are added: the auth token first,
                // then token sync, then the logger that setHttpLogLevel adds last.
                builder.addInterceptor(new AuthTokenInterceptor());
                builder.addInterceptor(new AuthTokenSyncInterceptor());

                // As a network interceptor, it runs after Stetho's for each request that goes out
                // on the wire.
                builder.addNetworkInterceptor(new ConnectionCloseInterceptor());

                setHttpLogLevel(builder, HttpLoggingInterceptor.Level.BODY);
                okHttpClient = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return okHttpClient;
    }


    public static <T> T createService(Class<T> serviceClass) {
        initRetrofit();
        // The volatile field is read once into a local, so the null check and create use the same
        // instance even if reset runs at the same time.
        Retrofit current = retrofit;
        if (current == null)
            return null;

        return current.create(serviceClass);
    }

    public static Retrofit getRetrofit() {
        initRetrofit();
        return retrofit;
    }

    public static void init() {
        initRetrofit();
    }

    private static void initRetrofit() {
        if (retrofit != null)
            return;

        synchronized (ServiceFactory.class) {
            // The second check inside the lock ensures that only the first of several racing
            // threads builds the instance.
            if (retrofit != null)
                return;

            try {
                okHttpClient = getFileUnsafeOkHttpClient();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The base URL is read only when Retrofit is built; a later change takes effect only
            // through refreshBaseUrl or reset.
            String baseUrl = WebUrls.getBaseUrl();
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().getOrdinaryGson()))
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    // Retrofit's Android default, spelled out so callbacks reach the main thread on any VM.
                    .callbackExecutor(MainHandlerUtils.getMainHandler()::post)
                    .build();
        }
    }

    /**
     * Because synchronized is reentrant, the nested initRetrofit call takes the same lock again,
     * and the rebuild finishes before other threads see the new fields.
     */
    public static void reset() {
        synchronized (ServiceFactory.class) {
            retrofit = null;
            okHttpClient = null;
            init();
        }
    }

    private static void setHttpLogLevel(OkHttpClient.Builder builder, HttpLoggingInterceptor.Level level) {
        // With a null builder or level, the call only logs and adds no interceptor.
        if (builder == null || level == null) {
            FileLogger.debug(TAG, "setHttpLogLevel builder->" + builder + ",level->" + level);
            return;
        }
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                FileLogger.debug("OKHTTP", message);
            }
        });
        // The level is fixed when the client is built, so turning debug logging on or off later
        // has no effect until reset rebuilds the client.
        httpLoggingInterceptor.setLevel(DebugConfig.isLogOpen(BaseApplication.getInstance()) ? level : HttpLoggingInterceptor.Level.NONE);
        // Added after the auth interceptors, so it logs each request after they have changed it.
        builder.addInterceptor(httpLoggingInterceptor);
    }

    /**
     * Leaves the OkHttpClient as it is and swaps in a new Retrofit only when the base URL differs.
     */
    public static void refreshBaseUrl() {
        synchronized (ServiceFactory.class) {
            if (retrofit == null) {
                initRetrofit();
                return;
            }
            String baseUrl = WebUrls.getBaseUrl();
            // A new URL that equals the current one, or is longer but contains it as text, counts
            // as unchanged, and the existing instance is kept.
            if (!TextUtils.isEmpty(retrofit.baseUrl().toString()) && baseUrl.contains(retrofit.baseUrl().toString()) ) {
                return;
            }
            // Reuses the cached client, so interceptors and timeouts stay the same across the
            // rebuild.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().getOrdinaryGson()))
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .callbackExecutor(MainHandlerUtils.getMainHandler()::post)
                    .build();
        }
    }
}
