/*
 * Receives route parsing results: a conference join request or an error message.
 */
package app.home.route;

import app.base2.ViewContract;

public interface HomeRouteView extends ViewContract {

    void onJoinConference(String conferenceId, String userName, boolean isInterviewer);

    void onRouteError(String message);
}
