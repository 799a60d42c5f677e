/*
 * List row model holding an editable title and an enabled flag, with a listener the row's view
 * calls when the title changes or the anonymous switch is clicked. It reports view type 0 and
 * takes its id from RecyclerItemUtils.
 */
package listitem;

import androidx.annotation.NonNull;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class EditItem implements ListItem {
    @NonNull
    private final EditListener listener;
    private String title;
    private boolean enabled;

    /**
     * The listener is fixed for the item's lifetime, while title and enabled can change afterwards
     * through the setters.
     */
    public EditItem(String title, boolean enabled, @NonNull EditListener listener) {
        this.title = title;
        this.enabled = enabled;
        this.listener = listener;
    }

    @NonNull
    public EditListener getListener() {
        return listener;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    public interface EditListener {

        void onTitleChanged(@NonNull EditItem item, @NonNull String title);

        /**
         * 回调动作
         *
         * @param item 列表项
         */
        void onAnonymousSwitchClick(@NonNull EditItem item);
    }
}
