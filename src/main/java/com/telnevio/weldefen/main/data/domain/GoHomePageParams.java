/*
 * Carries what the home page needs on arrival: an action code and, for a join, the meeting id, the
 * user name and whether the user is the teacher. It implements Serializable, and toString prints
 * all four fields.
 */
package com.telnevio.weldefen.main.data.domain;

import java.io.Serializable;

/**
 * <pre>
 *     desc   : 前往主页参数
 * </pre>
 */
public class GoHomePageParams implements Serializable {

    /**
     * These are the codes for action: ACTION_NONE only opens the page, and ACTION_JOIN_MEETING
     * asks to join conferenceId. The constructor requires the code, so each instance starts with
     * one.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_JOIN_MEETING = 1;

    /**
     * A shared string key; nothing in this class reads it.
     */
    public static final String GO_MAIN_PAGE_ENTITY = "go_main_page_entity";

    public GoHomePageParams(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isInterviewer() {
        return isInterviewer;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setInterviewer(boolean interviewer) {
        isInterviewer = interviewer;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "GoHomePageParams{" +
                "action=" + action +
                ", conferenceId='" + conferenceId + '\'' +
                ", userName='" + userName + '\'' +
                ", isInterviewer=" + isInterviewer +
                '}';
    }

    private static final long serialVersionUID = 7864741174231997190L;

    // region 私有属性
    /**
     * 操作(互动模式才会使用到): 0: 仅打开; 1: 加入会议
     */
    private int action;

    /**
     * 加入会议ID
     */
    private String conferenceId;
    /**
     * 会议用户名
     */
    private String userName;

    /**
     * 是否为老师
     */
    private boolean isInterviewer;
    // endregion
}
