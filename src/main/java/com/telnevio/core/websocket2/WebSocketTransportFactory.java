/*
 * Builds WebSocket transports that share one lazily created OkHttpClient. init stores a
 * TimestampedFlag whose flag turns on a custom TLS socket factory and whose timestamp sets the
 * ping interval. createTransport refuses to run before init, builds the client on first use, and
 * pairs it with each request. Later init calls do not affect a client that has already been built.
 */
package com.telnevio.core.websocket2;

import androidx.annotation.NonNull;

import backoff.TimestampedFlag;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util2.FileLogger;

import net.ralmero.TlsSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Description:
 * WebSocket 传输层类工厂
 */
public class WebSocketTransportFactory {

  private boolean initialized = false;
  private OkHttpClient client;
  private TrustManager[] trustManagers;

  private TimestampedFlag config;

  @NonNull
  private OkHttpClient buildClient() {
    try {
      final OkHttpClient.Builder builder = new OkHttpClient.Builder()
          .addInterceptor(buildLoggingInterceptor())
          .connectTimeout(15, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .writeTimeout(30, TimeUnit.SECONDS)
          .retryOnConnectionFailure(true);
      // createSocketFactory is evaluated before trustManagers[0] in this argument list, so
      // trustManagers is filled first.
      if (config.isFlag()) {
        builder.sslSocketFactory(createSocketFactory(), (X509TrustManager) trustManagers[0]);
      }

      // 发送 ping
      long pingIntervalMs = config.getTimestamp();
      // A timestamp of 0 or less leaves OkHttp's default, which sends no pings.
      if (pingIntervalMs > 0) {
        builder.pingInterval(pingIntervalMs, TimeUnit.MILLISECONDS);
      }

      builder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session));

      return builder.build();
    } catch (Exception e) {
      // Checked TLS setup exceptions surface as a RuntimeException from createTransport.
      throw new RuntimeException(e);
    }
  }

  private HttpLoggingInterceptor buildLoggingInterceptor() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
        WebSocketTransportFactory::logMessage
    );
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    return loggingInterceptor;
  }

  /**
   * Uses the platform default trust store (null KeyStore) and keeps its trust managers in a field
   * for buildClient, then wraps the context's socket factory in TlsSocketFactory.
   */
  private TlsSocketFactory createSocketFactory()
      throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
    SSLContext sslContext;
    TrustManagerFactory trustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init((KeyStore) null);
    trustManagers = trustManagerFactory.getTrustManagers();
    sslContext = SSLContext.getInstance("SSL");
    sslContext.init(null, trustManagers, new SecureRandom());
    SSLSocketFactory delegate = sslContext.getSocketFactory();
    return new TlsSocketFactory(delegate);
  }

  private static boolean verifyHostname(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }

  private static void logMessage(String msg) {
    FileLogger.debug("WebSocket", msg);
  }

  /**
   * A null flag is replaced by a new TimestampedFlag. init may be called again, but it only shapes
   * the client if called before the first createTransport.
   */
  public void init(TimestampedFlag sslFlag) {
    if (sslFlag == null) sslFlag = new TimestampedFlag();
    this.config = sslFlag;
    initialized = true;
  }

  public IWebSocketTransport createTransport(@NonNull IWebSocketTransport.Request req) {
    if (!initialized) throw new IllegalArgumentException("initialize first");
    Objects.requireNonNull(req, "request cannot be null");

    if (client == null) {
      client = buildClient();
    }
    return new OkHttpWebSocketTransport(client, req);
  }
}
