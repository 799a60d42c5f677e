/*
 * Immutable value holding what the access-request review page should show. equals and hashCode
 * both cover all three fields, so two states built from the same arguments compare equal and hash
 * alike.
 */
package audit;

import androidx.annotation.StringRes;

/**
 * What the access-request review page shows: the approve/deny buttons, or the result text.
 */
public class AuditUiState {
    private final boolean actionVisible;
    private final boolean stateVisible;
    /**
     * A string resource id, not text.
     */
    @StringRes
    private final int stateText;

    public AuditUiState(boolean actionVisible, boolean stateVisible, @StringRes int stateText) {
        this.actionVisible = actionVisible;
        this.stateVisible = stateVisible;
        this.stateText = stateText;
    }

    public boolean isActionVisible() {
        return actionVisible;
    }

    public boolean isStateVisible() {
        return stateVisible;
    }

    @StringRes
    public int getStateText() {
        return stateText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuditUiState)) return false;
        AuditUiState that = (AuditUiState) o;
        return actionVisible == that.actionVisible && stateVisible == that.stateVisible && stateText == that.stateText;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31. For example, true, false and a stateText of 5 give
        // 1, then 31*1+0=31, then 31*31+5=966.
        int result = actionVisible ? 1 : 0;
        result = 31 * result + (stateVisible ? 1 : 0);
        return 31 * result + stateText;
    }
}
