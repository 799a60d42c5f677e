/*
 * Holds one meeting's record state: the conference uri that keys the map, the numeric state and a
 * viewed flag. It is read from the server response through Gson and saved on the device as part of
 * RecordStateBeanMap.
 */
package com.telnevio.weldefen.main.vp.home.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 录制状态实体
 */
public class RecordStateBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved maps readable while the class fields stay compatible.
     */
    private static final long serialVersionUID = -6603138860967305538L;

    /**
     * 会议uri
     */
    private String conferenceUri;

    /**
     * 录制状态
     */
    @SerializedName("recordStatus")
    private int recordState;

    /**
     * 是否已读
     */
    private boolean viewed;

    public String getConferenceUri() {
        return conferenceUri;
    }

    public int getRecordState() {
        return recordState;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
