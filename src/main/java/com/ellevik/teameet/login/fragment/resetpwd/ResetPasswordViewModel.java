/*
 * Performs the password reset request and publishes its outcome as ResetPasswordUiState through
 * result. resetPassword logs the click and drops illegal passwords. It then gathers the session
 * email, the encrypted password, the code held by AccountMemory and an optional conference URI,
 * and sends them with AccountRequests.resetEmailPassword. The callback turns a failure into a
 * message state. A success that carries an account is handed to the host as a login, followed by a
 * success state.
 */
package com.ellevik.teameet.login.fragment.resetpwd;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.analytics.password.resetpassword.ResetPasswordAS;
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

import resetstate.ResetPasswordUiState;

public class ResetPasswordViewModel extends BasePwdViewModel{

     /**
      * Starts from a default state, and every later update posts a new non-null object, so the
      * value never becomes null here.
      */
     private MutableLiveData<ResetPasswordUiState> resultLiveData = new MutableLiveData<>(new ResetPasswordUiState());
    /**
     * Exposed as read-only LiveData so only this ViewModel can post states.
     */
    public LiveData<ResetPasswordUiState> result = resultLiveData;

    public ResetPasswordViewModel(LoginHost activity) {
        super(activity);
    }


    /**
     * 重设密码
     *
     * @param password 待设置密码
     * @param isLegal  密码是否合法
     */
    public void resetPassword(final String password, final boolean isLegal) {
        //点击事件分析log
        trackClick(ResetPasswordAS.class, "ResetPassword_Click_Done", isLegal);

        // The click is tracked together with isLegal before this check, so rejected attempts are
        // still counted. An illegal password sends no request and posts no state, leaving the
        // screen as it was.
        if (!isLegal) {
            FileLogger.debug(tag, "resetPassword : password is illegal");
            return;
        }

        String email = processHost.getLoginSession().getEmail();
        // Only the encrypted form goes into the request; the plain password is not written to the
        // log line below.
        String encryptedPassword = PasswordEncryptor.encrypt(password);
        String code2 = AccountMemory.getInstance().getCode();
        LoginRegistrationProcessParams registrationParams = processHost.getRegistrationParams();
        // Stays null when the host has no registration params, and is then sent as null.
        String conferenceUri = null;
        if (registrationParams != null) {
            conferenceUri = registrationParams.getConferenceUri();
        }
        FileLogger.debug(tag, "resetPassword email=" + email
                + ",visitorId=" + code2 + ",conferenceUri=" + conferenceUri);
        // A fresh state replaces any earlier error or success before the request goes out.
        resultLiveData.setValue(new ResetPasswordUiState(true, null, 0, false));
        AccountRequests.resetEmailPassword(email, encryptedPassword, code2, conferenceUri,
                new BusinessCallback<BaseEntity<Account>>(null, false, true, true) {
                    @Override
                    public void onFailure(BaseEntity<Account> baseEntity) {
                        super.onFailure(baseEntity);
                        String errorMsg = null;
                        // status stays 0 when no entity arrives, so the 2005 branch below runs
                        // only for a response that carries that status.
                        int status = 0;
                        if (baseEntity != null) {
                            status = baseEntity.getStatus();
                            errorMsg = baseEntity.getMsg();
                        }
                        // The server message, possibly null, becomes the error text. Resource id 0
                        // means no local string overrides it in the fragment.
                        resultLiveData.setValue(new ResetPasswordUiState(false, errorMsg, 0, false));

                        // For status 2005 the message is also toasted here and the host's login is
                        // cleared, in addition to the state posted above.
                        if (status == 2005) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShort(errorMsg);
                            }
                            processHost.clearLogin();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<Account> baseEntity) {
                        super.onSuccess(baseEntity);
                        Account account = baseEntity.getPayload();
                        // A success without an account payload is reported with the generic
                        // request-error string instead of advancing the flow.
                        if (account == null) {
                            resultLiveData.setValue(new ResetPasswordUiState(false, null, R.string.tmt_common_request_error, false));
                        } else {
                            // The host receives the account before the success state is posted, so
                            // the fragment's success handling runs after the login call has
                            // returned.
                            processHost.onAccountLoggedIn(account, 2, "reset_password");
                            resultLiveData.setValue(new ResetPasswordUiState(false, null, 0, true));
                        }

                    }
                }
        );
    }



}
