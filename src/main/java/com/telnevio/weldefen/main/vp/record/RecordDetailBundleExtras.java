/*
 * Carries the values needed to open a record detail screen as one Serializable object, stored in a
 * Bundle under RECORD_DETAIL_BUNDLE_EXTRAS. The record id is the only field kept non-null, and the
 * no-argument constructor sets it to an empty string; the other fields may be null, and only the
 * channel can change after construction.
 */
package com.telnevio.weldefen.main.vp.record;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.RecordFileDetail;

import java.io.Serializable;

public class RecordDetailBundleExtras implements Serializable {

    public static final String RECORD_DETAIL_BUNDLE_EXTRAS = "RecordDetailBundleExtras";

    /**
     * Kept fixed so that serialized copies still match the class as long as its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4809614732087175855L;

    private String channel;
    private String conferenceUri;
    @NonNull
    private String recordId;
    private String recordUUID;
    /**
     * Optional; the four-argument constructor leaves it null.
     */
    private RecordFileDetail recordItemDetail;

    public RecordDetailBundleExtras() {
        recordId = "";
    }

    public RecordDetailBundleExtras(String channel, String conferenceUri, @NonNull String recordId, String recordUUID) {
        this(channel, conferenceUri, recordId, recordUUID, null);
    }

    public RecordDetailBundleExtras(String channel, String conferenceUri, @NonNull String recordId, String recordUUID, RecordFileDetail recordItemDetail) {
        this.channel = channel;
        this.conferenceUri = conferenceUri;
        this.recordId = recordId;
        this.recordUUID = recordUUID;
        this.recordItemDetail = recordItemDetail;
    }

    public String getChannel() {
        return channel;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    @NonNull
    public String getRecordId() {
        return recordId;
    }

    public RecordFileDetail getRecordItemDetail() {
        return recordItemDetail;
    }

    public String getRecordUUID() {
        return recordUUID;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
