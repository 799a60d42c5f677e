/*
 * Runs email-and-password login and publishes each step as a LoginUiState through state for
 * EmailLoginFragment. login logs the click with its legality and returns on an illegal password.
 * Otherwise it collects the session email, the encrypted password, the anonymous code and an
 * optional conference URI, then calls AccountRequests.loginWithEmail. A loading state is set
 * first. onEmpty replaces it with the server message. onBusinessSuccess either reports the generic
 * request error for a missing account or hands the account to the host and publishes success.
 * onPasswordFocusChanged resets the state, which clears a shown error.
 */
package com.ellevik.teameet.login.fragment.emaillogin;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.analytics.password.enterpassword.EnterPasswordAS;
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
import loginstate.LoginUiState;

/**
 * 邮箱登录
 */
public class EmailLoginViewModel extends BasePwdViewModel {

    /**
     * Starts with a default state so the fragment gets a value as soon as it observes; only this
     * class writes it.
     */
    private MutableLiveData<LoginUiState> mutableState = new MutableLiveData<>(new LoginUiState());
    public LiveData<LoginUiState> state = mutableState;

    public EmailLoginViewModel(LoginHost host) {
        super(host);
    }

    /**
     * Only gaining focus resets the state; losing focus just logs, so an error stays visible until
     * the field is focused again.
     */
    public void onPasswordFocusChanged(boolean isFocused) {
        FileLogger.debug(tag, "dealPasswordEditTextFocusChanged hasFocus=" + isFocused);
        if (isFocused) {
            // hide error message when password focused
            mutableState.setValue(new LoginUiState(false, null, 0, false));
        }
    }

    public void login(@NonNull String password, boolean isLegal) {
        // Tracked before the legality check, so rejected clicks are counted too.
        trackClick(EnterPasswordAS.class, "EnterPassword_Click_Login", isLegal);
        if (!isLegal) {
            FileLogger.debug(tag, "emailLogin : password is illegal");
            return;
        }

        // log param
        String email = processHost.getLoginSession().getEmail();
        String encryptedPassword = PasswordEncryptor.encrypt(password);
        String anonymousId = AccountMemory.getInstance().getCode();
        LoginRegistrationProcessParams registrationParams = processHost.getRegistrationParams();
        // Without registration params, the conference URI is sent as null.
        String url = registrationParams != null ? registrationParams.getConferenceUri() : null;
        FileLogger.debug(tag, "emailLogin email=" + email + ",visitorId=" + anonymousId + ",conferenceUri=" + url);

        // Loading is published before the request; the fragment shows its overlay until a callback
        // replaces this state.
        mutableState.setValue(new LoginUiState(true, null, 0, false));
        AccountRequests.loginWithEmail(email, encryptedPassword, anonymousId, url,
                new BusinessCallback<BaseEntity<Account>>(null, false, true, true) {
                    @Override
                    public void onEmpty(BaseEntity<Account> response) {
                        // No status code is checked here; a null response gives a null message,
                        // which the fragment shows as empty error text.
                        super.onEmpty(response);
                        String msg = null;
                        if (null != response) {
                            msg = response.getMsg();
                        }
                        mutableState.setValue(new LoginUiState(false, msg, 0, false));
                    }

                    @Override
                    public void onBusinessSuccess(BaseEntity<Account> response) {
                        super.onBusinessSuccess(response);
                        Account account = response.getPayload();
                        // A success response with no account becomes the generic request error
                        // instead of success.
                        if (null == account) {
                            mutableState.setValue(new LoginUiState(false, null, R.string.tmt_common_request_error, false));
                            return;
                        }
                        // The host receives the account before success is published, so the
                        // fragment's step change happens after login.
                        processHost.onAccountLoggedIn(account, 2, "email_login");
                        mutableState.setValue(new LoginUiState(false, null, 0, true));
                    }
                });
    }
}
