/*
 * Holds the in-meeting flag that the poll detail tracker logs, with each constant carrying its
 * logged text.
 */
package com.telnevio.weldefen.main.analytics.poll.detail;

import androidx.annotation.NonNull;

/**
 * Values logged by the poll detail tracker.
 */
public class PollDetailConstants {

    public enum InOutMeeting {
        OUT("out"),
        IN("in");

        private final String value;

        InOutMeeting(String value) {
            this.value = value;
        }

        @NonNull
        public static InOutMeeting getInOutMeeting(boolean inMeeting) {
            // true gives IN and false gives OUT, so the result is never null.
            return inMeeting ? IN : OUT;
        }

        public String getValue() {
            return value;
        }
    }
}
