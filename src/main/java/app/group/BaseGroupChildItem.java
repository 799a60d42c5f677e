/*
 * Base list item that stores the position style assigned to it within a group, so subclasses only
 * supply content. getGroupChildType returns null until setGroupChildUIType has been called, for
 * example by GroupChildUIAssigner.
 */
package app.group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recycler.BaseRecyclerItem;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

/**
 * 基础的GroupChildItem实现
 */
public abstract class BaseGroupChildItem extends BaseRecyclerItem implements GroupChildItem {
    private GroupChildUIType groupChildUIType;

    public BaseGroupChildItem(@Nullable String itemId) {
        super(itemId);
    }

    @NonNull
    @Override
    public GroupChildUIType getGroupChildType() {
        return groupChildUIType;
    }

    @Override
    public void setGroupChildUIType(GroupChildUIType uiType) {
        this.groupChildUIType = uiType;
    }
}
