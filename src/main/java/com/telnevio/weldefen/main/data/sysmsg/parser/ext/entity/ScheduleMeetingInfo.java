package com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity;

/**
 * Extra of a scheduled-meeting notification; only its sub type is read.
 */
public class ScheduleMeetingInfo extends BaseSubTypeInfo {
    private static final long serialVersionUID = 1L;
}
