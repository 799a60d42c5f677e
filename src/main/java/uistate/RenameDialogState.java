package uistate;

/**
 * Rename dialog request: show with the current file name, or hide.
 */
public class RenameDialogState {
    private final boolean show;
    private final String fileName;

    public RenameDialogState(boolean show, String fileName) {
        this.show = show;
        this.fileName = fileName;
    }

    public boolean isShow() {
        return show;
    }

    public String getFileName() {
        return fileName;
    }
}
