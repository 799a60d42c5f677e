/*
 * Immutable list row model with a selected flag and a click callback, reported as view type 2 with
 * an id taken from RecyclerItemUtils.
 */
package listitem;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class SwitchItem2 implements ListItem {
    @NonNull
    private final ClickCallback action;
    /**
     * Fixed at construction, so a different state needs a new item.
     */
    private final boolean selected;

    public SwitchItem2(boolean selected, @NonNull ClickCallback action) {
        this.selected = selected;
        this.action = action;
    }

    @NonNull
    public ClickCallback getAction() {
        return action;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    public interface ClickCallback {
        void onClick();
    }
}
