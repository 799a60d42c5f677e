/*
 * Describes one meeting participant for display and speech tracking: identity fields are mapped
 * from JSON by Gson, while sharing, translation, timing and speaking flags are set locally. Screen
 * share and raised hand are not stored here but delegated to the nested MemberStateInMeeting,
 * which reads as 0 when absent and is created on first write. createShareParticipantPojo derives a
 * second entry for the participant's shared screen, and the voice-not-reach counter drives
 * isSpeech and can clear the speaking flag.
 */
package com.telnevio.weldefen.main.data.domain.conference;

import com.google.gson.annotations.SerializedName;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import app.util2.FileLogger;

public class ParticipantPojo {

    /**
     * Marks this entry itself as a shared-screen copy, set by createShareParticipantPojo; it is
     * separate from isOnSharing, which reports the member's share flag from status.
     */
    private boolean isShare = false;

    private boolean isMainShare = false;

    private boolean isTranslate = false;

    private boolean showTranslationStarting = false;

    private long shareTime;

    private long joinTime;

    /**
     * Starts at 1, so isSpeech is false for a new participant until the count is set to 0.
     */
    private int voiceNotReachCount = 1;

    /**
     * 是否说话状态
     */
    private boolean isInSpeechStatus;

    private String voiceLanguage;

    @SerializedName("userId")
    private String code;

    @SerializedName("userConferenceName")
    private String name;

    @SerializedName("userAvatar")
    private String avatar;

    @SerializedName("personalProperties")
    private MemberStateInMeeting status;

    /**
     * 会议中，参与者显示的名字
     */
    private String nameExpandInConf;

    /**
     * 参与者列表中，参与者显示的名字
     */
    private String nameExpandInParticipantList;

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public boolean isMainShare() {
        return isMainShare;
    }

    public MemberStateInMeeting getMemberStateInMeeting() {
        return status;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when status exists and its screenShare is exactly 1; any other value, or a missing
     * status, reads as not sharing.
     */
    public boolean isOnSharing() {
        return this.getScreenShare() == 1;
    }

    public int getHandUp() {
        return status == null ? 0 : status.getHandUp();
    }

    public String getNameExpandInConf() {
        return nameExpandInConf;
    }

    public String getNameExpandInParticipantList() {
        return nameExpandInParticipantList;
    }

    public int getScreenShare() {

        return status == null ? 0 : status.getScreenShare();

    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHandUp(int hand) {

        // Lazily creates the status object so a write never hits null; a later
        // setMemberStateInMeeting replaces it and drops this value.
        if (status == null) {
            status = new MemberStateInMeeting();
        }
        status.setHandUp(hand);
    }

    public void setIsOnSharing(boolean isOnSharing) {
        setScreenShare(isOnSharing ? 1 : 0);
    }

    public void setScreenShare(int screenShare) {
        if (status == null) {
            status = new MemberStateInMeeting();
        }
        status.setScreenShare(screenShare);
    }

    public void setMainShare(boolean mainShare) {
        isMainShare = mainShare;
    }

    public void setMemberStateInMeeting(MemberStateInMeeting status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameExpandInConf(String nameExpandInConf) {
        this.nameExpandInConf = nameExpandInConf;
    }

    public void setNameExpandInParticipantList(String nameExpandInParticipantList) {
        this.nameExpandInParticipantList = nameExpandInParticipantList;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    /**
     * Copies only code, name and avatar, so status, times and flags stay at defaults and the copy
     * reports screen share 0 and a count of 1. Its conference display name is the
     * name_in_share_screen string resource formatted with name, which needs the BaseApplication
     * instance to exist.
     */
    public ParticipantPojo createShareParticipantPojo() {
        ParticipantPojo pojo = new ParticipantPojo();
        pojo.setCode(code);
        pojo.setName(name);
        pojo.setAvatar(avatar);
        pojo.setIsShare(true);
        pojo.setNameExpandInConf(BaseApplication.getInstance().getString(R.string.name_in_share_screen, name));

        return pojo;
    }

    public long getShareTime() {
        return shareTime;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    public String getVoiceLanguage() {
        return voiceLanguage;
    }

    public void setVoiceLanguage(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    public void setInSpeechStatus(boolean inSpeechStatus) {
        isInSpeechStatus = inSpeechStatus;
    }

    public boolean isInSpeechStatus() {
        return this.isInSpeechStatus;
    }

    public void setVoiceNotReachCount(int voiceNotReach) {

        // With the speaking flag set, any count of 4 or more clears it and logs this; counts above
        // 4 are then not stored, so 5 clears the flag but leaves the old count, while 4 is stored.
        // Negative values are stored unchanged.
        if (isInSpeechStatus && (voiceNotReach >= 4)) {
            FileLogger.debug("ParticipantUpdateStrategy", "speech invalid" + this);
            isInSpeechStatus = false;
        }

        if (voiceNotReach > 4) {
            return;
        }

        this.voiceNotReachCount = voiceNotReach;
    }

    public int getVoiceNotReachCount() {
        return voiceNotReachCount;
    }

    public boolean isShowTranslationStarting() {
        return showTranslationStarting;
    }

    public void setShowTranslationStarting(boolean showTranslationStarting) {
        this.showTranslationStarting = showTranslationStarting;
    }

    /**
     * Depends only on the counter, not on isInSpeechStatus, so the two can disagree; count 0 gives
     * true even when the flag is false.
     */
    public boolean isSpeech() {
        return this.voiceNotReachCount == 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ParticipantPojo{");
        sb.append("code='").append(code).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", nameExpandInConf='").append(nameExpandInConf).append('\'');
        sb.append(", nameExpandInParticipantList='").append(nameExpandInParticipantList).append('\'');
        sb.append(", isShare=").append(isShare);
        sb.append(", isOnSharing=").append(this.getScreenShare() == 1);
        sb.append(", shareTime=").append(shareTime);
        sb.append(", voiceNotReachCount=").append(voiceNotReachCount);
        sb.append(", isInSpeechStatus=").append(isInSpeechStatus);
        sb.append('}');
        return sb.toString();
    }
}
