/*
 * Immutable vote payload. Unlike the waiting-room payloads, the caller supplies the type string,
 * which goes straight to BasePayload. The conference URI and vote id are stored once and only read
 * through getters.
 */
package com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.connection.biz.entity.BasePayload;

public class VotePayload extends BasePayload {
    private static final long serialVersionUID = 8888761934861059650L;
    @NonNull
    private final String conferenceUri;
    @NonNull
    private final String voteId;


    public VotePayload(@NonNull String extType, @NonNull String conferenceUri, @NonNull String voteId) {
        super(extType);
        this.conferenceUri = conferenceUri;
        this.voteId = voteId;
    }

    @NonNull
    public String getConferenceUri() {
        return conferenceUri;
    }

    @NonNull
    public String getVoteId() {
        return voteId;
    }
}
