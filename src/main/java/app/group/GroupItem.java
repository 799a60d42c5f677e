package app.group;

import app.recycler.ListItem;

/**
 * 表示是一组数据中的Parent，即包含GroupChildItem中的Parent
 */
public interface GroupItem extends ListItem { }
