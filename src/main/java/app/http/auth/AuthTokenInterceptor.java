/*
 * OkHttp interceptor that copies the in-memory account token into an x-auth-token header on each
 * outgoing request, and sends the request unchanged when no token is held.
 */
package app.http.auth;

import android.text.TextUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为所有请求设置认证token
 */
public class AuthTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalReq = chain.request();
        Request.Builder builder = originalReq.newBuilder();

        String token = AccountMemory.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // addHeader appends, so any header the request already carries stays alongside this
            // one.
            builder.addHeader("x-auth-token", token);
        }

        return chain.proceed(builder.build());
    }
}
