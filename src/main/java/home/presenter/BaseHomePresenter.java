package home.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.HomePageLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingActivity;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingActivity;

import app.base2.BasePresenter;
import app.util2.FileLogger;

/**
 * The actions of the home pages (visitor and logged-in): the launch action, login, create, join
 * and schedule a meeting, and the profile.
 */
public class BaseHomePresenter extends BasePresenter<HomeView> {

    public BaseHomePresenter(HomeView view) {
        super(view);
    }

    /**
     * Called each time a home page sets up its views. The home keeps no state of its own to reset
     * here; the call is only logged.
     */
    public void resetAppState(Activity activity) {
        FileLogger.debug(tag, "resetAppState : activity=" + activity);
    }

    /**
     * ACTION_JOIN_MEETING opens the join page with the conference id and user name of the params;
     * null params or ACTION_NONE only open the home.
     */
    public void checkAction(@Nullable GoHomePageParams params) {
        FileLogger.debug(tag, "checkAction : params=" + params);
        if (params == null || view == null) {
            return;
        }
        Activity activity = view.getActivity();
        if (activity == null) {
            FileLogger.warn(tag, "checkAction : activity is null");
            return;
        }
        if (params.getAction() == GoHomePageParams.ACTION_JOIN_MEETING) {
            MeetingPreviewNavigation.openJoinMeeting(activity, new NavJoinMeetingPageParams(
                    params.getConferenceId(), params.getUserName(), params.isInterviewer(), false));
        }
    }

    /**
     * Opens the login/registration flow; at its end the home is shown again.
     */
    public void login(@NonNull AppCompatActivity activity) {
        LoginRegistrationProcessHostActivity.gotoThisPage(activity, new LoginRegistrationProcessParams(
                LoginRegistrationProcessParams.ShowLoginMethodChannel.HOME, null, new HomePageLoginRegFlowEndAction()));
    }

    public void joinMeeting(Activity activity) {
        MeetingPreviewNavigation.openJoinMeeting(activity, new NavJoinMeetingPageParams());
    }

    /**
     * Creating a meeting needs a logged-in account: the action runs at once when logged in,
     * otherwise at the end of the login/registration flow.
     */
    public void createMeeting(Activity activity, @NonNull ILoginRegFlowEndAction action) {
        CheckAndGotoLoginRegistrationProcessUtil.checkAndGoto(activity,
                LoginRegistrationProcessParams.ShowLoginMethodChannel.HOME, action,
                new CheckAndGotoLoginRegistrationProcessUtil.Callback() {
                    @Override
                    public void onCheckFinished(boolean success) {
                        FileLogger.debug(tag, "createMeeting : onCheckFinished success=" + success);
                    }

                    @Override
                    public void onHideLoading() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onShowLoading(String tip) {
                        if (view != null) {
                            view.showLoading(tip);
                        }
                    }
                });
    }

    public void gotoCreateMeeting(Activity activity) {
        MeetingPreviewNavigation.openCreateMeeting(activity);
    }

    public void gotoJoinMeeting(Activity activity) {
        MeetingPreviewNavigation.openJoinMeeting(activity, new NavJoinMeetingPageParams());
    }

    public void gotoScheduleMeeting(Activity activity) {
        BookMeetingActivity.startBookMeeting(false, null, null);
    }

    public void gotoProfile(@NonNull AppCompatActivity activity) {
        GeneralSettingActivity.gotoThisPage(activity);
    }
}
