package callback;

/**
 * Called when any wheel of a time picker changes its selection.
 */
public interface OnTimeChangedListener {
    void onTimeChanged();
}
