package asr;

import androidx.annotation.NonNull;

import app.status.StatusSource;

/**
 * 转写结果下载请求：录制文件、结果保存目录名
 * The download address travels as the message (StatusSource), as the downloader reads it.
 */
public class AsrRequestParams implements StatusSource {
    @NonNull
    private final String recordId;
    @NonNull
    private final String dirName;
    @NonNull
    private final String url;

    public AsrRequestParams(@NonNull String recordId, @NonNull String dirName, @NonNull String url) {
        this.recordId = recordId;
        this.dirName = dirName;
        this.url = url;
    }

    @NonNull
    public String getRecordId() {
        return recordId;
    }

    @NonNull
    public String getDirName() {
        return dirName;
    }

    @Override
    public String getMessage() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "AsrRequestParams{recordId='" + recordId + "', dirName='" + dirName + "', url='" + url + "'}";
    }

    /**
     * Requests with the same fields are the same request: downloaders and processors are keyed by it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AsrRequestParams)) return false;
        AsrRequestParams that = (AsrRequestParams) o;
        return recordId.equals(that.recordId) && dirName.equals(that.dirName) && url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(recordId, dirName, url);
    }
}
