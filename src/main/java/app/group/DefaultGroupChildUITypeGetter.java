/*
 * Reports the display style of a list row from the items given through setItems. A GroupItem is
 * reported as GROUP, a GroupChildItem reports the style assigned to it, and any other item, or a
 * position with no item, yields UNKNOWN.
 */
package app.group;

import app.recycler.ListItem;
import app.recycler.RecyclerViewAdapterUtil;

import app.util2.FileLogger;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import java.util.List;

// 默认的获取组中子Item的ui类型
public class DefaultGroupChildUITypeGetter implements GroupChildUITypeGetter {
    private List<? extends ListItem> items;

    @Override
    public void setItems(List<? extends ListItem> items) {
        this.items = items;
    }

    @Override
    public GroupChildUIType getGroupChildUIType(int localPosition) {
        // A null lookup result is logged and mapped to UNKNOWN instead of being passed on.
        ListItem item = RecyclerViewAdapterUtil.getDataByPosition(items, localPosition);
        if (item == null) {
            FileLogger.error("DefaultGroupChildUITypeGetter", "getGroupChildUIType : uiType is null");
            return GroupChildUIType.UNKNOWN;
        }

        GroupChildUIType groupChildUIType = GroupChildUIType.UNKNOWN;
        // 如果当前Item是GroupItem, 则表示其对象能包裹子GroupChild，是Parent
        if (item instanceof GroupItem) {
            groupChildUIType = GroupChildUIType.GROUP;
        } else if (item instanceof GroupChildItem) { // 数据为GroupChild子数据，根据其设置的UI类型进行处理
            groupChildUIType = ((GroupChildItem) item).getGroupChildType();
        }

        return groupChildUIType;
    }
}
