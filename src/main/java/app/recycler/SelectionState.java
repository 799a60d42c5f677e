/*
 * Pairs a list of items with a selected position. The position starts at 0 and is stored as given,
 * with no bounds check against the list.
 */
package app.recycler;

import androidx.annotation.NonNull;

import java.util.List;

public class SelectionState {
    private int position;

    @NonNull
    private final List<ListItem> items;

    public SelectionState(List<ListItem> items) {
        this.items = items;
    }

    @NonNull
    public List<ListItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
