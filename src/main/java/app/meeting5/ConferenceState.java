package app.meeting5;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

/**
 * There are no setters. A changed conference state needs a new instance.
 */
public class ConferenceState {
    private String conferenceId;
    private ConferencePojo conference;
    private boolean videoOn;
    private boolean audioOn;
    
    /**
     * The argument order is audio flag first and video flag last, so the two booleans can be
     * swapped without any compile error.
     */
    public ConferenceState(boolean audioOn, String conferenceId, ConferencePojo conference, boolean videoOn) {
        this.audioOn = audioOn;
        this.conferenceId = conferenceId;
        this.conference = conference;
        this.videoOn = videoOn;
    }
    
    public ConferencePojo getConference() {
        return conference;
    }
    
    public String getConferenceId() {
        return conferenceId;
    }
    
    public boolean isVideoOn() {
        return videoOn;
    }
    
    public boolean isAudioOn() {
        return audioOn;
    }
}
