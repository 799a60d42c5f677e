/*
 * Runs email registration for the set-password step and publishes the outcome as RegisterUiState
 * through state, which RegisterByCreatePwdFragment observes. register logs the click with its
 * legality and stops on an illegal password. Otherwise it gathers the session email, the encrypted
 * password, the anonymous code from AccountMemory and an optional conference URI, then calls
 * AccountRequests.registerWithEmail. A loading state is set before the request and is replaced by
 * a result state in each callback shown. processHost supplies the session data and receives the
 * logged-in account.
 */
package com.ellevik.teameet.login.fragment.createpwd;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.analytics.password.setpassword.SetPasswordAS;
import com.ellevik.teameet.login.fragment.BasePwdViewModel;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;

import app.account.AccountRequests;
import app.callback.BusinessCallback;
import app.login.LoginHost;
import app.util2.FileLogger;
import app.util2.PasswordEncryptor;
import registerstate.RegisterUiState;

/**
 * 邮箱注册
 */
public class RegisterByCreatePwdViewModel extends BasePwdViewModel {

    /**
     * Starts with a default state so observers get a value at once; only this class writes it,
     * while the public state field exposes it as LiveData without setters.
     */
    private MutableLiveData<RegisterUiState> mutableState = new MutableLiveData<>(new RegisterUiState());
    public LiveData<RegisterUiState> state = mutableState;

    public RegisterByCreatePwdViewModel(LoginHost host) {
        super(host);
    }

    /**
     * 邮箱注册账号
     *
     * @param password 密码
     */
    public void register(String password, boolean isLegal) {
        // The click is tracked before the legality check, so rejected attempts are logged too.
        trackClick(SetPasswordAS.class, "SetPassword_Click_Done", isLegal);
        if (!isLegal) {
            FileLogger.debug(tag, "emailRegister : password is illegal");
            return;
        }
        String email = processHost.getLoginSession().getEmail();
        String encryptedPassword = PasswordEncryptor.encrypt(password);
        String anonymousId = AccountMemory.getInstance().getCode();
        LoginRegistrationProcessParams registrationParams = processHost.getRegistrationParams();
        // With no registration params, the conference URI is sent as null.
        String url = registrationParams != null ? registrationParams.getConferenceUri() : null;
        FileLogger.debug(tag, "emailRegister email=" + email + ",visitorId=" + anonymousId + ",conferenceUri=" + url);

        // Loading is set before the request so the fragment shows its overlay until a callback
        // replaces this state.
        mutableState.setValue(new RegisterUiState(true, null, 0, false));
        AccountRequests.registerWithEmail(email,
                encryptedPassword, anonymousId, url, new BusinessCallback<BaseEntity<Account>>(null, false, true, true) {
                    @Override
                    public void onEmpty(BaseEntity<Account> response) {
                        // Clears loading and passes on the server message; with a null response,
                        // both the message and the code stay empty (null and 0).
                        super.onEmpty(response);
                        String msg = null;
                        int code = 0;
                        if (null != response) {
                            code = response.getStatus();
                            msg = response.getMsg();
                        }
                        mutableState.setValue(new RegisterUiState(false, msg, 0, false));
                        // Only status 2005 also toasts the message here and clears the host's
                        // login; any other status just carries the message in the state.
                        if (code == 2005) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShort(msg);
                            }
                            processHost.clearLogin();
                        }
                    }

                    @Override
                    public void onBusinessSuccess(BaseEntity<Account> response) {
                        super.onBusinessSuccess(response);
                        Account account = response.getPayload();
                        // A business success with no payload is reported as the generic request
                        // error resource rather than success.
                        if (null == account) {
                            mutableState.setValue(new RegisterUiState(false, null, R.string.tmt_common_request_error, false));
                            return;
                        }
                        // The host gets the account before success is published, so the fragment's
                        // step change follows the login.
                        processHost.onAccountLoggedIn(account, 2, "email_register");
                        mutableState.setValue(new RegisterUiState(false, null, 0, true));
                    }
                });
    }
}
