/*
 * Gson-mapped record of a user waiting to be admitted to a conference. The JSON keys userId,
 * userConferenceName and userAvatar fill code, name and avatar, and the other fields use their own
 * names. isApproved is the only derived value, computed from the status code; the other accessors
 * return the stored fields unchanged.
 */
package com.telnevio.weldefen.main.data.conference.participant.waitingroom;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WaitingRoomMember implements Serializable {

    /**
     * Java serialization rejects a stream whose stored value differs from this one.
     */
    private static final long serialVersionUID = 8704841694874270929L;

    /**
     * The only status value given a name here; isApproved compares against it.
     */
    public static final int APPROVED = 3;

    /**
     * User code.
     */
    @SerializedName("userId")
    private String code;

    /**
     * User name.
     */
    @SerializedName("userConferenceName")
    private String name;

    /**
     * User avatar.
     */
    @SerializedName("userAvatar")
    private String avatar;

    /**
     * Waiting status.
     * 3: Approved
     */
    private int status;

    /**
     * Request time.
     */
    private long joinTime;

    /**
     * Whether it is a reconnect request.
     */
    private int isReconnect;

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public int getIsReconnect() {
        return isReconnect;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public boolean isApproved() {
        // Any other status is not approved, including 0, which status keeps when the JSON has no
        // status field.
        return this.status == APPROVED;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsReconnect(int isReconnect) {
        this.isReconnect = isReconnect;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WaitingRoomMember{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", joinTime=" + joinTime +
                ", isReconnect=" + isReconnect +
                '}';
    }
}
