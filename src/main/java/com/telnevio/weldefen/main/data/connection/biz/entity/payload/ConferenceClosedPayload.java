/*
 * Payload announcing that a conference was closed, carrying that conference's id.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

/**
 * @desc Conference closed payload.
 */
public class ConferenceClosedPayload extends BasePayload {

    private static final long serialVersionUID = 81957540038700599L;

    private final String conferenceId;


    public ConferenceClosedPayload(String conferenceId) {
        // Every instance passes the type string "conference_closed" to BasePayload. The id is
        // final, so it cannot change after construction.
        super("conference_closed");
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    @Override
    public String toString() {
        // Appends this class's fields to BasePayload's own text.
        return super.toString() + "," + "ConferenceClosedPayload{" +
                "conferenceId='" + conferenceId + '\'' +
                '}';
    }
}
