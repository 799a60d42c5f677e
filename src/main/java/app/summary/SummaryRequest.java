package app.summary;

import androidx.annotation.NonNull;

import app.status.StatusSource;

/**
 * 纪要文件下载请求：录制文件、纪要请求的标识
 * The download address travels as the message (StatusSource), as the downloader reads it.
 */
public class SummaryRequest implements StatusSource {
    @NonNull
    private final String recordId;
    @NonNull
    private final String requestId;
    @NonNull
    private final String url;

    public SummaryRequest(@NonNull String recordId, @NonNull String requestId, @NonNull String url) {
        this.recordId = recordId;
        this.requestId = requestId;
        this.url = url;
    }

    @NonNull
    public String getRecordId() {
        return recordId;
    }

    @NonNull
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String getMessage() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "SummaryRequest{recordId='" + recordId + "', requestId='" + requestId + "', url='" + url + "'}";
    }

    /**
     * Requests with the same fields are the same request: downloaders and processors are keyed by it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SummaryRequest)) return false;
        SummaryRequest that = (SummaryRequest) o;
        return recordId.equals(that.recordId) && requestId.equals(that.requestId) && url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(recordId, requestId, url);
    }
}
