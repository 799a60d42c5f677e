/*
 * Pairs a vote model with a changeable selected flag, and bases equality and hashing on both.
 */
package app.vote2;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.util.Objects;

public class VoteSelection {

    private boolean selected;

    @NonNull
    private VoteModel voteModel;

    public VoteSelection(boolean selected, @NonNull VoteModel voteModel) {
        this.selected = selected;
        this.voteModel = voteModel;
    }

    @NonNull
    public VoteModel getVoteModel() {
        return voteModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVoteModel(@NonNull VoteModel voteModel) {
        this.voteModel = voteModel;
    }

    /**
     * Because selected takes part in equals and hashCode, calling setSelected on an instance
     * already held in a HashSet or used as a HashMap key changes its hash, and it can no longer be
     * found there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VoteSelection that = (VoteSelection) o;
        return selected == that.selected &&
                Objects.equals(voteModel, that.voteModel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(selected, voteModel);
    }
}
