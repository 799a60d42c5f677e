package app.dorvitra;

import androidx.annotation.NonNull;

import app.status.StatusSource;

/**
 * 章节文件下载请求：录制文件、章节结果的标识
 * The download address travels as the message (StatusSource), as the downloader reads it.
 */
public class RecordFileInfo implements StatusSource {
    @NonNull
    private final String recordId;
    @NonNull
    private final String chapterId;
    @NonNull
    private final String url;

    public RecordFileInfo(@NonNull String recordId, @NonNull String chapterId, @NonNull String url) {
        this.recordId = recordId;
        this.chapterId = chapterId;
        this.url = url;
    }

    @NonNull
    public String getRecordId() {
        return recordId;
    }

    @NonNull
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public String getMessage() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecordFileInfo{recordId='" + recordId + "', chapterId='" + chapterId + "', url='" + url + "'}";
    }

    /**
     * Requests with the same fields are the same request: downloaders and processors are keyed by it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordFileInfo)) return false;
        RecordFileInfo that = (RecordFileInfo) o;
        return recordId.equals(that.recordId) && chapterId.equals(that.chapterId) && url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(recordId, chapterId, url);
    }
}
