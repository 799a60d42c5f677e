/*
 * Data item for a grouped recycler list. It holds a title, a key, an item type and a
 * ResultCallback of children through plain getters and setters. It implements GroupChild, so its
 * UI type, id and view type can be queried. The id and view type are not stored: RecyclerItemUtils
 * computes them from the item on each call. The UI type is assigned from outside.
 */
package group;

import androidx.annotation.NonNull;

import app.error.ResultCallback;
import app.group.GroupChild;
import app.model.StringSupplier;
import app.recycler.RecyclerItemUtils;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;

/**
 * 分组子项类
 */
public class GroupChildItem implements GroupChild, StringSupplier {
    private String title;
    private String key;
    private int itemType;
    /**
     * transient keeps this field out of Java serialization and out of Gson output. It holds null
     * until setGroupChildUIType has been called, and getGroupChildType returns it as stored.
     */
    private transient GroupChildUIType groupChildUIType;

    public ResultCallback<GroupChildItem> children;

    public ResultCallback<GroupChildItem> getChildren() {
        return children;
    }

    public int getItemType() {
        return itemType;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setChildren(ResultCallback<GroupChildItem> children) {
        this.children = children;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public GroupChildUIType getGroupChildType() {
        return groupChildUIType;
    }

    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    @Override
    public void setGroupChildUIType(GroupChildUIType groupChildUIType) {
        this.groupChildUIType = groupChildUIType;
    }
}
