/*
 * Turns a routing URI into a conference join for the view and opens the home screen on request.
 * parseUri reports either an error or the parsed join data to the view; canJumpMainPage refuses
 * navigation while the media engine is active, and gotoMainPage starts HomeActivity with the join
 * parameters.
 */
package app.home.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base2.BasePresenter;
import app.conference.ConferenceMemory;
import app.util2.FileLogger;

import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.vp.home.HomeActivity;

public class HomeRoutePresenter extends BasePresenter<HomeRouteView> {
    public HomeRoutePresenter(HomeRouteView view) {
        super(view);
    }

    public boolean canJumpMainPage(Context context) {
        // context is not read; the answer depends only on the shared conference memory.
        boolean isInConference = ConferenceMemory.getInstance().getMediaEngine().isActive();
        FileLogger.debug(tag, "checkCanJumpMainPage isInConference=" + isInConference);
        return !isInConference;
    }

    public void gotoMainPage(Context context, String conferenceId, String userName, boolean isInterviewer) {
        FileLogger.debug(tag, "gotoMainPageWithConferenceId conferenceId=" + conferenceId);
        final GoHomePageParams params = new GoHomePageParams(1);
        params.setConferenceId(conferenceId);
        params.setUserName(userName);
        params.setInterviewer(isInterviewer);
        HomeActivity.start(context, params);
    }

    public void parseUri(Context context, @NonNull Uri uri) {
        FileLogger.debug(tag, "parseUri uri=" + uri);
        final String conferenceId = uri.getQueryParameter("conf_id");
        final String userName = uri.getQueryParameter("user_name");
        // An absent isInterviewer parameter reads as false.
        final boolean isInterviewer = uri.getBooleanQueryParameter("isInterviewer", false);
        // Only conf_id is required: null or empty reports an error, while a missing user_name
        // passes on as null.
        if (TextUtils.isEmpty(conferenceId)) {
            // Both view calls are guarded because view may be null.
            if (view != null) {
                view.onRouteError("parseUri conferenceId is null>error!");
            }
            return;
        }
        if (view != null) {
            view.onJoinConference(conferenceId, userName, isInterviewer);
        }
    }
}
