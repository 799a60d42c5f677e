/*
 * Wraps the conference-uri-to-bean map so the whole map can be saved on the device through
 * RecordStateStore as one Serializable object.
 */
package com.telnevio.weldefen.main.vp.home.history;

import androidx.annotation.NonNull;

import bolts.Task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import recordstate.RecordStateStore;

public class RecordStateBeanMap implements Serializable {

    private static final long serialVersionUID = 3737816395807559037L;

    /**
     * Built lazily by the getter, so it stays null after loading until first accessed.
     */
    private Map<String, RecordStateBean> mRecordStateBeanMap;

    private Void saveToCacheTask() {
        RecordStateStore.saveStateMap(this);
        return null;
    }

    @NonNull
    public Map<String, RecordStateBean> getRecordStateBeanMap() {
        if (mRecordStateBeanMap == null) {
            mRecordStateBeanMap = new HashMap<>();
        }
        return mRecordStateBeanMap;
    }

    /**
     * 同步到缓存
     */
    public void syncSaveToCache() {
        // Despite the name, the save runs on the background executor and the call returns before
        // it ends.
        Task.call(() -> saveToCacheTask(), Task.BACKGROUND_EXECUTOR);
    }
}
