/*
 * An immutable value object holding four string resource IDs for the titles and input hints of the
 * meeting topic and nickname fields. equals, hashCode and toString all work over the same four
 * IDs, so two instances built from the same resources are equal.
 */
package app.meeting3;

import androidx.annotation.StringRes;

public final class CreateMeetingTopicHintUiState {
    private final @StringRes
    int meetingTopicTitle;
    private final @StringRes
    int meetingTopicHint;
    private final @StringRes
    int nicknameTitle;
    private final @StringRes
    int nicknameHint;

    public CreateMeetingTopicHintUiState(@StringRes int meetingTopicTitle, @StringRes int meetingTopicHint, @StringRes int nicknameTitle, @StringRes int nicknameHint) {
        this.meetingTopicTitle = meetingTopicTitle;
        this.meetingTopicHint = meetingTopicHint;
        this.nicknameTitle = nicknameTitle;
        this.nicknameHint = nicknameHint;
    }

    public final int getMeetingTopicInputHint() {
        return meetingTopicHint;
    }

    /**
     * The Topic getters return the title fields, and the InputHint getters return the hint fields.
     */
    public final int getMeetingTopicTopic() {
        return meetingTopicTitle;
    }

    public final int getNicknameInputHint() {
        return nicknameHint;
    }

    public final int getNicknameTopic() {
        return nicknameTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof is sufficient because the class is final, so no subclass can break the
        // symmetry of equals.
        if (!(other instanceof CreateMeetingTopicHintUiState)) return false;

        CreateMeetingTopicHintUiState that = (CreateMeetingTopicHintUiState) other;

        if (meetingTopicTitle != that.meetingTopicTitle) return false;
        if (meetingTopicHint != that.meetingTopicHint) return false;
        if (nicknameTitle != that.nicknameTitle) return false;
        if (nicknameHint != that.nicknameHint) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31; int overflow wraps
        // silently. Example: IDs 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
        int result = meetingTopicTitle;
        result = 31 * result + meetingTopicHint;
        result = 31 * result + nicknameTitle;
        result = 31 * result + nicknameHint;
        return result;
    }

    @Override
    public String toString() {
        // The labels use the getter names, such as meetingTopicTopic, rather than the field names.
        return "CreateMeetingTopicHintUiState(meetingTopicTopic=" + meetingTopicTitle + ", meetingTopicInputHint=" + meetingTopicHint + ", nicknameTopic=" + nicknameTitle + ", nicknameInputHint=" + nicknameHint + ")";
    }
}
