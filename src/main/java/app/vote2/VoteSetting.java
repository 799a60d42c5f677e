/*
 * Each display flag is stored apart from the value it governs, so showState, showHasVoted and
 * showTotalParticipants control visibility whatever state, hasVoted and totalParticipants hold.
 */
package app.vote2;

/**
 * What the vote detail header shows: title, state label, start/end time, anonymity, the has-hasVoted
 * label and the participant count. Plain holder with no checks between fields; until set, numbers
 * are 0, flags are false and strings are null.
 */
public class VoteSetting {

    private String title;
    /**
     * Start and end time come in as one preformatted string; no time values are kept or parsed
     * here.
     */
    private String startEndTimeStr;
    /**
     * A bare int with no constants or range check here; its meaning rests on whoever sets and
     * reads it.
     */
    private int state;
    /**
     * Any int is accepted, including negatives.
     */
    private int totalParticipants;
    private boolean anonymous;
    private boolean hasVoted;
    private boolean showHasVoted;
    private boolean showTotalParticipants;
    private boolean showState;

    public String getTitle() {
        return title;
    }

    public String getStartEndTimeStr() {
        return startEndTimeStr;
    }

    public int getState() {
        return state;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Named hasVoted rather than isHasVoted, so JavaBeans introspection won't treat it as the
     * getter of a hasVoted property.
     */
    public boolean hasVoted() {
        return hasVoted;
    }

    public boolean isShowHasVoted() {
        return showHasVoted;
    }

    public boolean isShowTotalParticipants() {
        return showTotalParticipants;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public void setShowHasVoted(boolean showHasVoted) {
        this.showHasVoted = showHasVoted;
    }

    public void setShowTotalParticipants(boolean showTotalParticipants) {
        this.showTotalParticipants = showTotalParticipants;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartEndTimeStr(String startEndTimeStr) {
        this.startEndTimeStr = startEndTimeStr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalParticipants(int totalParticipants) {
        this.totalParticipants = totalParticipants;
    }
}
