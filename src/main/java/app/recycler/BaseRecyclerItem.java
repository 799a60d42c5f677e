/*
 * Base list item holding a nullable id plus an optional predicate and consumer that can be
 * attached to it. All three are plain mutable fields with no validation.
 */
package app.recycler;

import androidx.annotation.Nullable;

import app.recycler.function.ItemConsumer;
import app.recycler.function.ItemPredicate;

public abstract class BaseRecyclerItem implements ListItem {
    @Nullable
    private String id;
    @Nullable
    private ItemPredicate itemPredicate;
    @Nullable
    private ItemConsumer itemConsumer;

    public BaseRecyclerItem(@Nullable String id) {
        this.id = id;
    }

    /**
     * Delegates to RecyclerItemUtils, which returns 0 for every item, so subclasses share view
     * type 0 unless they override this method.
     */
    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public ItemPredicate getItemPredicate() {
        return itemPredicate;
    }

    public void setItemPredicate(@Nullable ItemPredicate itemPredicate) {
        this.itemPredicate = itemPredicate;
    }

    @Nullable
    public ItemConsumer getItemConsumer() {
        return itemConsumer;
    }

    public void setItemConsumer(@Nullable ItemConsumer itemConsumer) {
        this.itemConsumer = itemConsumer;
    }
}
