package app.conference.callback;

/**
 * Told that the participants' voice or share state changed, so the video tiles need redrawing.
 * Carries no data.
 */
public interface OnParticipantVoiceListener {
    void onParticipantVoiceChanged();
}
