package com.telnevio.weldefen.main.analytics.poll.list;

/**
 * The value string is what is logged under "status"; the int codes come from toPollStatus.
 */
public enum PollListConstants$PollStatus {
    NOT_LAUNCHED("not_launched"),
    IN_PROGRESS("in_progress"),
    ENDED("ended");

    private final String value;

    PollListConstants$PollStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
