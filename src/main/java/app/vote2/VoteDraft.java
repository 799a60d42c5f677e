package app.vote2;

/**
 * Draft text plus two independent flags; nothing links showDelete and showEdit, and title is null
 * until set.
 */
public class VoteDraft {

    private String title;
    private boolean showDelete;
    private boolean showEdit;

    public String getTitle() {
        return title;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
