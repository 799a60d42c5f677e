/*
 * Pooled value of a key and a group, with equality on both fields. obtain takes an instance from a
 * static TypedTextPool, recycle returns it and ignores null, and the pool calls reset to null both
 * fields.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import androidx.annotation.Nullable;

import com.ellevik.teameet.component.SubtitleConstant;

import java.util.Objects;

public class TypedText {

    private static final TypedTextPool pool = new TypedTextPool();

    private String key;
    private SubtitleConstant.Type.TypeGroup group;

    public static TypedText obtain() {
        return pool.obtain();
    }

    public static void recycle(@Nullable TypedText typedText) {
        if (typedText != null) {
            pool.recycle(typedText);
        }
    }

    public void reset() {
        key = null;
        group = null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroup(SubtitleConstant.Type.TypeGroup group) {
        this.group = group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TypedText typedText = (TypedText) o;
        // group is compared by reference. Two reset instances, with both fields null, are equal
        // and share a hash.
        return Objects.equals(key, typedText.key) &&
                group == typedText.group;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, group);
    }
}
