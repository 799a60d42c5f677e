/*
 * Immutable state holding one flag. The no-argument constructor starts it inactive. equals and
 * hashCode compare only that flag.
 */
package uistate;

import androidx.annotation.NonNull;

/**
 * UI state of the magic camera's stop button: active exactly while an effect is applied.
 */
public class StopButtonState {
    private final boolean active;

    public StopButtonState() {
        this(false);
    }

    public StopButtonState(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StopButtonState)) return false;
        return active == ((StopButtonState) o).active;
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, consistent with equals.
        return active ? 1 : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "StopButtonState{active=" + active + "}";
    }
}
