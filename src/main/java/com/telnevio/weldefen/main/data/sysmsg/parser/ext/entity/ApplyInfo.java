package com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity;

/**
 * Extra of a record-permission application message: the recording applied for and the request
 * the owner audits.
 */
public class ApplyInfo extends BaseSubTypeInfo {
    private static final long serialVersionUID = 1L;

    private String recordId;
    private String permissionRequestId;

    public String getRecordId() {
        return recordId;
    }

    public String getPermissionRequestId() {
        return permissionRequestId;
    }
}
