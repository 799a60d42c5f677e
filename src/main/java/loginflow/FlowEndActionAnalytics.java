/*
 * Maps the action that ends the login/registration flow to a fixed analytics label by testing its
 * runtime type in turn. The first matching type wins.
 */
package loginflow;

import com.telnevio.weldefen.main.data.domain.login.action.CreateMeetingLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.HomePageLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.JoinMeetingLoginRegFlowEndAction;

/**
 * Names the step that follows the login/registration flow for the analytics "next_step" value.
 */
public class FlowEndActionAnalytics {

    public static String getNextStep(ILoginRegFlowEndAction action) {
        if (action instanceof CreateMeetingLoginRegFlowEndAction) {
            return "create_meeting";
        }
        if (action instanceof JoinMeetingLoginRegFlowEndAction) {
            return "join_meeting";
        }
        if (action instanceof HomePageLoginRegFlowEndAction) {
            return "home";
        }
        // This covers any other action type, and also null, since instanceof is false for null.
        return "none";
    }
}
