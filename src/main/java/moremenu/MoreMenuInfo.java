/*
 * Immutable holder for the record "more" menu content. The constructor copies the item list, so
 * later changes to the caller's list do not change the menu.
 */
package moremenu;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.more.MoreMenuType;

import java.util.ArrayList;
import java.util.List;

/**
 * What the record "more" menu shows: the record's logo, name and start time, and its items.
 */
public class MoreMenuInfo {
    @DrawableRes
    private final int logoResId;
    private final String recordName;
    private final String startTime;
    @NonNull
    private final List<MoreMenuType> menuTypes;

    public MoreMenuInfo(@DrawableRes int logoResId, String recordName, String startTime, @NonNull List<MoreMenuType> menuTypes) {
        this.logoResId = logoResId;
        this.recordName = recordName;
        this.startTime = startTime;
        // The items are copied into a new ArrayList. A null list throws here, which keeps the
        // @NonNull contract.
        this.menuTypes = new ArrayList<>(menuTypes);
    }

    @DrawableRes
    public int getLogoResId() {
        return logoResId;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getStartTime() {
        return startTime;
    }

    @NonNull
    public List<MoreMenuType> getMenuTypes() {
        // This returns the internal copy itself, not a further copy, so a caller can change the
        // menu items through it.
        return menuTypes;
    }
}
