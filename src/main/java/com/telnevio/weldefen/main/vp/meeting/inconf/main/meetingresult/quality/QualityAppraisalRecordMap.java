/*
 * Holds string-keyed quality appraisal records and saves the whole holder through
 * QualityAppraisalRecordStore. The map is created on first access, and saving is handed to
 * AsyncTask2's background executor.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality;

import androidx.annotation.NonNull;

import task.AsyncTask2;

import app.obvovio.QualityAppraisalRecordStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QualityAppraisalRecordMap implements Serializable {
    private static final long serialVersionUID = -4967901110079781463L;

    private Map<String, QualityAppraisalRecord> qualityAppraisalRecordMap;

    @NonNull
    public Map<String, QualityAppraisalRecord> getQualityAppraisalRecordMap() {
        // Created lazily, so the getter never returns null; if the setter installs null, the next
        // get replaces it with a new empty HashMap.
        if (qualityAppraisalRecordMap == null) {
            qualityAppraisalRecordMap = new HashMap<>();
        }
        return qualityAppraisalRecordMap;
    }

    public void setQualityAppraisalRecordMap(Map<String, QualityAppraisalRecord> qualityAppraisalRecordMap) {
        this.qualityAppraisalRecordMap = qualityAppraisalRecordMap;
    }

    /**
     * Returns Void so that the method reference can be passed to AsyncTask2.call as a task that
     * produces a value.
     */
    private Void saveToCache() {
        QualityAppraisalRecordStore.saveRecordMap(this);
        return null;
    }

    public void syncSaveToCache() {
        // The save is handed to AsyncTask2.BACKGROUND_EXECUTOR rather than run on the calling thread.
        AsyncTask2.call(this::saveToCache, AsyncTask2.BACKGROUND_EXECUTOR);
    }
}
