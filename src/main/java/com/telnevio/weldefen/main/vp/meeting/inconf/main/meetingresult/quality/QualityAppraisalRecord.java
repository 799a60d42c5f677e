/*
 * A serializable value pair of a conference URI string and a long timestamp, with getters, setters
 * and a toString that prints both fields.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality;

import java.io.Serializable;

public class QualityAppraisalRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 3202660142259675995L;

    private String conferenceUri;
    private long timestamp;

    public QualityAppraisalRecord(String conferenceUri, long timestamp) {
        this.conferenceUri = conferenceUri;
        this.timestamp = timestamp;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "QualityAppraisalRecord{" +
                "conferenceUri='" + conferenceUri + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
