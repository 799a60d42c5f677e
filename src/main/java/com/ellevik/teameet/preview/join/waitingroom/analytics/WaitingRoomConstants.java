/*
 * Pairs each waiting-room outcome with a fixed string code, from "0" for REMOVED_BY_HOST to "4"
 * for LEAVE, which getValue returns.
 */
package com.ellevik.teameet.preview.join.waitingroom.analytics;

/**
 * Constants reported by the waiting-room analytics.
 */
public class WaitingRoomConstants {

    public enum ResultRequestValue {
        REMOVED_BY_HOST("0"),

        APPROVED("1"),

        MEETING_OVER("2"),

        KICK_OUT("3"),

        LEAVE("4");

        /**
         * Set only in the constructor, so each constant keeps the code it was declared with.
         */
        private String value;

        ResultRequestValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
