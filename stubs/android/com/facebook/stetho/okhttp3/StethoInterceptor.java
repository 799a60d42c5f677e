// Stand-in for Stetho's OkHttp 3 network interceptor (com.facebook.stetho.okhttp3), which no registry the
// build uses serves. Without the DevTools bridge there is nothing to report to, so each call passes through.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
