/*
 * OkHttp interceptor that reads x-auth-token from each response and stores it in AccountMemory
 * when it is non-empty and differs from the token already held, returning the response untouched.
 */
package app.http.auth;

import android.text.TextUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 根据服务器返回的token，同步证书信息
 */
public class AuthTokenSyncInterceptor implements Interceptor {
    private static final String HEADER_NAME = "x-auth-token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Response resp = chain.proceed(req);
        String token = resp.header(HEADER_NAME);

        // Skipping an equal token avoids rewriting the same value on every response.
        if (!TextUtils.isEmpty(token)
                && !token.equals(AccountMemory.getInstance().getToken())) {
            // 新的token，刷新本地缓存到内存
            AccountMemory.getInstance().updateToken(token, false);
        }

        return resp;
    }
}
