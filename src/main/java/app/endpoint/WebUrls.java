package app.endpoint;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 网页与接口地址
 * The app's server address and the web pages it serves. The address comes from the setting
 * {@value #SERVER_URL_PROPERTY} (a Java system property such as "http://127.0.0.1:12345/"), which
 * the start command and the tests point at the stand-in server. Without the setting the loopback
 * address {@value #DEFAULT_SERVER_URL} is used. Every URL here is returned without a trailing '/'.
 */
public class WebUrls {

    public static final String SERVER_URL_PROPERTY = "app.server.url";

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /**
     * Scheme, host and port of the server, e.g. "http://127.0.0.1:12345".
     */
    @NonNull
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    @NonNull
    public static String getTermsOfServiceUrl() {
        return getBaseUrl() + "/page/terms.html";
    }

    @NonNull
    public static String getPrivacyPolicyUrl() {
        return getBaseUrl() + "/page/privacy.html";
    }

    @NonNull
    public static String getSupportUrl() {
        return getBaseUrl() + "/page/support.html";
    }
}
