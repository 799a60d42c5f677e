package app.vote2;

/**
 * Plain holder with no checks between fields. Until set, maxSelections and displayOrder are 0,
 * flags are false and strings are null. Nothing here ties maxSelections to multipleChoice.
 */
public class VoteSetting {

    private String title;
    private String description;
    private int maxSelections;
    private int displayOrder;
    private boolean multipleChoice;
    private boolean voted;
    private boolean ended;
    private boolean canView;
    private boolean anonymous;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxSelections() {
        return maxSelections;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public boolean isVoted() {
        return voted;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isCanView() {
        return canView;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxSelections(int maxSelections) {
        this.maxSelections = maxSelections;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
