package app.group;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

import app.recycler.ListItem;

/**
 * 组中子项
 * A list item that sits inside a group and knows its place there (single, first, middle or last).
 */
public interface GroupChild extends ListItem {
    @NonNull
    GroupChildUIType getGroupChildType();

    void setGroupChildUIType(GroupChildUIType uiType);
}
