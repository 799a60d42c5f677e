/*
 * Represents one request to view a recording: the request id, the stated reason, a numeric status
 * and the recording itself, which is read as a RecordFileVo from the "recordInfo" key. Only plain
 * accessors are present, with no validation and no mapping of the status number.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;

import java.io.Serializable;

/**
 * 录制文件查看权限申请信息实体
 */
public class RecordFileViewPermissionApplyInfo implements Serializable {

    private static final long serialVersionUID = -1032298994944855490L;

    @SerializedName("recordInfo")
    private RecordFileVo recordFileVo;

    private String permissionRequestId;//权限申请记录ID

    private String reason;//申请原因

    /**
     * The status number is stored as sent, and a missing key reads as 0.
     */
    private int status;//申请状态

    public RecordFileViewPermissionApplyInfo() {
    }

    public String getPermissionRequestId() {
        return permissionRequestId;
    }

    public void setPermissionRequestId(String permissionRequestId) {
        this.permissionRequestId = permissionRequestId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public RecordFileVo getRecordFileVo() {
        return recordFileVo;
    }

    public void setRecordFileVo(RecordFileVo recordFileVo) {
        this.recordFileVo = recordFileVo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
