/*
 * Describes one recording as Gson reads it: ids, start time, duration and size as raw numbers, the
 * creator, a status value, download links, text result fields and a nested Permission. Several
 * short JSON keys are mapped to longer field names through @SerializedName. recordFileSizeFormat
 * is transient, so neither Java serialization nor Gson carries it. getPermission builds a default
 * Permission on first use when none was parsed, so callers can skip the null check.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

import java.io.Serializable;

public class RecordFile implements Serializable {
    private static final long serialVersionUID = -4467651293122385640L;

    private String id;//录制文件ID
    private String uuid;//录制文件UUID

    /**
     * Gson reads the "startTime" key into this field as a raw long with no conversion. A missing
     * key leaves 0.
     */
    @SerializedName("startTime")
    private long startTimeMillis;//录制开始时间

    @SerializedName("duration")
    private long durationMillis;//录制持续时长

    @SerializedName("size")
    private long recordFileSizeBytes;//录制文件大小(B)

    @SerializedName("creatorId")
    private String recordFileEditorId;//录制文件编辑人Id

    @SerializedName("creatorName")
    private String recordFileEditorName;//录制文件编辑人Name

    /**
     * This field stays null after parsing when "userPermission" is absent. Read it through
     * getPermission rather than directly.
     */
    @SerializedName("userPermission")
    private Permission permission;

    @SerializedName("status")
    private int recordFileStateValue;//录制文件操作状态

    /**
     * Because the field is transient, it comes back null after Java or Gson deserialization. It
     * stays null until setRecordFileSizeFormat is called again, typically with text derived from
     * recordFileSizeBytes.
     */
    private transient String recordFileSizeFormat;//录制文件大小文本格式

    private String downloadUrl;//录制音频下载Url
    private String videoDownloadUrl;//录制视频下载Url

    private String filename;//录制文件名称
    private String previewImg;//录制文件视频预览截图
    private int isShare;//录制文件是否是分享 (0:当前登录用户作为创建者)
    private int recordType;//录制类型
    private String conferenceUri;//会议号

    private String fileVersion;
    private String asrResult;
    private String summaryResult;
    private String chapterResult;

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getRecordFileSizeBytes() {
        return recordFileSizeBytes;
    }

    public void setRecordFileSizeBytes(long recordFileSizeBytes) {
        this.recordFileSizeBytes = recordFileSizeBytes;
    }

    public String getRecordFileEditorId() {
        return recordFileEditorId;
    }

    public void setRecordFileEditorId(String recordFileEditorId) {
        this.recordFileEditorId = recordFileEditorId;
    }

    public Permission getPermission() {
        // Lazily creates a Permission and stores it, so every later call returns the same instance
        // and edits made through it persist. Without this step, callers would get null for records
        // parsed without "userPermission".
        if (permission == null) {
            permission = new Permission();
        }
        return permission;
    }

    public int getRecordFileStateValue() {
        return recordFileStateValue;
    }

    public void setRecordFileStateValue(int recordFileStateValue) {
        this.recordFileStateValue = recordFileStateValue;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * Returns true only when isShare is exactly 0, and any other value, such as 1, counts as
     * shared. A record parsed without an "isShare" key keeps the int default of 0 and therefore
     * reads as created by the current user.
     */
    public boolean isCreatedBySelf() {
        return isShare == 0;
    }

    public String getRecordFileEditorName() {
        return recordFileEditorName;
    }

    public void setRecordFileEditorName(String recordFileEditorName) {
        this.recordFileEditorName = recordFileEditorName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public String getRecordFileSizeFormat() {
        return recordFileSizeFormat;
    }

    public void setRecordFileSizeFormat(String recordFileSizeFormat) {
        this.recordFileSizeFormat = recordFileSizeFormat;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getSummaryResult() {
        return summaryResult;
    }

    public void setSummaryResult(String summaryResult) {
        this.summaryResult = summaryResult;
    }

    public String getAsrResult() {
        return asrResult;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public String getChapterResult() {
        return chapterResult;
    }

    public void setChapterResult(String chapterResult) {
        this.chapterResult = chapterResult;
    }

    /**
     * Carries the user's view permission on the recording and the state of their request for it.
     * The values are read from the "recordPermission" and "myPermission" keys.
     */
    public static class Permission implements java.io.Serializable {
        private static final long serialVersionUID = 7808106458109588181L;

        /**
         * The starting value comes from RecordFileViewPermission's default. Gson builds this class
         * through its implicit no-arg constructor, so a missing "recordPermission" key leaves that
         * default in place. The instance created lazily in getPermission gets the same default.
         */
        @SerializedName("recordPermission")
        private int recordFileViewPermission = RecordFileViewPermission.getDefault().getValue();//用户对录制文件的查看权限

        /**
         * This is a boxed Integer, so an absent "myPermission" key stays null and can be told
         * apart from every numeric state.
         */
        @SerializedName("myPermission")
        private Integer recordFileViewPermissionApplyState;//用户对录制文件的查看权限申请状态

        public int getRecordFileViewPermission() {
            return recordFileViewPermission;
        }

        public void setRecordFileViewPermission(int recordFileViewPermission) {
            this.recordFileViewPermission = recordFileViewPermission;
        }

        public Integer getRecordFileViewPermissionApplyState() {
            return recordFileViewPermissionApplyState;
        }

        public void setRecordFileViewPermissionApplyState(Integer recordFileViewPermissionApplyState) {
            this.recordFileViewPermissionApplyState = recordFileViewPermissionApplyState;
        }
    }
}
