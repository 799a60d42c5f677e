/*
 * Row kinds of the participant list, each with a fixed int from 0 to 3: joined members,
 * waiting-room members, and a count row heading each group.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant;

public enum ParticipantListItemType {

    /**
     * 与会参会人
     */
    JOINED_MEETING_MEMBER(0),

    /**
     * 等候室参会人
     */
    WAITING_ROOM_MEMBER(1),

    /**
     * 等候室 “n人等候中”item
     */
    WAITING_ROOM_GROUP(2),

    /**
     * 等候室 “n人与会”item
     */
    JOINED_MEETING_GROUP(3);

    private final int value;

    ParticipantListItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
