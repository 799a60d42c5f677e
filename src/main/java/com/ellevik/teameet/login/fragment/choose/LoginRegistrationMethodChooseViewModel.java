/*
 * Holds the logic behind the method-choice screen and publishes it through LiveData for the
 * fragment to render. Typed email is stored and checked for format on a 300 ms throttle. The
 * continue action asks the server whether the account exists, then moves the LoginHost to either
 * the login step or the sign-up verification step. Google sign-in goes through the auth provider
 * and then a server login. Each user action also logs an event to the LoginMethod tracker.
 * initialize must run once before the screen relies on the hint, and onCleared cancels any pending
 * check.
 */
package com.ellevik.teameet.login.fragment.choose;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import loginstate.GoogleLoginState;
import loginstate.VideoConfView;

import com.bumptech.glide.load.engine.Initializable;
import com.ellevik.teameet.analytics.feature.enumerate.LoginMethod;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.analytics.loginmethod.LoginMethodAS;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationViewModel;
import com.ellevik.teameet.thirdpartauth.AuthCallback;
import com.ellevik.teameet.thirdpartauth.AuthProviderFactory;
import com.ellevik.teameet.thirdpartauth.SignInResult;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.account.AccountRegistered;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.CreateMeetingLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

import app.account.AccountRequests;
import app.account.FirebaseLoginParams;

import app.analytics2.AnalyticsManager;

import app.callback.BusinessCallback;

import app.login.LoginHost;

import util.EmailUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginRegistrationMethodChooseViewModel extends BaseLoginRegistrationViewModel implements Initializable {

    /**
     * Last non-empty text passed to onEmailChanged; emailCheckTask reads it when it runs.
     */
    private String email;

    /**
     * Has no value until initialize sets the hint resource.
     */
    private final MutableLiveData<Integer> hintResId = new MutableLiveData<>();
    public LiveData<Integer> hintResIdLive = hintResId;

    /**
     * Starts false, so the continue button is first drawn as disabled.
     */
    private MutableLiveData<Boolean> emailValid = new MutableLiveData<>(false);
    public LiveData<Boolean> emailValidLive = emailValid;

    /**
     * Email request state: loading flag, message text and message resource id. It starts with a
     * default instance.
     */
    private MutableLiveData<VideoConfView> emailState = new MutableLiveData<>(new VideoConfView());
    public LiveData<VideoConfView> emailStateLive = emailState;

    /**
     * Same shape as emailState, plus the success flag the fragment reacts to.
     */
    private MutableLiveData<GoogleLoginState> googleState = new MutableLiveData<>(new GoogleLoginState());
    public LiveData<GoogleLoginState> googleStateLive = googleState;

    public LoginRegistrationMethodChooseViewModel(LoginHost loginHost) {
        super(loginHost);

    }

    /**
     * True while emailCheckTask is posted; further edits then only update email. One check
     * therefore runs 300 ms after the first edit and sees the latest text. For example, typing a,
     * ab, abc within 300 ms gives a single check of abc.
     */
    private boolean checkPending = false;
    private Runnable emailCheckTask = new Runnable() {
        @Override
        public void run() {
            boolean valid = isEmailLegal(email);
            // Skips setValue when validity is unchanged, so observers are not notified again.
            if(emailValid.getValue() == null || emailValid.getValue() != valid) {
                emailValid.setValue(valid);
            }
            // Cleared after the check so the next edit can post again.
            checkPending = false;
        }
    };

    private boolean isEmailLegal(String email)
    {
        return EmailUtils.isEmail(email);
    }

    private void cancelEmailCheck()
    {
        // Drops a posted task and resets the flag so later scheduling still works.
        MainHandlerUtils.getMainHandler().removeCallbacks(emailCheckTask);
        checkPending = false;
    }

    private void scheduleEmailCheck()
    {
        if(checkPending) {
            return;
        }
        MainHandlerUtils.getMainHandler().postDelayed(emailCheckTask, 300);
        checkPending = true;
    }

    public void checkAccountRegistered(@Nullable String email) {
        FileLogger.debug(tag, "checkAccountRegistered email=" + email);
        // Logged as type: 0 for empty input, 1 for an invalid address, 2 once the request is sent.
        // For example, "abc" stays 1.
        int result = 1;
        if(!TextUtils.isEmpty(email)){
            if(!isEmailLegal(email)) {
                FileLogger.debug(tag, "checkAccountRegistered email illegal");
            }else{
                // Marks the request as loading so the fragment shows its spinner until a callback
                // below replaces the state.
                emailState.setValue(new VideoConfView(true, null, 0));
                AccountRequests.checkUserExist(email, new BusinessCallback<BaseEntity<AccountRegistered>>(null, false, true, true) {

                    @Override
                    public void onEmpty(BaseEntity<AccountRegistered> rspEntity) {
                        // The response message, if any, is surfaced and the loading state ends.
                        super.onEmpty(rspEntity);
                        String message = null;
                        if(rspEntity != null) {
                            message = rspEntity.getMsg();
                        }
                        emailState.setValue(new VideoConfView(false, message, 0));
                    }

                    @Override
                    public void onBusinessSuccess(BaseEntity<AccountRegistered> model) {
                        super.onBusinessSuccess(model);
                        AccountRegistered account = model.getPayload();
                        // A success without a payload is reported as a generic request error.
                        if (account == null) {
                            emailState.setValue(new VideoConfView(false, null, R.string.tmt_common_request_error));
                            return;
                        }
                        emailState.setValue(new VideoConfView(false, null, 0));

                        // Stores the email from this call's argument, not the field tracked by
                        // onEmailChanged, in the login session before switching steps.
                        processHost.getLoginSession().setEmail(email);
                        // getExist() of 1 goes to EMAIL_LOGIN; any other value, such as 0, goes to
                        // REGISTRATION_EMAIL_VERIFICATION.
                        boolean registered = account.getExist() == 1;
                        LoginRegistrationProcess nextProcess = registered ?
                                LoginRegistrationProcess.EMAIL_LOGIN :
                                LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION;
                        processHost.setRegistrationProcess(nextProcess);
                    }


                });

                result = 2;
            }
        }else{
            FileLogger.debug(tag, "checkAccountRegistered email is empty");
            result = 0;
        }

        // Logged right after the request is started, before any reply arrives.
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("type", result);
        AnalyticsManager.getService(LoginMethodAS.class).logEvent("LoginMethod_Click_ContEmail", eventParam);
    }

    public void onEmailChanged(String email)
    {
        // Repeats of the current text are ignored; TextUtils.equals also treats two nulls as
        // equal.
        if(TextUtils.equals(this.email, email)){
            return;
        }

        this.email = email;
        scheduleEmailCheck();
    }

    public void dealEmailFocusChanged(boolean selected)
    {
        FileLogger.debug(tag, "dealEmailEditTextFocusChanged hasFocus=" + selected);

        // Gaining focus posts the same idle state the success callback uses, so the fragment hides
        // its spinner.
        if(selected) {
            emailState.setValue(new VideoConfView(false, null, 0));
        }

        // The event name follows the focus direction, and both cases are logged.
        String event = selected ? "LoginMethod_Click_ActiveEmail" : "LoginMethod_Click_HideEmail";
        AnalyticsManager.getService(LoginMethodAS.class).logSimpleEvent(event);
    }

    private FirebaseLoginParams buildThirdPartLoginRequest(@NonNull SignInResult.UserInfo userInfo){
        // The conference URI comes from the registration params and is null without them; the code
        // is read from AccountMemory.
        LoginRegistrationProcessParams params = processHost.getRegistrationParams();
        String conferenceUri = null;
        if(params != null){
            conferenceUri = params.getConferenceUri();
        }
        return new FirebaseLoginParams(userInfo.getIdToken()
                , userInfo.getDisplayName(), userInfo.getPhotoUrl(), AccountMemory.getInstance().getCode(),
                conferenceUri, userInfo.getEmail());
    }

    /**
     * value is 1 for success and 0 for failure. step is 1 for the provider sign-in stage and 2 for
     * the server login, as the callers below use it.
     */
    private void trackGoogleResult(int value, int step){
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("type", LoginMethod.GOOGLE.getValue());
        eventParam.put("value", value);
        eventParam.put("step", step);
        AnalyticsManager.getService(LoginMethodAS.class).logEvent("LoginMethod_Result_ThirdPartLogin", eventParam);
    }

    public void dealGoogleLogin(@NonNull AppCompatActivity activity) {
        FileLogger.debug(tag, "dealGoogleLogin");
        AnalyticsManager.getService(LoginMethodAS.class).logSimpleEvent("LoginMethod_Click_ContGoogle");
        // Loading on, no message, not successful, so the spinner shows while the provider runs.
        googleState.setValue(new GoogleLoginState(true, null, 0, false));
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onStart() {
                FileLogger.debug(tag, "onStart");
            }

            @Override
            public void onResult(@NonNull SignInResult result) {
                FileLogger.debug(tag, "dealGoogleLogin : google login result=" + result);
                // Only result code 0 continues; any other code reports the could-not-log-in
                // message at step 1.
                if(result.getResultCode() == 0){
                    SignInResult.UserInfo userInfo = result.getUserInfo();
                    // A successful code without user info still fails at step 1.
                    if(userInfo == null){
                        FileLogger.debug(tag, "dealGoogleLogin : userInfo is null");
                        googleState.setValue(new GoogleLoginState(false,null, R.string.tmt_login_method__couldnt_log_in_with_google, false));
                        trackGoogleResult(0, 1);
                    }else{

                        AccountRequests.loginWithFirebase(buildThirdPartLoginRequest(userInfo),  new BusinessCallback<BaseEntity<Account>>(null, false, true, true){
                            @Override
                            public void onEmpty(BaseEntity<Account> rspEntity){
                                super.onEmpty(rspEntity);
                                String message = null;
                                if(rspEntity != null){
                                    message = rspEntity.getMsg();
                                }
                                googleState.setValue(new GoogleLoginState(false, message, 0, false));
                                trackGoogleResult(0, 2);
                            }

                            @Override
                            public void onBusinessSuccess(BaseEntity<Account> model) {
                                super.onBusinessSuccess(model);
                                Account account = model.getPayload();
                                // A missing payload counts as a failed server step.
                                if(account == null) {
                                    googleState.setValue(new GoogleLoginState(false,null, R.string.tmt_common_request_error, false));
                                    trackGoogleResult(0, 2);
                                    return;
                                }

                                // The host is told about the account before the success state is
                                // posted, so the fragment's follow-up runs after that call.
                                processHost.onAccountLoggedIn(account, 3, "google_login");
                                googleState.setValue(new GoogleLoginState(false, null, 0, true));
                                trackGoogleResult(1, 2);
                            }
                        });
                    }
                }else{
                    googleState.setValue(new GoogleLoginState(false,null, R.string.tmt_login_method__couldnt_log_in_with_google, false));
                    trackGoogleResult(0, 1);
                }
            }
        };


        // Starts the provider sign-in; every outcome arrives through the callback above.
        AuthProviderFactory.getProvider().signIn(activity, "old_google", callback);

    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Removes a pending emailCheckTask so it does not run on the main handler after the model
        // is cleared.
        cancelEmailCheck();
    }

    @Override
    public void initialize() {
        LoginRegistrationProcessParams registrationParams = processHost.getRegistrationParams();
        ILoginRegFlowEndAction action = null;
        String channel = null;
        if(registrationParams != null){
            action = registrationParams.getLoginRegFlowEndAction();
            channel = registrationParams.getChannel();
        }

        // Only a CreateMeetingLoginRegFlowEndAction picks the create-meeting hint. Any other
        // action, or none when params are missing, picks the generic one.
        int resId = (action instanceof CreateMeetingLoginRegFlowEndAction) ?
                R.string.tmt_login_method__sign_up_or_log_in_to_create_meeting
                : R.string.tmt_login_method__please_select_sign_up_or_log_in_to_continue
                ;
        hintResId.setValue(resId);

        Map<String, Object> eventParam = new HashMap<>();
        // channel is null when there are no registration params.
        eventParam.put("channel", channel);
        AnalyticsManager.getService(LoginMethodAS.class).logEvent("LoginMethod_Show_Page", eventParam);
    }
}
