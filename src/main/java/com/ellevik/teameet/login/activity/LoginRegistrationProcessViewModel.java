/*
 * Keeps the state of the login and registration flow and tells the host activity what to show
 * through a LiveData of NavigationAction. Each step entered is pushed onto processStack.
 * showRegistrationProcess turns a step into an ADD_FRAGMENT carrying the fragment class mapped to
 * that step. For the four success steps it emits an EXIT action carrying the end action from the
 * launch params instead. clearLogin pops steps and emits POP_FRAGMENT, and onAccountLoggedIn saves
 * the account and logs the login result event. startProcess sets params and enters the
 * method-choice step.
 */
package com.ellevik.teameet.login.activity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.ellevik.teameet.login.fragment.choose.LoginRegistrationMethodChooseFragment;
import com.ellevik.teameet.login.fragment.createpwd.RegisterByCreatePwdFragment;
import com.ellevik.teameet.login.fragment.emaillogin.EmailLoginFragment;
import com.ellevik.teameet.login.fragment.resetpwd.ResetPasswordFragment;
import com.ellevik.teameet.login.fragment.verification.EmailVerificationFragment;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountManager;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import app.login.LoginHost;
import app.login.StringHolder;

import app.analytics2.AnalyticsManager;

import event.LoginSuccessEvent;

public class LoginRegistrationProcessViewModel extends ViewModel implements LoginHost {
    /**
     * Maps six of the ten steps to fragments; EmailVerificationFragment serves both the
     * registration and the forgot-password verification step. The other four steps are the success
     * steps, which end the flow, so every step is handled by exactly one of the two lists.
     */
    private Map<LoginRegistrationProcess, Class<? extends BaseLoginRegistrationFragment>> fragmentClasses
            = new HashMap<>();
    private List<LoginRegistrationProcess> successProcesses;
    private List<LoginRegistrationProcess> verificationProcesses; //可以跳过，故在回退时清除
    /**
     * Read-only view of navigationEvents for the activity; both fields point to the same object.
     */
    public LiveData<NavigationAction> navigationActions;
    private MutableLiveData<NavigationAction> navigationEvents;
    /**
     * A single StringHolder kept for the ViewModel's lifetime and returned by getLoginSession.
     */
    @NonNull
    private StringHolder processState;
    private Stack<LoginRegistrationProcess> processStack;

    private LoginRegistrationProcessParams params;

    public LoginRegistrationProcessViewModel() {
        fragmentClasses.put(LoginRegistrationProcess.LOGIN_REGISTRATION_METHOD_CHOOSE,
                LoginRegistrationMethodChooseFragment.class);
        fragmentClasses.put(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION,
                EmailVerificationFragment.class);
        fragmentClasses.put(LoginRegistrationProcess.REGISTRATION_BY_CREATE_PASSWORD,
                RegisterByCreatePwdFragment.class);
        fragmentClasses.put(LoginRegistrationProcess.EMAIL_LOGIN, EmailLoginFragment.class);
        fragmentClasses.put(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION,
                EmailVerificationFragment.class);
        fragmentClasses.put(LoginRegistrationProcess.FORGET_PASSWORD_RESET_PASSWORD,
                ResetPasswordFragment.class);

        successProcesses = new ArrayList<>();
        successProcesses.add(LoginRegistrationProcess.REGISTRATION_BY_CREATE_PASSWORD_SUCCESS);
        successProcesses.add(LoginRegistrationProcess.THIRD_PART_LOGIN_SUCCESS);
        successProcesses.add(LoginRegistrationProcess.EMAIL_LOGIN_SUCCESS);
        successProcesses.add(LoginRegistrationProcess.FORGET_PASSWORD_RESET_PASSWORD_SUCCESS);

        verificationProcesses = new ArrayList<>();
        verificationProcesses.add(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION);
        verificationProcesses.add(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION);
        navigationEvents = new MutableLiveData<>();
        navigationActions = navigationEvents;
        processState = new StringHolder();
        processStack = new Stack<>();
    }

    /**
     * Pops the top step. While the popped step is a verification step it keeps popping, and it
     * stops after the first non-verification step. Example: [CHOOSE,
     * REGISTRATION_EMAIL_VERIFICATION] loses both entries. [CHOOSE,
     * REGISTRATION_EMAIL_VERIFICATION, REGISTRATION_BY_CREATE_PASSWORD] loses only the password
     * step. An empty stack is left as it is.
     */
    private void popSkippedProcesses() {
        if (processStack.isEmpty()) {
            return;
        }

        LoginRegistrationProcess currentProcess = processStack.peek();
        if (verificationProcesses.contains(currentProcess)) {
            processStack.pop();
            popSkippedProcesses();
        } else {
            processStack.pop();
        }
    }

    /**
     * LoginHost
     */
    @Override
    public LoginRegistrationProcess getRegistrationProcess() {
        // Returns the step on top of the stack, or null before startProcess or once back steps
        // have emptied it.
        return !processStack.isEmpty() ? processStack.peek() : null;
    }

    /**
     * LoginHost
     */
    @Override
    public void setRegistrationProcess(@NonNull LoginRegistrationProcess process) {
        showRegistrationProcess(process, false);
    }

    @Override
    public void showRegistrationProcess(@NonNull LoginRegistrationProcess process,
                                              boolean ifRemoveCurrentFragmentWhenShowNextFragment) {
        FileLogger.debug("LoginRegistrationProcessViewModel",
                "navigationNext process=" + process
                        + ",ifRemoveCurrentFragmentWhenShowNextFragment=" + ifRemoveCurrentFragmentWhenShowNextFragment);
        // Checked even though the parameter is @NonNull; a null step is logged and ignored without
        // touching the stack.
        if (process == null) {
            FileLogger.error("LoginRegistrationProcessViewModel",
                    "navigationNext process is null");
            return;
        }

        // Success steps are pushed too, so getRegistrationProcess reports them after the flow
        // ends.
        processStack.push(process);
        NavigationAction navigationAction;
        if (successProcesses.contains(process)) {
            // With null params, the EXIT action carries no end action and the activity simply
            // finishes.
            ILoginRegFlowEndAction endAction = params != null
                                               ? params.getLoginRegFlowEndAction()
                                               : null;
            navigationAction = new NavigationAction(NavigationAction.Type.EXIT_LOGIN_REGISTRATION_PROCESS,
                endAction);
        } else {
            Class<? extends BaseLoginRegistrationFragment> fragmentClass =
                    fragmentClasses.get(process);
            navigationAction = new NavigationAction(
                NavigationAction.Type.ADD_FRAGMENT,
                fragmentClass,
                ifRemoveCurrentFragmentWhenShowNextFragment);
        }
        // LiveData.setValue must be called on the main thread and delivers to active observers
        // right away. For inactive observers only the latest value is kept.
        navigationEvents.setValue(navigationAction);
    }

    @Override
    public LoginRegistrationProcessParams getRegistrationParams() {
        return params;
    }

    public void startProcess(LoginRegistrationProcessParams params) {
        // Params are stored before the first step is pushed, so every later success step reads
        // them.
        this.params = params;
        setRegistrationProcess(LoginRegistrationProcess.LOGIN_REGISTRATION_METHOD_CHOOSE);
    }

    @Override
    public void clearLogin() {
        FileLogger.debug("LoginRegistrationProcessViewModel",
                "navigationPrevious");
        popSkippedProcesses();
        // Exactly one POP_FRAGMENT is emitted, however many steps popSkippedProcesses removed.
        NavigationAction navigationAction = new NavigationAction(NavigationAction.Type.POP_FRAGMENT);
        navigationEvents.setValue(navigationAction);
    }

    @Override
    public void onAccountLoggedIn(Account account, int source, String type) {
        AccountManager.saveOrUpdateAccountInfo(account, source);

        // This local params shadows the field; this.params below refers to the launch params.
        Map<String, Object> params = new HashMap<>();
        String channel = this.params != null ? this.params.getChannel() : null;
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        // The analytics value is 1 for a new registration: type email_register, or google_login
        // with getIsNew() == 1. email_login, reset_password and every other type give 0.
        int value = 0;
        if ("email_login".equals(type)
                || "reset_password".equals(type)) {
            value = 0;
        } else if ("email_register".equals(type)) {
            value = 1;
        } else if ("google_login".equals(type)
                && account.getIsNew() == 1) {
            value = 1;
        }
        params.put("value", value);
        AnalyticsManager.getService(AppAnalyticsService.class)
                .logEvent("Logic_Result_LoggedInSucceed",
                        params);

        // Only for the loginGuide channel is LoginSuccessEvent posted on the EventBus, 1000 ms
        // later through the main handler.
        if ("loginGuide".equals(channel)) {
            MainHandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LoginSuccessEvent());
                }
            }, 1000);
        }
    }

    @Override
    @NonNull
    public StringHolder getLoginSession() {
        return processState;
    }
}
