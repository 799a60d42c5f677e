/*
 * Display callbacks through which the invite presenter hands each conference detail to the screen
 * as a single string.
 */
package app.conference.invite;

import app.base2.ViewContract;

public interface ConferenceInviteView extends ViewContract {

    void showHostName(String hostName);

    void showConferenceId(String conferenceId);

    void showPasscode(String passcode);

    void showHostAvatar(String hostAvatarUrl);

    void showInviteLink(String inviteLink);

}
