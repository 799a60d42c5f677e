/*
 * List item carrying a style that says where it sits in its group, set by an assigner and read
 * back by the style getter.
 */
package app.group;

import androidx.annotation.NonNull;

import app.recycler.ListItem;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

/**
 * 组中子Item
 * 普通样式用在一组单独展示数据中
 * 一组数据中，第一条和最后一条需要区分化显示，中间数据展示内容使用一样的
 */
public interface GroupChildItem extends ListItem {
    @NonNull
    GroupChildUIType getGroupChildType();// 组中子Item类型

    void setGroupChildUIType(GroupChildUIType uiType);
}
