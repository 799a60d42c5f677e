package recordstate;

/**
 * One record menu entry (audio or video): its text and icon, its label, and its click.
 */
public interface RecordController {

    /**
     * Recomputes the entry's text and icon from the permission and the recorder state.
     */
    void refreshUi();

    /**
     * Recomputes the entry's label (for example the HD label shown to the host).
     */
    void refresh();

    void onRecordMenuClick();
}
