/*
 * Immutable holder of four string resource ids, for the meeting-id title and hint and the nickname
 * title and hint on the join-meeting page. Value equality lets a UI layer skip redraws when a new
 * state equals the old one.
 */
package app.meeting5;

import androidx.annotation.StringRes;

/**
 * 加入会议页面内的主题标题和输入框提示语的ui state
 */
public final class JoinMeetingTopicHintUiState {
    private final @StringRes int meetingIdTopic;
    private final @StringRes int meetingIdInputHint;
    private final @StringRes int nicknameTopic;
    private final @StringRes int nicknameInputHint;

    public JoinMeetingTopicHintUiState(@StringRes int meetingIdTopic, @StringRes int meetingIdInputHint,
                                       @StringRes int nicknameTopic, @StringRes int nicknameInputHint) {
        this.meetingIdTopic = meetingIdTopic;
        this.meetingIdInputHint = meetingIdInputHint;
        this.nicknameTopic = nicknameTopic;
        this.nicknameInputHint = nicknameInputHint;
    }

    public final int getMeetingIdTopic() {
        return meetingIdTopic;
    }

    public final int getMeetingIdInputHint() {
        return meetingIdInputHint;
    }

    public final int getNicknameTopic() {
        return nicknameTopic;
    }

    public final int getNicknameInputHint() {
        return nicknameInputHint;
    }

    /**
     * Two states are equal only when all four resource ids match; a subclass instance passes the
     * instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JoinMeetingTopicHintUiState)) return false;
        JoinMeetingTopicHintUiState that = (JoinMeetingTopicHintUiState) o;
        if (meetingIdTopic != that.meetingIdTopic) return false;
        if (meetingIdInputHint != that.meetingIdInputHint) return false;
        if (nicknameTopic != that.nicknameTopic) return false;
        return nicknameInputHint == that.nicknameInputHint;
    }

    /**
     * Standard 31-multiplier hash over the four ids in field order. Example: ids 1, 2, 3, 4 give
     * ((1·31+2)·31+3)·31+4 = 31810; large resource ids overflow and wrap silently, which still
     * agrees with equals.
     */
    @Override
    public int hashCode() {
        int result = meetingIdTopic;
        result = 31 * result + meetingIdInputHint;
        result = 31 * result + nicknameTopic;
        result = 31 * result + nicknameInputHint;
        return result;
    }

    @Override
    public String toString() {
        return "JoinMeetingTopicHintUiState(" +
                "meetingIdTopic=" + meetingIdTopic +
                ", meetingIdInputHint=" + meetingIdInputHint +
                ", nicknameTopic=" + nicknameTopic +
                ", nicknameInputHint=" + nicknameInputHint +
                ')';
    }
}
