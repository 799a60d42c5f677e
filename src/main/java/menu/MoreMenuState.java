package menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.more.MoreMenuType;

import java.util.List;

import moremenu.MoreMenuInfo;

/**
 * A request to show the record "more" menu with the given content, or to hide it.
 */
public class MoreMenuState extends MoreMenuInfo {
    private final boolean show;

    public MoreMenuState(boolean show, @DrawableRes int logoResId, String recordName, String startTime, @NonNull List<MoreMenuType> menuTypes) {
        super(logoResId, recordName, startTime, menuTypes);
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
