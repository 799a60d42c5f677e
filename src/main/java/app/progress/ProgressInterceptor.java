/*
 * OkHttp interceptor that wraps each response body in a ProgressResponseBody keyed by the
 * request's URL string. Reads of that body then report progress to the listener registered under
 * the same URL.
 */
package app.progress;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor拦截器
 */

public class ProgressInterceptor implements Interceptor {
    /**
     * Shared by all interceptors and bodies. The listener is looked up once, when the body is
     * wrapped, so it must be added before the response arrives. Removing it later does not detach
     * a body that is already wrapped.
     */
    public static  final Map<String, ProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, ProgressListener>());
    public static void addListener( String url,  ProgressListener listener) {
        listeners.put(url, listener);
    }
    public static void removeListener(String url) {
        listeners.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = response.body();
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
