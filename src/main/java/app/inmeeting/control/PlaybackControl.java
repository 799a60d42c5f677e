package app.inmeeting.control;

import app.base2.ViewContract;

/**
 * The participant page as MeetingControlViewModel drives it: the host or member bar, the
 * mute-everyone controls, the more button and the meeting control panel.
 */
public interface PlaybackControl extends ViewContract {

    /**
     * Shows the host operate bar (and hides the member bar).
     */
    void showHostControls();

    /**
     * Shows the ordinary participant bar (and hides the host bar).
     */
    void showMemberControls();

    /**
     * Visibility of the member's hand-up controls, shown while everyone is muted by the host.
     */
    void setMemberForceMutedVisibility(int visibility);

    /**
     * Visibility of the host's mute-everyone button.
     */
    void setNormalMuteVisibility(int visibility);

    /**
     * Checked state of the host's mute-everyone button.
     */
    void setForceMuted(boolean forceMuted);

    /**
     * Visibility of the host's unmute-everyone button.
     */
    void setForceMutedVisibility(int visibility);

    void setOperateMoreVisible(boolean visible);

    /**
     * Opens the meeting control panel on its waiting room.
     */
    void openWaitingRoom();

    /**
     * The waiting room was turned off: the control panel is refreshed.
     */
    void onMeetingControlDisabled();
}
