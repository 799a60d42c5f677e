/*
 * Immutable snapshot of the dialog. The one-argument constructor gives a bare show or hide state
 * with every other field null. The full constructor stores all seven values, and the getters
 * return them unchanged. equals and hashCode compare the waiting-members text by its characters,
 * not by the builder object, so two separately built texts with equal content match.
 */
package waitingroom;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import java.util.Objects;

import buttonaction.BtnAction;

/**
 * The host's confirm dialog for closing the waiting room: title, the waiting-members line, the
 * member-limit line (null when the limit is not exceeded) and up to three actions, shown in the
 * order approve all, remove all, view waiting room; a null action is left out. Compared by value so
 * an unchanged dialog is not published again.
 */
public class WaitingRoomDialogData {

    private final boolean show;
    private final String title;
    /**
     * The builder is mutable and held by reference, so later edits to it change what
     * getWaitingMembersText returns and what equals sees.
     */
    private final SpannableStringBuilder waitingMembersText;
    private final String memberLimitText;
    private final BtnAction<Void> approveAllAction;
    private final BtnAction<Void> removeAllAction;
    private final BtnAction<Void> viewWaitingRoomAction;

    public WaitingRoomDialogData(boolean show) {
        // Chains to the full constructor, so new WaitingRoomDialogData(false) has a null title,
        // null texts and null actions.
        this(show, null, null, null, null, null, null);
    }

    public WaitingRoomDialogData(boolean show, String title, SpannableStringBuilder waitingMembersText, String memberLimitText,
                                 BtnAction<Void> approveAllAction, BtnAction<Void> removeAllAction, BtnAction<Void> viewWaitingRoomAction) {
        this.show = show;
        this.title = title;
        this.waitingMembersText = waitingMembersText;
        this.memberLimitText = memberLimitText;
        this.approveAllAction = approveAllAction;
        this.removeAllAction = removeAllAction;
        this.viewWaitingRoomAction = viewWaitingRoomAction;
    }

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public SpannableStringBuilder getWaitingMembersText() {
        return waitingMembersText;
    }

    public String getMemberLimitText() {
        return memberLimitText;
    }

    public BtnAction<Void> getApproveAllAction() {
        return approveAllAction;
    }

    public BtnAction<Void> getRemoveAllAction() {
        return removeAllAction;
    }

    public BtnAction<Void> getViewWaitingRoomAction() {
        return viewWaitingRoomAction;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof WaitingRoomDialogData)) return false;
        WaitingRoomDialogData that = (WaitingRoomDialogData) o;
        // Two dialogs whose waiting-members texts have the same characters but different styling
        // spans compare equal, because only each builder's toString is compared.
        return show == that.show && Objects.equals(title, that.title)
                && Objects.equals(waitingMembersText == null ? null : waitingMembersText.toString(),
                that.waitingMembersText == null ? null : that.waitingMembersText.toString())
                && Objects.equals(memberLimitText, that.memberLimitText)
                && Objects.equals(approveAllAction, that.approveAllAction)
                && Objects.equals(removeAllAction, that.removeAllAction)
                && Objects.equals(viewWaitingRoomAction, that.viewWaitingRoomAction);
    }

    @Override
    public int hashCode() {
        // Uses the same string form of the waiting-members text as equals, so equal instances hash
        // alike; each action contributes its own hashCode.
        return Objects.hash(show, title, waitingMembersText == null ? null : waitingMembersText.toString(),
                memberLimitText, approveAllAction, removeAllAction, viewWaitingRoomAction);
    }
}
