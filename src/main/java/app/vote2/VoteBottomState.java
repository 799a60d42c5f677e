package app.vote2;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Which bottom bars of the vote detail page are shown. Compared by value, so an unchanged state is
 * not published again.
 */
public class VoteBottomState {

    /**
     * 未开始布局 (launch)
     */
    private final boolean showNotStart;
    /**
     * 进行中布局 (participate / withdraw)
     */
    private final boolean showInProgress;
    /**
     * 是否已参与投票
     */
    private final boolean participated;
    /**
     * 已结束布局 (result switch)
     */
    private final boolean showEnded;
    /**
     * 是否已公开投票结果
     */
    private final boolean publicVoteResult;
    /**
     * 参与投票布局 (save the selection)
     */
    private final boolean showParticipation;
    /**
     * 保存参与投票按钮是否可用 (every question has a selection)
     */
    private final boolean saveParticipateEnabled;

    public VoteBottomState(boolean showNotStart, boolean showInProgress, boolean participated, boolean showEnded,
                           boolean publicVoteResult, boolean showParticipation, boolean saveParticipateEnabled) {
        this.showNotStart = showNotStart;
        this.showInProgress = showInProgress;
        this.participated = participated;
        this.showEnded = showEnded;
        this.publicVoteResult = publicVoteResult;
        this.showParticipation = showParticipation;
        this.saveParticipateEnabled = saveParticipateEnabled;
    }

    public boolean isShowNotStart() {
        return showNotStart;
    }

    public boolean isShowInProgress() {
        return showInProgress;
    }

    public boolean hasParticipated() {
        return participated;
    }

    public boolean isShowEnded() {
        return showEnded;
    }

    public boolean isPublicVoteResult() {
        return publicVoteResult;
    }

    public boolean isShowParticipation() {
        return showParticipation;
    }

    public boolean isSaveParticipateEnabled() {
        return saveParticipateEnabled;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof VoteBottomState)) return false;
        VoteBottomState that = (VoteBottomState) o;
        return showNotStart == that.showNotStart && showInProgress == that.showInProgress
                && participated == that.participated && showEnded == that.showEnded
                && publicVoteResult == that.publicVoteResult && showParticipation == that.showParticipation
                && saveParticipateEnabled == that.saveParticipateEnabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(showNotStart, showInProgress, participated, showEnded, publicVoteResult, showParticipation, saveParticipateEnabled);
    }
}
