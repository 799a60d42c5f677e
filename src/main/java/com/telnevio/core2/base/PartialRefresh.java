/*
 * Value with no setters describing a list refresh: a Type plus an optional start position, item
 * count and payload. The one-argument constructor leaves positionStart and itemCount at 0 and
 * payload null, so only the type carries meaning. The other constructors describe a range, for
 * example start 3 and count 2 covers positions 3 and 4.
 */
package com.telnevio.core2.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PartialRefresh {
    @NonNull
    private Type type;
    private int positionStart;
    private int itemCount;
    @Nullable
    private Object payload;

    public PartialRefresh(@NonNull Type type) {
        this.type = type;
    }

    public PartialRefresh(@NonNull Type type, int positionStart, int itemCount) {
        // Same as the four-argument form with a null payload.
        this(type, positionStart, itemCount, null);
    }

    public PartialRefresh(@NonNull Type type, int positionStart, int itemCount, @Nullable Object payload) {
        this.type = type;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
        this.payload = payload;
    }

    public int getItemCount() {
        return itemCount;
    }

    @Nullable
    public Object getPayload() {
        return payload;
    }

    public int getPositionStart() {
        return positionStart;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PartialRefresh{" +
                "type=" + type +
                ", positionStart=" + positionStart +
                ", itemCount=" + itemCount +
                ", payload=" + payload +
                '}';
    }

    public enum Type {
        NOTIFY_ALL,
        NOTIFY_ITEM,
        NOTIFY_ITEM_REMOVE,
        NOTIFY_ITEM_INSERT
    }
}
