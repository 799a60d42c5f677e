package com.telnevio.weldefen.main.eventbus;

/**
 * Event that reports the number of polls in the current vote list.
 */
public class EBVoteCount {

    private final int voteCount;

    public EBVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    @Override
    public String toString() {
        return "EBVoteCount{" +
                "voteCount=" + voteCount +
                '}';
    }
}
