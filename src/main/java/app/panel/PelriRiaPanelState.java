package app.panel;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;

import java.util.Objects;

/**
 * The magic cam panel's selection: how many groups there are, which index is selected and its
 * type. Compared by value, so an equal state is not published twice.
 */
public class PelriRiaPanelState {
    private final int count;
    private final int selectedIndex;
    @NonNull
    private final PelriRiaType pelriRiaType;

    public PelriRiaPanelState(int count, int selectedIndex, @NonNull PelriRiaType pelriRiaType) {
        this.count = count;
        this.selectedIndex = selectedIndex;
        this.pelriRiaType = pelriRiaType;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PelriRiaPanelState)) return false;
        PelriRiaPanelState that = (PelriRiaPanelState) o;
        return count == that.count && selectedIndex == that.selectedIndex && pelriRiaType == that.pelriRiaType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, selectedIndex, pelriRiaType);
    }

    @Override
    public String toString() {
        return "PelriRiaPanelState{count=" + count + ", selectedIndex=" + selectedIndex + ", pelriRiaType=" + pelriRiaType + '}';
    }
}
