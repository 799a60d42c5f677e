package com.ellevik.teameet.preview.join.waitingroom;

/**
 * JoinMeeting 页面的模式。
 * 该枚举用于标识目前显示的是哪一个页面。如{@link #JOIN_MEETING} 即目前显示的是入会页面，
 * 是 JoinMeeting，而非 WaitingRoom。
 */
public enum JoinMeetingPageMode {
    /**
     * Exactly two modes; anything other than JOIN_MEETING is the waiting room.
     */
    JOIN_MEETING,
    WAITING_ROOM
}
