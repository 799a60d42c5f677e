/*
 * Gson-mapped record of one member's in-meeting flags for mute, video, screen share and raised
 * hand, each an int bound to a JSON key through @SerializedName and defaulting to 0.
 */
package com.telnevio.weldefen.main.data.domain.conference;

import com.google.gson.annotations.SerializedName;

/**
 * 个人在会议中的状态
 */
public class MemberStateInMeeting {

    /**
     * The JSON key is personalConfMute while the field and its accessors use personalMute, so
     * renaming either side changes what Gson reads and writes.
     */
    @SerializedName("personalConfMute")
    private int personalMute;

    @SerializedName("personalVideoEnable")
    private int personalVideoEnable;

    @SerializedName("screenShare")
    private int screenShare;

    @SerializedName("handUp")
    private int handUp;

    public int getHandUp() {
        return handUp;
    }

    public int getPersonalMute() {
        return personalMute;
    }

    public int getPersonalVideoEnable() {
        return personalVideoEnable;
    }

    public int getScreenShare() {
        return screenShare;
    }

    public void setHandUp(int handUp) {
        this.handUp = handUp;
    }

    public void setPersonalMute(int personalMute) {
        this.personalMute = personalMute;
    }

    public void setPersonalVideoEnable(int personalVideoEnable) {
        this.personalVideoEnable = personalVideoEnable;
    }

    public void setScreenShare(int screenShare) {
        this.screenShare = screenShare;
    }
}
