package app.request;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 连接请求参数
 * The address of a connection with the query parameters and headers to send with it. Both maps
 * keep the order their entries were put in.
 */
public class RequestInfo {

    private final String url;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }
}
