/*
 * Keeps one process-wide VoteDataHolder in a static field: createVoteData replaces any existing
 * holder with a new one, clearVoteData drops it, and getVoteData returns null before creation or
 * after clearing.
 */
package ixsalio;

import androidx.annotation.Nullable;

import app.util2.FileLogger;

import app.vote.data.VoteDataHolder;

public class ScheduleMeetingSession {

    @Nullable
    private static VoteDataHolder voteData;

    public static void clearVoteData() {
        FileLogger.debug("ScheduleMeetingSession", "clearVoteDataHolder");
        voteData = null;
    }

    public static void createVoteData() {
        FileLogger.debug("ScheduleMeetingSession", "createVoteDataHolder");
        voteData = new VoteDataHolder();
    }

    @Nullable
    public static VoteDataHolder getVoteData() {
        return voteData;
    }
}
