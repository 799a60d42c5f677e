/*
 * Adds a sub-type, apply, business, record and schedule-meeting details, and a default icon type
 * to a system message. Only SystemMessage is listed as a Room entity, so these extra fields live
 * in memory and are not written to msg_center.
 */
package com.telnevio.weldefen.main.data.db;

import com.telnevio.weldefen.main.data.sysmsg.SystemMsgDefaultIconType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ApplyInfo;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.BusinessInfo;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.RecordInfo;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ScheduleMeetingInfo;

public class SystemMessageExt extends SystemMessage {

    private static final long serialVersionUID = -9110842949537452025L;

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    /**
     * A null icon type is replaced with APP_ICON and stored, so this getter never returns null,
     * and a later setDefaultIconType(null) is undone on the next read.
     */
    public SystemMsgDefaultIconType getDefaultIconType() {
        if (defaultIconType == null) {
            defaultIconType = SystemMsgDefaultIconType.APP_ICON;
        }

        return defaultIconType;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public ScheduleMeetingInfo getScheduleMeetingInfo() {
        return scheduleMeetingInfo;
    }

    public String getSubType() {
        return subType;
    }

    public void setApplyInfo(ApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setDefaultIconType(SystemMsgDefaultIconType defaultIconType) {
        this.defaultIconType = defaultIconType;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public void setScheduleMeetingInfo(ScheduleMeetingInfo scheduleMeetingInfo) {
        this.scheduleMeetingInfo = scheduleMeetingInfo;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Java serialization of this object also serializes these nested objects, so their classes
     * must implement Serializable or writeObject throws NotSerializableException.
     */
    private String subType;
    private ApplyInfo applyInfo;
    private BusinessInfo businessInfo;
    private SystemMsgDefaultIconType defaultIconType;
    private RecordInfo recordInfo;
    private ScheduleMeetingInfo scheduleMeetingInfo;

}
