/*
 * Immutable snapshot of what the guide dialog on the join-meeting page should show: a visibility
 * flag, a title, three message bodies and the right button's label. Each is read back through its
 * own getter.
 */
package app.meeting5;

/**
 * 加入会议页面引导弹窗的ui state
 */
public final class JoinMeetingGuideDialogUiState {
    private final boolean show;
    private final String title;
    /**
     * The three messages are CharSequence rather than String, so they can hold styled text.
     */
    private final CharSequence message1;
    private final CharSequence message2;
    private final CharSequence message3;
    private final String rightButtonText;

    public JoinMeetingGuideDialogUiState(boolean show, String title, CharSequence message1, CharSequence message2,
                                         CharSequence message3, String rightButtonText) {
        this.show = show;
        this.title = title;
        this.message1 = message1;
        this.message2 = message2;
        this.message3 = message3;
        this.rightButtonText = rightButtonText;
    }

    /**
     * Whether the dialog should be visible; the other fields are stored regardless of this flag.
     */
    public boolean shouldShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getMessage1() {
        return message1;
    }

    public CharSequence getMessage2() {
        return message2;
    }

    public CharSequence getMessage3() {
        return message3;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }
}
