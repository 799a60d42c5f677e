package app.meeting5;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

/**
 * There are no setters. A changed conference state needs a new instance.
 */
public class ConferenceState {
    private boolean fromInvite;
    private String nickname;
    private ConferencePojo conference;
    private boolean fromWaitingRoom;
    
    /**
     * Built by the join page from the invite flag, the nickname the user joins with, the joined
     * conference and whether the join came from a waiting-room approval.
     */
    public ConferenceState(boolean fromInvite, String nickname, ConferencePojo conference, boolean fromWaitingRoom) {
        this.fromInvite = fromInvite;
        this.nickname = nickname;
        this.conference = conference;
        this.fromWaitingRoom = fromWaitingRoom;
    }
    
    public ConferencePojo getConference() {
        return conference;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public boolean isFromWaitingRoom() {
        return fromWaitingRoom;
    }
    
    public boolean isFromInvite() {
        return fromInvite;
    }
}
