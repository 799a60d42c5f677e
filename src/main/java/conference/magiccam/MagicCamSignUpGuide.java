package conference.magiccam;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activity.ActivityStack;
import app.util2.FileLogger;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessHostActivity;
import com.telnevio.weldefen.main.analytics.effects.NormalLanteMexConstants;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

/**
 * The magic cam's sign-up guide for a user who is not logged in by email: it opens the
 * login/registration flow (channel in or out of a meeting) with the given end action.
 */
public class MagicCamSignUpGuide implements GuideAction {
    @NonNull
    private final NormalLanteMexConstants.ShowSignUpChannel channel;
    private final boolean inMeeting;
    @Nullable
    private final String meetingNo;
    @NonNull
    private final ILoginRegFlowEndAction action;

    public MagicCamSignUpGuide(@NonNull NormalLanteMexConstants.ShowSignUpChannel channel, boolean inMeeting,
                               @Nullable String meetingNo, @NonNull ILoginRegFlowEndAction action) {
        this.channel = channel;
        this.inMeeting = inMeeting;
        this.meetingNo = meetingNo;
        this.action = action;
    }

    /**
     * @return true when the login/registration flow was opened
     */
    @Override
    public boolean shouldGuide() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            FileLogger.warn("MagicCamSignUpGuide", "shouldGuide : no activity");
            return false;
        }
        NormalLanteMexConstants.trackShowSignUp(channel, inMeeting ? NormalLanteMexConstants.ShowSignUpType.IN : NormalLanteMexConstants.ShowSignUpType.OUT);
        String loginChannel = inMeeting ? LoginRegistrationProcessParams.ShowLoginMethodChannel.IN_MAGIC_AI : LoginRegistrationProcessParams.ShowLoginMethodChannel.OUT_MAGIC_AI;
        LoginRegistrationProcessHostActivity.gotoThisPage(activity, new LoginRegistrationProcessParams(loginChannel, meetingNo, action));
        return true;
    }
}
