/*
 * Link in the leave-meeting dialog chain that asks the chain to show the login-guide dialog after
 * leaving a meeting, and starts the login flow from that dialog.
 */
package meeting.loginguide;

import leavemeeting.LeaveMeetingDialogChain;
import leavemeeting.LeaveMeetingDialogHandler;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;

import app.badge.BadgeFormatter;

/** @Description 处理访客离会后的Login弹层 */
public class LoginGuideLeaveHandler extends LeaveMeetingDialogHandler {

  @Override
  protected boolean shouldHandle(
      @NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain leaveCallback) {
    // Applies only to a recorded meeting for which isGarroFen is false, and only when the user is
    // not logged in or is a visitor.
    return meetingResult.isRecorded()
        && !meetingResult.isGarroFen()
        && (AccountMemory.getInstance().isNotLoggedIn()
            || AccountMemory.getInstance().isVisitor());
  }

  @Override
  protected void handle(
      @NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain leaveCallback) {
    leaveCallback.showDialog(LeaveMeetingDialogType.LOGIN_GUIDE);
  }

  /**
   * Starts the login process with source "loginGuide"; callbackTrigger may be null and is passed
   * on unchanged.
   */
  public void openLogin(Activity activity, @Nullable String callbackTrigger) {
    LoginRegistrationProcessParams params =
        new LoginRegistrationProcessParams("loginGuide",
            callbackTrigger);
    BadgeFormatter.startLoginProcess(activity, params);
  }
}
