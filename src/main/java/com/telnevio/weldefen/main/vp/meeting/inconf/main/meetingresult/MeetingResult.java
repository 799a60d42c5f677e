/*
 * Holds what is known about how a meeting ended: its identifier, peak participant count, recording
 * and region flags, creator id, and optional info for dismissal, being kicked out or removal from
 * the waiting room. It is Serializable, so MeetingResultActivity.start can put it in a Bundle and
 * the activity can read it back. The three info objects start null and are set only through their
 * setters, and toString prints every field.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 会议结束时的结果信息
 */
public class MeetingResult implements Serializable {
    /**
     * A fixed id keeps serialized instances readable across builds with compatible field changes.
     */
    private static final long serialVersionUID = 2255679424339497454L;

    // 会议标识
    private String conferenceUri;

    // 会议的最大人数
    private int participantMaxCount;

    // 会议解散信息
    private DismissMeetingInfo dismissMeetingInfo;

    // 被踢出会议的信息
    private KickedOutInfo kickedOutInfo;


    // 被移出等待室
    private RemoveFromWaitingRoom removeFromWaitingRoom;


    // 是否被录制
    private boolean isRecorded;

    // 是否被限制地区
    private boolean isGarroFen = true;

    // 会议创建者id
    private String  creatorId;

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public DismissMeetingInfo getDismissMeetingInfo() {
        return dismissMeetingInfo;
    }

    public KickedOutInfo getKickedOutInfo() {
        return kickedOutInfo;
    }

    public int getParticipantMaxCount() {
        return participantMaxCount;
    }

    public RemoveFromWaitingRoom getRemoveFromWaitingRoom() {
        return removeFromWaitingRoom;
    }

    /**
     * Reads true unless setGarroFen(false) was called, because this field starts true while
     * isRecorded starts false.
     */
    public boolean isGarroFen() {
        return isGarroFen;
    }

    public boolean isRecorded() {
        return isRecorded;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDismissMeetingInfo(DismissMeetingInfo dismissMeetingInfo) {
        this.dismissMeetingInfo = dismissMeetingInfo;
    }

    public void setKickedOutInfo(KickedOutInfo kickedOutInfo) {
        this.kickedOutInfo = kickedOutInfo;
    }

    public void setGarroFen(boolean garroFen) {
        isGarroFen = garroFen;
    }

    public void setParticipantMaxCount(int participantMaxCount) {
        this.participantMaxCount = participantMaxCount;
    }

    public void setRecorded(boolean recorded) {
        isRecorded = recorded;
    }

    public void setRemoveFromWaitingRoom(RemoveFromWaitingRoom removeFromWaitingRoom) {
        this.removeFromWaitingRoom = removeFromWaitingRoom;
    }

    @NonNull
    @Override
    public String toString() {
        return "MeetingResult{" +
                "conferenceUri='" + conferenceUri + '\'' +
                ", participantMaxCount=" + participantMaxCount +
                ", dismissMeetingInfo=" + dismissMeetingInfo +
                ", kickedOutInfo=" + kickedOutInfo +
                ", removeFromWaitingRoom=" + removeFromWaitingRoom +
                ", isRecorded=" + isRecorded +
                ", isGarroFen=" + isGarroFen +
                ", creatorId='" + creatorId + '\'' +
                '}';
    }

    // 被踢出会议的信息
    public static class KickedOutInfo implements Serializable {
        /**
         * Each nested Serializable type carries its own fixed id, since it is serialized along
         * with the outer result.
         */
        private static final long serialVersionUID = -8547373728349494017L;

        /**
         * Defaults to BY_HOST, so an info object created without a type reads as kicked out by the
         * host.
         */
        @NonNull
        private KickedOutType kickedOutType = KickedOutType.BY_HOST;

        @NonNull
        public KickedOutType getKickedOutType() {
            return kickedOutType;
        }

        public void setKickedOutType(@NonNull KickedOutType kickedOutType) {
            // A null type is ignored and the current value is kept, which preserves the getter's
            // non-null promise even for callers that ignore the annotation.
            if (null == kickedOutType) {
                return;
            }
            this.kickedOutType = kickedOutType;
        }

        @NonNull
        @Override
        public String toString() {
            return "KickedOutInfo{" +
                    "kickedOutType=" + kickedOutType +
                    '}';
        }
    }

    /**
     * Has no fields, so the only information it carries is whether it is set on a MeetingResult;
     * its toString prints empty braces.
     */
    public static class DismissMeetingInfo implements Serializable {
        private static final long serialVersionUID = -4124156695423483596L;

        @NonNull
        @Override
        public String toString() {
            return "DismissMeetingInfo{" +
                    '}';
        }
    }

    public enum KickedOutType {
        // 被主持人踢掉
        BY_HOST,
        // 被同一账号在另一端登录挤掉
        BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE
    }

    /**
     * Likewise has no fields, and because it does not override toString, the outer toString shows
     * Object's default class-name-and-hash form for it.
     */
    public static class RemoveFromWaitingRoom implements Serializable {
        private static final long serialVersionUID = -4598976475222545606L;
    }
}
