package uistate;

/**
 * Dialog request for renaming one speaker of the transcript: the member's id, avatar and current
 * nickname.
 */
public class NicknameDialogState {
    private final boolean show;
    private final String memberId;
    private final String avatar;
    private final String nickname;

    public NicknameDialogState(boolean show, String memberId, String avatar, String nickname) {
        this.show = show;
        this.memberId = memberId;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public boolean isShow() {
        return show;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
