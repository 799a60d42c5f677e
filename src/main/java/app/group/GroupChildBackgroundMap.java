/*
 * Maps a child's position style within a group to its card background drawable and to the
 * visibility of its divider line. Only single, first, middle and last styles have a background;
 * any other style, or null, gives 0.
 */
package app.group;

import android.view.View;

import com.telnevio.core.R;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组选项中的子选项的背景显示，根据不同的选项类型返回不同的背景Res
 */
public class GroupChildBackgroundMap {
    private static final Map<GroupChildUIType, Integer> backgroundResMap;

    static {
        backgroundResMap = new HashMap<>();
        backgroundResMap.put(GroupChildUIType.SINGLE_CHILD_ITEM, R.drawable.tmt_selector_card_single_group_bg);
        backgroundResMap.put(GroupChildUIType.CHILD_FIRST, R.drawable.tmt_selector_card_group_first_bg);
        backgroundResMap.put(GroupChildUIType.CHILD_MIDDLE, R.drawable.tmt_selector_card_group_middle_bg);
        backgroundResMap.put(GroupChildUIType.CHILD_LAST, R.drawable.tmt_selector_card_group_last_bg);
    }

    public static int getLineVisibility(GroupChildUIType groupChildUIType) {
        // Middle and last children have a row above them in the same group, so they show the line;
        // first and single children hide it.
        if (groupChildUIType == GroupChildUIType.CHILD_MIDDLE || groupChildUIType == GroupChildUIType.CHILD_LAST) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public static int getBackgroundRes(GroupChildUIType groupChildUIType) {
        if (groupChildUIType == null) {
            return 0;
        }

        // The containsKey check keeps get from returning null, which would throw a
        // NullPointerException when unboxed to int.
        if (!backgroundResMap.containsKey(groupChildUIType)) {
            return 0;
        }

        return backgroundResMap.get(groupChildUIType);
    }
}
