package app.vote2;

/**
 * Draft text plus two independent flags; nothing links submitted and edited, and content is null
 * until set.
 */
public class VoteDraft {

    private String content;
    private boolean submitted;
    private boolean edited;

    public String getContent() {
        return content;
    }

    public boolean isEdited() {
        return edited;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
