package com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity;

import java.io.Serializable;

/**
 * Base of the objects parsed from a system message's extra JSON: every one carries the message
 * sub type ("record", "asr", "noti", "business", "apply" ...), which the parser fills in when the
 * JSON has none.
 */
public class BaseSubTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String subType;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
