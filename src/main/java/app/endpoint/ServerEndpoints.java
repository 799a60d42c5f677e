package app.endpoint;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 默认服务地址
 * The built-in addresses used while the server has not sent its own list. All of them are on the
 * host and port of {@link WebUrls#getBaseUrl()}: the sockets with the ws (or wss) scheme, the
 * HTTP ones with the base URL's scheme.
 */
public class ServerEndpoints {

    /**
     * The host alone, e.g. "127.0.0.1".
     */
    @NonNull
    public static String getHostName() {
        String host = Uri.parse(WebUrls.getBaseUrl()).getHost();
        return host != null ? host : "";
    }

    /**
     * The web server, the same as the base URL.
     */
    @NonNull
    public static String getDomain() {
        return WebUrls.getBaseUrl();
    }

    /**
     * The long connection's socket.
     */
    @NonNull
    public static String getLongLinkUrl() {
        return getSocketBase() + "/longlink";
    }

    /**
     * The HTTP side of the effect generation service.
     */
    @NonNull
    public static String getStreamApiUrl() {
        return WebUrls.getBaseUrl() + "/magic";
    }

    /**
     * The socket side of the effect generation service.
     */
    @NonNull
    public static String getStreamWsUrl() {
        return getSocketBase() + "/magic/ws";
    }

    /**
     * The media server as host:port.
     */
    @NonNull
    public static String getMediaServerHost() {
        Uri uri = Uri.parse(WebUrls.getBaseUrl());
        return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : getHostName();
    }

    private static String getSocketBase() {
        String base = WebUrls.getBaseUrl();
        if (base.startsWith("https://")) {
            return "wss://" + base.substring("https://".length());
        }
        if (base.startsWith("http://")) {
            return "ws://" + base.substring("http://".length());
        }
        return base;
    }
}
