package state;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;

import java.util.Objects;

/**
 * What the generate button shows: the generate state, its description and whether the icon and
 * the description are visible. Compared by value so that an equal state skips the redraw.
 */
public class GenerateViewState {
    @NonNull
    private final StartGenerateUIState.State state;
    @NonNull
    private final String desc;
    private final boolean iconVisible;
    private final boolean descVisible;

    /**
     * The button before any generate state arrives: inactive, no text, icon and description shown.
     */
    public GenerateViewState() {
        this(StartGenerateUIState.State.INACTIVE, "", true, true);
    }

    public GenerateViewState(@NonNull StartGenerateUIState.State state, @NonNull String desc, boolean iconVisible, boolean descVisible) {
        this.state = state;
        this.desc = desc;
        this.iconVisible = iconVisible;
        this.descVisible = descVisible;
    }

    @NonNull
    public StartGenerateUIState.State getState() {
        return state;
    }

    @NonNull
    public String getDesc() {
        return desc;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isDescVisible() {
        return descVisible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GenerateViewState)) return false;
        GenerateViewState that = (GenerateViewState) o;
        return iconVisible == that.iconVisible && descVisible == that.descVisible && state == that.state && desc.equals(that.desc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, desc, iconVisible, descVisible);
    }

    @Override
    public String toString() {
        return "GenerateViewState{state=" + state + ", desc='" + desc + "', iconVisible=" + iconVisible + ", descVisible=" + descVisible + '}';
    }
}
