/*
 * OkHttp interceptor that asks the server to close each connection after its response.
 */
package app.http.auth

import okhttp3.Interceptor
import okhttp3.Response

class ConnectionCloseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Rebuilds the request with Connection: close, replacing any existing value of that
        // header.
        val connCloseRequest = chain.request().newBuilder()
            .header("Connection", "close")
            .build()
        return chain.proceed(connCloseRequest)
    }
}
