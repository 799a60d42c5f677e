/*
 * Models one selectable group in a list: it holds an effect type, an icon and name resource, a
 * mutable checked flag and a selection callback. Its list id and view type are both worked out by
 * RecyclerItemUtils from the item itself, so no per-instance id is stored.
 */
package com.telnevio.weldefen.main.component.pelriria.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class PelriRiaGroup implements ListItem, Serializable {
    private static final long serialVersionUID = -1758677435686429809L;

    @NonNull
    private final PelriRiaType pelriRiaType;

    @DrawableRes
    private final int iconResId;

    @StringRes
    private final int nameResId;

    /**
     * The only mutable field; setChecked changes it in place, so any list already holding this
     * item sees the new state.
     */
    private boolean checked;

    @NonNull
    private final Callback callback;

    public PelriRiaGroup(@NonNull PelriRiaType pelriRiaType,
                         @DrawableRes int iconResId,
                         @StringRes int nameResId,
                         boolean checked,
                         @NonNull Callback callback) {
        this.pelriRiaType = pelriRiaType;
        this.iconResId = iconResId;
        this.nameResId = nameResId;
        this.checked = checked;
        this.callback = callback;
    }

    @NonNull
    public Callback getCallback() {
        return callback;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * May be null, as annotated, because the tag comes from RecyclerItemUtils rather than a stored
     * value.
     */
    @Nullable
    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    @NonNull
    public PelriRiaType getPelriRiaType() {
        return pelriRiaType;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Receives the adapter position together with the chosen group.
     */
    public interface Callback {
        void onGroupSelected(int position, @NonNull PelriRiaGroup group);
    }
}
