/*
 * Marks each GroupChildItem in a group list by position. A lone item becomes SINGLE_CHILD_ITEM;
 * otherwise index 0 is CHILD_FIRST, the last index CHILD_LAST and every other index CHILD_MIDDLE.
 * Items that are not GroupChildItem are skipped but still count as positions.
 */
package app.group;

import app.recycler.ListItem;

import app.util2.CollectionUtils;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import java.util.List;

/**
 * 分配组内子类显示中类型
 */
public class GroupChildUIAssigner {
    /**
     * 分配子项类型，达到不同的显示效果或者不同的显示UI
     *
     * @param items 子项集合
     */
    public static void assignChildTypes(List<? extends ListItem> items) {
        // A null or empty list leaves nothing to assign.
        if (!CollectionUtils.isListNotEmpty(items)) {
            return;
        }

        int size = CollectionUtils.listSize(items);
        int maxIndex = size - 1;
        // 分配子类型
        if (size == 1) { // 如果列表只有一条数据，则为完整的
            ListItem item = items.get(0);
            if (item instanceof GroupChildItem) {
                ((GroupChildItem) item).setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM);
            }
            return;
        }

        GroupChildUIType groupChildUIType = null;
        for (int i = 0; i < size; i++) {
            // For example, four items get FIRST, MIDDLE, MIDDLE, LAST, and two items get FIRST,
            // LAST.
            groupChildUIType = i == 0 ? GroupChildUIType.CHILD_FIRST : i == maxIndex ? GroupChildUIType.CHILD_LAST : GroupChildUIType.CHILD_MIDDLE;
            ListItem item = items.get(i);
            if (item instanceof GroupChildItem) {
                ((GroupChildItem) item).setGroupChildUIType(groupChildUIType);
            }
        }
    }
}
