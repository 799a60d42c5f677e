/*
 * Listener with one method for each kind of peer event, such as join, leave, audio, video, screen,
 * hand raise, speaking, mute, role, kick and status changes. Every method receives the same
 * CmdEntity type, so an implementation reads the event details from that object.
 */
package meeting.listener;

import cmd.message.CmdEntity;

public interface PeerStateListener {
    void onPeerJoined(CmdEntity event);

    void onPeerLeft(CmdEntity event);

    void onPeerAudioChanged(CmdEntity event);

    void onPeerVideoChanged(CmdEntity event);

    void onPeerScreenChanged(CmdEntity event);

    void onPeerHandRaised(CmdEntity event);

    void onPeerSpeaking(CmdEntity event);

    void onPeerMuted(CmdEntity event);

    void onPeerUnmuted(CmdEntity event);

    void onPeerRoleChanged(CmdEntity event);

    void onPeerKicked(CmdEntity event);

    void onPeerStatusChanged(CmdEntity event);

}
