package com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity;

/**
 * Extra of a recording message: the cloud recording and its raw state (see RecordStateAllStep).
 */
public class RecordInfo extends BaseSubTypeInfo {
    private static final long serialVersionUID = 1L;

    private String recordId;
    private int recordState;

    public String getRecordId() {
        return recordId;
    }

    public int getRecordState() {
        return recordState;
    }
}
