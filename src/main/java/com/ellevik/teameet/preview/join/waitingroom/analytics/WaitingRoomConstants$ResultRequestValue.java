package com.ellevik.teameet.preview.join.waitingroom.analytics;

/**
 * Codes are explicit strings; each code must stay stable, while constant order may change.
 */
public enum WaitingRoomConstants$ResultRequestValue {
    REMOVED_BY_HOST("0"),

    APPROVED("1"),

    MEETING_OVER("2"),

    KICK_OUT("3"),

    LEAVE("4");

    private String value;

    WaitingRoomConstants$ResultRequestValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
