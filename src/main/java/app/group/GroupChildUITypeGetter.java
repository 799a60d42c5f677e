/*
 * Contract for reporting the display style of the row at a position in a list set beforehand.
 */
package app.group;

import app.recycler.ListItem;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import java.util.List;

/**
 * 获取一组数据中，子数据的ui类型
 */
public interface GroupChildUITypeGetter {
    void setItems(List<? extends ListItem> items);

    GroupChildUIType getGroupChildUIType(int position);
}
