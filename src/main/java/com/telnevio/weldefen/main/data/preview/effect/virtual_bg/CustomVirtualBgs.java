/*
 * Wraps the list of custom virtual-background items in one serializable object and saves the whole
 * wrapper through CustomObdeFenStore on a background executor. The list is created on first read,
 * so callers never get null, and the setter returns this for chaining.
 */
package com.telnevio.weldefen.main.data.preview.effect.virtual_bg;

import androidx.annotation.NonNull;

import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;

import task.AsyncTask2;
import app.obdefen.CustomObdeFenStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义背景列表包装BO
 */
public class CustomVirtualBgs implements Serializable {

    private static final long serialVersionUID = -5672826494599340661L;

    private List<ObdeFenItem> obdeFenItemList;

    /**
     * Returns Void so it can be handed to AsyncTask2.call as a value-returning task.
     */
    private Void saveToCache() {
        CustomObdeFenStore.saveCustomVirtualBgs(this);
        return null;
    }

    @NonNull
    public List<ObdeFenItem> getObdeFenItemList() {
        // A deserialized or new instance can hold null here; storing the empty list means items
        // added to the returned list stay in this object and are saved with it.
        if (obdeFenItemList == null) {
            obdeFenItemList = new ArrayList<>();
        }

        return obdeFenItemList;
    }

    public CustomVirtualBgs setObdeFenItemList(List<ObdeFenItem> obdeFenItemList) {
        this.obdeFenItemList = obdeFenItemList;
        return this;
    }

    public void syncSaveToCache() {
        // Returns at once and the save runs later on AsyncTask2.BACKGROUND_EXECUTOR, so list edits
        // made after this call may or may not be included.
        AsyncTask2.call(
                this::saveToCache,
                AsyncTask2.BACKGROUND_EXECUTOR
        );
    }
}
