/*
 * Returns view type 0 and a null tag for any item, whatever it holds.
 */
package app.recycler;

import androidx.annotation.Nullable;

public final class RecyclerItemUtils {
    public static int getItemViewTypeValue(ListItem item) {
        return 0;
    }

    @Nullable
    public static String getItemTag(ListItem item) {
        return null;
    }
}
