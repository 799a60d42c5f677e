/*
 * Lets code outside the login module report a logged-in account, read and drive the registration
 * process and its parameters, clear login data, and reach the mutable login session holder.
 */
package app.login;

import androidx.annotation.NonNull;

import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;

/**
 * 登录模块提供外部访问登录信息的接口
 */
public interface LoginHost {
    void onAccountLoggedIn(Account account, int result, String msg);

    LoginRegistrationProcessParams getRegistrationParams();

    void showRegistrationProcess(@NonNull LoginRegistrationProcess process, boolean show);

    void setRegistrationProcess(@NonNull LoginRegistrationProcess process);

    LoginRegistrationProcess getRegistrationProcess();

    void clearLogin();

    @NonNull
    StringHolder getLoginSession();
}
