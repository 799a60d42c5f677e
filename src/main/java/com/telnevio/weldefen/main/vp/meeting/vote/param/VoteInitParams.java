/*
 * Carries the arguments for opening the vote window. The conference URI, meeting creator id, entry
 * channel and window type are fixed when the object is built. The vote id is the only field that
 * can change, and it is set afterwards through setVoteId. The class is Serializable so the whole
 * object can be stored under the fixed KEY name, and toString prints every field for logging.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.meeting.vote.VoteProcess;

import java.io.Serializable;

public class VoteInitParams implements Serializable {

    public static final String KEY = "VoteInitParams";

    /**
     * A fixed serialVersionUID keeps already serialized instances readable while the fields stay
     * compatible; changing the value makes objects written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6584941003538266617L;

    /**
     * 会议uri
     */
    @Nullable
    private final String conferenceUri;

    /**
     * 会议创建者Id
     */
    @NonNull
    private final String meetingCreatorId;

    /**
     * 进入渠道
     */
    @NonNull
    private final VoteChannel channel;

    /**
     * 投票窗口类型
     */
    @NonNull
    private final VoteProcess voteProcess;

    /**
     * 投票id
     */
    private String voteId;

    /**
     * The window type defaults to VoteProcess.VOTE_LIST, and the vote id stays null until
     * setVoteId is called.
     */
    public VoteInitParams(@Nullable String conferenceUri, @NonNull String meetingCreatorId, @NonNull VoteChannel channel) {
        this(conferenceUri, meetingCreatorId, channel, VoteProcess.VOTE_LIST);
    }

    public VoteInitParams(@Nullable String conferenceUri, @NonNull String meetingCreatorId, @NonNull VoteChannel channel,
                          @NonNull VoteProcess voteProcess) {
        this.conferenceUri = conferenceUri;
        this.meetingCreatorId = meetingCreatorId;
        this.channel = channel;
        this.voteProcess = voteProcess;
    }

    @NonNull
    public VoteChannel getChannel() {
        return channel;
    }

    @Nullable
    public String getConferenceUri() {
        return conferenceUri;
    }

    @NonNull
    public String getMeetingCreatorId() {
        return meetingCreatorId;
    }

    /**
     * Returns null unless setVoteId was called, because no constructor sets this field.
     */
    public String getVoteId() {
        return voteId;
    }

    @NonNull
    public VoteProcess getVoteProcess() {
        return voteProcess;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public String toString() {
        return "VoteInitParams{"
                + "conferenceUri='"
                + conferenceUri
                + '\''
                + ", meetingCreatorId='"
                + meetingCreatorId
                + '\''
                + ", channel="
                + channel
                + ", voteProcess="
                + voteProcess
                + ", voteId="
                + voteId
                + '}';
    }
}
