/*
 * Gathers everything needed to open the meeting page into one Serializable object. It holds how
 * the user entered, the meeting id, uri, name and times, host and sponsor, mute, video, screen
 * share, lock, waiting room and translation settings, votes and record state. The fields from
 * isSpeechFullScreen onward carry UI state restored from the meeting cache after a disconnect.
 * Callers fill everything through setters, and nothing here checks values, so int codes outside
 * the documented ranges pass through unchanged.
 */
package com.telnevio.weldefen.main.data.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.io.Serializable;
import java.util.List;

import app.recordstate.RecordStateInfo;

/**
 * <pre>
 *     desc   : 前往会议页面参数
 * </pre>
 */
public class GoConfPageParams implements Serializable {

    /**
     * A fixed serialVersionUID lets objects serialized earlier still deserialize after compatible
     * field changes.
     */
    private static final long serialVersionUID = 5629251340503897392L;

    /**
     * These are the values for jumpByAction: 0 joins an existing meeting and 1 creates one. The
     * field defaults to 0, so an object whose jumpByAction was never set reads as a join.
     */
    public static final int JUMP_BY_ACTION_JOIN = 0;
    public static final int JUMP_BY_ACTION_CREATE = 1;

    public int getGotoTabIndex() {
        return gotoTabIndex;
    }

    public int getJumpByAction() {
        return jumpByAction;
    }

    public int getTranslatePermissionState() {
        return translatePermissionState;
    }

    public void setGotoTabIndex(int gotoTabIndex) {
        this.gotoTabIndex = gotoTabIndex;
    }

    public void setJumpByAction(int jumpByAction) {
        this.jumpByAction = jumpByAction;
    }

    public void setTranslatePermissionState(int translatePermissionState) {
        this.translatePermissionState = translatePermissionState;
    }

    public long getConfEndTime() {
        return confEndTime;
    }

    public String getConfHostCode() {
        return confHostCode;
    }

    public String getConfHostName() {
        return confHostName;
    }

    public int getConfMute() {
        return confMute;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfSponsorCode() {
        return confSponsorCode;
    }

    public String getConfSponsorName() {
        return confSponsorName;
    }

    public long getConfStartTime() {
        return confStartTime;
    }

    public int getConfType() {
        return confType;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    /**
     * May return null, since the field doc says third-party entries bring no creator info and
     * nothing here supplies a default.
     */
    public ConferencePojo.CreatorInfo getCreatorInfo() {
        return creatorInfo;
    }

    public int getDefaultParticipantCount() {
        return defaultParticipantCount;
    }

    public int getEnableWaitingRoom() {
        return enableWaitingRoom;
    }

    public int getLockRoom() {
        return lockRoom;
    }

    public int getPersonalConfMute() {
        return personalConfMute;
    }

    public int getPersonalVideoEnable() {
        return personalVideoEnable;
    }

    /**
     * The field starts as a new RecordFuncStatus, so a caller that never sets it still gets an
     * object to read.
     */
    @NonNull
    public ConferencePojo.RecordFuncStatus getRecordFuncStatus() {
        return recordFuncStatus;
    }

    /**
     * The field starts as an empty RecordStateInfo, so this returns that default or the last value
     * set.
     */
    @Nullable
    public RecordStateInfo getRecordStateInfo() {
        return recordStateInfo;
    }

    public int getRejoinStep() {
        return rejoinStep;
    }

    public int getScreenShareEnable() {
        return screenShareEnable;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object and in
     * any later serialization of it.
     */
    public List<VoteModel> getVoteList() {
        return voteList;
    }

    /**
     * Starts false, so audio transcription is off unless restored state turns it on.
     */
    public boolean isAsrEnable() {
        return asrEnable;
    }

    /**
     * Defaults to true, so interactive mode opens full screen unless restored state says
     * otherwise.
     */
    public boolean isSpeechFullScreen() {
        return isSpeechFullScreen;
    }

    public boolean isSpeechLock() {
        return isSpeechLock;
    }

    public void setAsrEnable(boolean asrEnable) {
        this.asrEnable = asrEnable;
    }

    public void setConfEndTime(long confEndTime) {
        this.confEndTime = confEndTime;
    }

    public void setConfHostCode(String confHostCode) {
        this.confHostCode = confHostCode;
    }

    public void setConfHostName(String confHostName) {
        this.confHostName = confHostName;
    }

    public void setConfMute(int confMute) {
        this.confMute = confMute;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfSponsorCode(String confSponsorCode) {
        this.confSponsorCode = confSponsorCode;
    }

    public void setConfSponsorName(String confSponsorName) {
        this.confSponsorName = confSponsorName;
    }

    public void setConfStartTime(long confStartTime) {
        this.confStartTime = confStartTime;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setCreatorInfo(ConferencePojo.CreatorInfo creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    /**
     * The documented values are 100 and 1000; any other number is stored as given.
     */
    public void setDefaultParticipantCount(int defaultParticipantCount) {
        this.defaultParticipantCount = defaultParticipantCount;
    }

    /**
     * Stored as a 0/1 int rather than a boolean; the default 0 means no waiting room.
     */
    public void setEnableWaitingRoom(int enableWaitingRoom) {
        this.enableWaitingRoom = enableWaitingRoom;
    }

    public void setLockRoom(int lockRoom) {
        this.lockRoom = lockRoom;
    }

    public void setPersonalConfMute(int personalConfMute) {
        this.personalConfMute = personalConfMute;
    }

    public void setPersonalVideoEnable(int personalVideoEnable) {
        this.personalVideoEnable = personalVideoEnable;
    }

    public void setRecordFuncStatus(@NonNull ConferencePojo.RecordFuncStatus recordFuncStatus) {
        this.recordFuncStatus = recordFuncStatus;
    }

    public void setRecordStateInfo(@NonNull RecordStateInfo recordStateInfo) {
        this.recordStateInfo = recordStateInfo;
    }

    public void setRejoinStep(int rejoinStep) {
        this.rejoinStep = rejoinStep;
    }

    /**
     * The field doc says this setting only applies when confType is 0; the setter does not check
     * confType, so readers must look at it.
     */
    public void setScreenShareEnable(int screenShareEnable) {
        this.screenShareEnable = screenShareEnable;
    }

    public void setSpeechFullScreen(boolean speechFullScreen) {
        isSpeechFullScreen = speechFullScreen;
    }

    public void setSpeechLock(boolean speechLock) {
        isSpeechLock = speechLock;
    }

    /**
     * Stores the caller's list by reference, not a copy; for Java serialization each VoteModel in
     * it must be Serializable, or writeObject throws NotSerializableException.
     */
    public void setVoteList(List<VoteModel> voteList) {
        this.voteList = voteList;
    }

    /**
     * 入会方式
     * 0：加入会议
     * 1：创建会议
     */
    private int jumpByAction;

    /**
     * 命令字步骤
     * 除开会静音操作中的 0：指令， 其他都是 1：通知
     */
    private int rejoinStep;

    /**
     * 会议类型
     * 0：PMC组
     * 1：MCU组
     */
    private int confType;

    /**
     * 会议ID
     */
    private String conferenceId;

    /**
     * 会议房间URI，若开启声纹规则，则返回会议对应的声纹URI；否则返回正常会议ID
     */
    private String conferenceUri;

    /**
     * 发起老师号码
     */
    private String confSponsorCode;

    /**
     * 发起老师姓名
     */
    private String confSponsorName;

    /**
     * 主持人号码
     */
    private String confHostCode;

    /**
     * 主持人姓名
     */
    private String confHostName;

    /**
     * 会议名称
     */
    private String confName;

    /**
     * 预会议开始时间
     */
    private long confStartTime;

    /**
     * 会议结束时间
     */
    private long confEndTime;

    /**
     * 会议静音状态
     * 0：取消静音
     * 1：全场静音
     * 2：全场静音，老师解锁
     */
    private int confMute;

    /**
     * 个人单独操作的静音状态
     * 0：取消静音
     * 1：静音
     */
    private int personalConfMute;

    /**
     * 个人单独操作的视频状态
     * 0：关闭视频
     * 1：开启视频
     */
    private int personalVideoEnable;

    /**
     * 是否开启等候室，0：不开启，1：开启，默认值0
     */
    private int enableWaitingRoom;

    /**
     * 屏幕共享权限
     * 0：拥有者个人操作
     * 1：全員开启
     * 当confType为0时候 才有效
     */
    private int screenShareEnable;

    /**
     * 会议锁定状态
     * 0：非锁定，默认值   （0:*）
     * 1：锁定
     */
    private int lockRoom;

    /**
     * 默认满人数
     * 100：100人会议
     * 1000：1000人会议
     */
    private int defaultParticipantCount;

    /**
     * 发起人信息（第三方带过来时没有）
     */
    private ConferencePojo.CreatorInfo creatorInfo;

    /**
     * 翻译权限状态
     * 0：全員静音
     * 1：全員开启
     * 2：单独状态
     */
    private int translatePermissionState;

    /**
     * 投票列表
     */
    private List<VoteModel> voteList;

    /**
     * Read through getGotoTabIndex; nothing here bounds it, and it is 0 until set.
     */
    private int gotoTabIndex;

    // ================================================================================
    // Facts: 以下字段为断网时, 由会议缓存恢复的会议数据上带由UI控制的临时状态, 同在结构中一并方便传递 ~

    /**
     * 互动模式是否全屏
     */
    private boolean isSpeechFullScreen = true;
    /**
     * 是否锁定字幕
     */
    private boolean isSpeechLock;
    /**
     * 是否开启音频转录 ~
     */
    private boolean asrEnable = false;
    /**
     * 会议录制原始状态信息 ~ invalid while null ~
     */
    @NonNull
    private RecordStateInfo recordStateInfo = new RecordStateInfo();
    /** 录制功能状态信息 ~ invalid while null ~ */
    @NonNull
    private ConferencePojo.RecordFuncStatus recordFuncStatus = new ConferencePojo.RecordFuncStatus();
}
