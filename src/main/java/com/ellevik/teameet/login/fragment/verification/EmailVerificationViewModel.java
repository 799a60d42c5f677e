/*
 * Holds the state of the email code step for two flows, registration and forgotten password, and
 * keys all per-flow data by the host's current LoginRegistrationProcess. initialize must run
 * first: it stores currentProcess and publishes the session email. After that, generateVerifyCode
 * requests a code of the type mapped to that process. verifyEmailCode checks the entered code and,
 * on success, moves the host to the mapped next process. The remaining methods log analytics
 * events or clear a shown error. Results reach the fragment through sendCodeResult and
 * verifyState.
 */
package com.ellevik.teameet.login.fragment.verification;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.analytics.resetveri.ResetVeriAS;
import com.ellevik.teameet.login.analytics.signupveri.SignupVeriAS;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationViewModel;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.retrofit.request.login.EmailVerifyCodeType;

import app.account.AccountRequests;

import app.analytics2.AnalyticsManager;
import app.analytics2.BaseAnalyticsTracker;

import app.callback.BusinessCallback;

import app.login.LoginHost;

import app.ui.state.GenerateEmailVerifyCodeUiState;
import app.ui.state.VerifyEmailCodeUiState;

import app.util2.FileLogger;

import eventnames.EventNames;

import java.util.HashMap;
import java.util.Map;

public class EmailVerificationViewModel extends BaseLoginRegistrationViewModel {

    private final MutableLiveData<String> emailLiveData;
    public LiveData<String> email;

    /**
     * Null until initialize runs. Every lookup below is keyed by it, so a process outside the two
     * mapped ones gets null from each map.
     */
    private LoginRegistrationProcess currentProcess;
    private final Map<LoginRegistrationProcess, EmailVerifyCodeType> verifyCodeTypes = new HashMap<>();
    private final Map<LoginRegistrationProcess, Class<? extends BaseAnalyticsTracker>> verifyActivities;
    private final Map<LoginRegistrationProcess, String> verifyLogTags;
    private Map<LoginRegistrationProcess, LoginRegistrationProcess> nextProcesses;

    private MutableLiveData<GenerateEmailVerifyCodeUiState> sendCodeLiveData;
    public LiveData<GenerateEmailVerifyCodeUiState> sendCodeResult;

    private MutableLiveData<VerifyEmailCodeUiState> verifyStateLiveData;
    public LiveData<VerifyEmailCodeUiState> verifyState;

    public EmailVerificationViewModel(LoginHost loginHost) {
        super(loginHost);

        // The four maps share the same two keys. For example, FORGET_PASSWORD_EMAIL_VERIFICATION
        // maps to the same-named code type, the ResetVeriAS tracker, the tag "ResetVeri" and the
        // next process FORGET_PASSWORD_RESET_PASSWORD.
        verifyCodeTypes.put(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION, EmailVerifyCodeType.REGISTRATION_EMAIL_VERIFICATION);
        verifyCodeTypes.put(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION, EmailVerifyCodeType.FORGET_PASSWORD_EMAIL_VERIFICATION);
        verifyActivities = new HashMap<>();
        verifyActivities.put(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION, SignupVeriAS.class);
        verifyActivities.put(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION, ResetVeriAS.class);
        verifyLogTags = new HashMap<>();
        verifyLogTags.put(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION, "SignupVeri");
        verifyLogTags.put(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION, "ResetVeri");
        nextProcesses = new HashMap<>();
        nextProcesses.put(LoginRegistrationProcess.REGISTRATION_EMAIL_VERIFICATION, LoginRegistrationProcess.REGISTRATION_BY_CREATE_PASSWORD);
        nextProcesses.put(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION, LoginRegistrationProcess.FORGET_PASSWORD_RESET_PASSWORD);
        // Both state streams start from default objects, so getValue is non-null from the start.
        // onVerifyCodeDeleted relies on this to read fields without a null check.
        sendCodeLiveData = new MutableLiveData<>(new GenerateEmailVerifyCodeUiState());
        sendCodeResult = sendCodeLiveData;
        verifyStateLiveData = new MutableLiveData<>(new VerifyEmailCodeUiState());
        verifyState = verifyStateLiveData;

        emailLiveData = new MutableLiveData<>();
        email = emailLiveData;
    }

    /**
     * value is 1 after a successful verification and 0 after a failure. Nothing is logged while
     * there is no current process.
     */
    private void logVerifyResult(int value) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        if (currentProcess != null) {
            AnalyticsManager.getService(getAnalyticsClass(currentProcess)).
                    logEvent(EventNames.veriCodeResultEvent(getLogTag(currentProcess)), map);
        }

    }

    /**
     * 根据当前流程得到对应的分析类
     */
    private Class<? extends BaseAnalyticsTracker> getAnalyticsClass(@NonNull LoginRegistrationProcess process) {
        return verifyActivities.get(process);
    }

    /**
     * 根据当前流程得到埋点事件名前缀
     *
     * @param process 登陆流程
     * @return 对应流程的事件名前缀
     */
    private String getLogTag(@NonNull LoginRegistrationProcess process) {
        return verifyLogTags.get(process);
    }


    /**
     * 当验证码被删除时触发
     */
    public void onVerifyCodeDeleted() {
        FileLogger.debug(tag, "dealOnVerifyCodeDeleted");

        VerifyEmailCodeUiState state = verifyStateLiveData.getValue();
        // A cleared state is posted only when an error is shown, by text or by resource id, so a
        // run of deletions posts at most once.
        if (!TextUtils.isEmpty(state.getErrorMessage()) || state.getErrorMsgResId() != 0) {
            verifyStateLiveData.setValue(new VerifyEmailCodeUiState(false, null, 0));
        }
    }

    public void generateVerifyCode(boolean firstTime) {
        FileLogger.debug(tag, "generateEmailVerifyCode : simulate=" + firstTime);

        // 除第一次发送外，用户点击就是为了重发邮箱验证码，埋点记录一下
        if (!firstTime) {
            // A resend tap is logged only for a known process. Whether a code is actually
            // requested depends on the code type lookup below.
            LoginRegistrationProcess process = currentProcess;
            if (process != null) {
                AnalyticsManager.getService(getAnalyticsClass(process)).logSimpleEvent(EventNames.resendClickEvent(getLogTag(process)));
            }
        }

        String email = processHost.getLoginSession().getEmail();
        // With currentProcess null or unmapped, HashMap.get returns null, so no request is sent
        // and no state is posted.
        EmailVerifyCodeType emailVerifyCodeType = verifyCodeTypes.get(currentProcess);
        if (emailVerifyCodeType == null) {
            FileLogger.debug(tag, "generateEmailVerifyCode emailVerifyCodeType is null");
            return;
        }
        AccountRequests.sendEmailVerifyCode(email, emailVerifyCodeType,
                new BusinessCallback<BaseEntity<Object>>(null, false, true, true) {
                    @Override
                    public void onFailure(BaseEntity<Object> baseEntity) {
                        super.onFailure(baseEntity);
                        // A failure publishes the server message for the fragment to toast. A
                        // success publishes a state with no message, which shows nothing.
                        String errorMsg = baseEntity != null ? baseEntity.getMsg() : null;
                        sendCodeLiveData.setValue(new GenerateEmailVerifyCodeUiState(errorMsg, 0));
                    }

                    @Override
                    public void onSuccess(BaseEntity<Object> baseEntity) {
                        super.onSuccess(baseEntity);
                        sendCodeLiveData.setValue(new GenerateEmailVerifyCodeUiState(null, 0));
                    }
                });
    }

    /**
     * 当codeEdittext验证码输入区域被点击时触发
     */
    public void onCodeInputClicked() {
        if (currentProcess != null) {
            AnalyticsManager.getService(getAnalyticsClass(currentProcess)).logSimpleEvent(EventNames.activeCodeEvent(getLogTag(currentProcess)));
        }
    }

    public void onCodeInputHidden() {
        if (currentProcess != null) {
            AnalyticsManager.getService(getAnalyticsClass(currentProcess)).logSimpleEvent(EventNames.hideCodeEvent(getLogTag(currentProcess)));
        }
    }

    public void verifyEmailCode(@NonNull String verifyCode) {
        FileLogger.debug(tag, "verifyEmailCode");
        String email = processHost.getLoginSession().getEmail();

        // A fresh state replaces any earlier error before the request is sent. The callbacks below
        // post the next state.
        verifyStateLiveData.setValue(new VerifyEmailCodeUiState(true, null, 0));
        AccountRequests.verifyEmailCode(email, verifyCode,
                new BusinessCallback<BaseEntity<Object>>(null, false, true, true) {
                    @Override
                    public void onFailure(BaseEntity<Object> baseEntity) {
                        super.onFailure(baseEntity);
                        // status stays 0 when no entity arrives, so only a response that carries
                        // status 2004 clears the host's login.
                        int status = 0;
                        String errorMsg = null;
                        if (baseEntity != null) {
                            status = baseEntity.getStatus();
                            errorMsg = baseEntity.getMsg();
                        }
                        verifyStateLiveData.setValue(new VerifyEmailCodeUiState(false, errorMsg, 0));

                        // For 2004 the message is toasted here as well as published in the state
                        // above, and the host's login is cleared.
                        if (status == 2004) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShort(errorMsg);
                            }
                            processHost.clearLogin();
                        }
                        // 验证邮箱结果
                        logVerifyResult(0);
                    }

                    @Override
                    public void onSuccess(BaseEntity<Object> baseEntity) {
                        super.onSuccess(baseEntity);
                        // 验证邮箱结果
                        logVerifyResult(1);
                        // The result is logged before a state with no error is posted, which
                        // clears the inline error before the host moves on.
                        verifyStateLiveData.setValue(new VerifyEmailCodeUiState(false, null, 0));

                        // The next step comes from nextProcesses; for example,
                        // REGISTRATION_EMAIL_VERIFICATION leads to
                        // REGISTRATION_BY_CREATE_PASSWORD. With no mapping, the error is logged
                        // and the screen stays where it is.
                        LoginRegistrationProcess nextProcess = nextProcesses.get(currentProcess);
                        if (nextProcess == null) {
                            FileLogger.error(tag, "verifyEmailCode onSuccess nextProcess is null");
                            return;
                        }
                        processHost.showRegistrationProcess(nextProcess,true);

                    }
                });
    }

    public void initialize() {
        // The process is read once; later changes on the host do not reach currentProcess unless
        // initialize is called again.
        currentProcess = processHost.getRegistrationProcess();
        emailLiveData.setValue(processHost.getLoginSession().getEmail());
        if (currentProcess != null) {
            // The page-show event uses the tracker class and tag mapped to this process, and is
            // skipped when the host reports no process.
            AnalyticsManager.getService(getAnalyticsClass(currentProcess)).logSimpleEvent(EventNames.showPageEvent(getLogTag(currentProcess)));
        }
    }

}
