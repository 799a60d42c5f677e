/*
 * Per-user record for the app-rating prompt: whether the user has rated, a popup version code, and
 * how many valid meetings have been counted. Setters and the counter return this so calls can be
 * chained, and syncSaveToCache hands this object to AppQualityStorage on the background executor
 * under the given user id.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.appquality;

import app.quality.AppQualityStorage;

import task.AsyncTask2;

import java.io.Serializable;

/**
 * Passes the score unchanged to the meeting-quality handler, if one is registered under that type.
 */
public class AppQualityEvaluateRecord implements Serializable {
    private static final long serialVersionUID = 5807232389038807282L;

    private boolean isEvaluated;

    private int popupVersionCode;

    private int validMeetingTimes;

    public AppQualityEvaluateRecord() {
    }

    public int getPopupVersionCode() {
        return popupVersionCode;
    }

    public int getValidMeetingTimes() {
        return validMeetingTimes;
    }

    public boolean isEvaluated() {
        return isEvaluated;
    }

    public AppQualityEvaluateRecord setEvaluated(boolean evaluated) {
        isEvaluated = evaluated;
        return this;
    }

    public AppQualityEvaluateRecord setPopupVersionCode(int popupVersionCode) {
        this.popupVersionCode = popupVersionCode;
        return this;
    }

    private Void saveRecord(String userId) {
        AppQualityStorage.saveRecord(userId, this);
        return null;
    }

    /**
     * The save is queued on AsyncTask2's background executor rather than done on the calling
     * thread.
     */
    public void syncSaveToCache(String userId) {
        AsyncTask2.call(() -> saveRecord(userId), AsyncTask2.BACKGROUND_EXECUTOR);
    }

    /**
     * Adds one per call and does not save; persisting requires a separate syncSaveToCache.
     */
    public AppQualityEvaluateRecord updateValidMeetingTimes() {
        validMeetingTimes++;
        return this;
    }
}
