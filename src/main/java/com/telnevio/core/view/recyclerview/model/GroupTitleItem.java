/*
 * Serializable group title item that holds an optional id and a string resource for its text; its
 * view type comes from the recycler utilities, which are given the item itself.
 */
package com.telnevio.core.view.recyclerview.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import app.recycler.RecyclerItemUtils;

import app.group.GroupItem;

public abstract class GroupTitleItem implements GroupItem, Serializable {

    /**
     * Fixed value, so serialized items stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -3109045055111494421L;

    @StringRes
    private int textResId;

    @Nullable
    private String id;

    /**
     * The id defaults to null.
     */
    public GroupTitleItem(int textResId) {
        this(null, textResId);
    }

    public GroupTitleItem(@Nullable String id, @StringRes int textResId) {
        this.id = id;
        this.textResId = textResId;
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    public int getTextResId() {
        return textResId;
    }

    @Override
    public int getItemViewType() {
        // The view type is computed on each call from this instance rather than stored.
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
