package confirmdialog;

/**
 * A confirm dialog with a checkbox: whether it shows, its title and message, the two button texts,
 * the checkbox text, and the listener the confirm button calls with the checkbox choice.
 */
public class ConfirmDialogData {

    public interface ToggleListener {
        void onToggle(boolean checked);
    }

    private final boolean show;
    private final String title;
    private final String msg;
    private final String leftBtnText;
    private final String rightBtnText;
    private final String checkBoxText;
    private final ToggleListener toggleListener;

    public ConfirmDialogData(boolean show) {
        this(show, null, null, null, null, null, null);
    }

    public ConfirmDialogData(boolean show, String title, String msg, String leftBtnText,
            String rightBtnText, String checkBoxText, ToggleListener toggleListener) {
        this.show = show;
        this.title = title;
        this.msg = msg;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.checkBoxText = checkBoxText;
        this.toggleListener = toggleListener;
    }

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public ToggleListener getToggleListener() {
        return toggleListener;
    }
}
