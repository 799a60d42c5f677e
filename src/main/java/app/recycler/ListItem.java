package app.recycler;

import androidx.annotation.Nullable;

/**
 * 列表条目
 * An item of a recycler list: its row id and its view type. Both default to the shared mapping in
 * RecyclerItemUtils, so an item only overrides them when it needs its own.
 */
public interface ListItem {

    @Nullable
    default String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    default int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }
}
