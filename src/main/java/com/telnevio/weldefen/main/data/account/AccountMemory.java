/*
 * Keeps the current Account in memory as a lazily created singleton. The account is loaded once
 * from AccountStorage and exposed through LiveData so UI can observe it. Update methods change the
 * same Account object in place and publish it with setValue only when asked, while persistAccount
 * writes it to disk on a background executor. Because LiveData.setValue must run on the main
 * thread, the first getInstance and every publishing update must be called there.
 */
package com.telnevio.weldefen.main.data.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellevik.teameet.analytics.feature.enumerate.LoginMethod;
import com.telnevio.weldefen.main.data.domain.benifit.Benefit;
import com.telnevio.weldefen.main.utils.CommonUtil;

import task.AsyncTask2;

import java.util.List;
import java.util.concurrent.Callable;

import app.util2.FileLogger;
import app.util2.ExceptionUtils;

public class AccountMemory {

    private static AccountMemory instance;

    private final MutableLiveData<Account> mutableAccount = new MutableLiveData<>();

    /**
     * Read-only view for observers; it wraps the same object that getAccount returns.
     */
    public LiveData<Account> account = mutableAccount;

    /**
     * A failed or empty load is logged and replaced by a fresh Account, so getAccount never starts
     * out null.
     */
    private AccountMemory() {
        Account account = null;
        try {
            account = AccountStorage.loadAccount();
        } catch (Exception e) {
            FileLogger.error("AccountMemory", ExceptionUtils.getStackTraceString(e));
        }

        mutableAccount.setValue(account != null ? account : new Account());
    }

    /**
     * Double-checked creation, so the storage load runs once per process.
     */
    public static AccountMemory getInstance() {
        if (instance == null) {
            synchronized (AccountMemory.class) {
                if (instance == null) {
                    instance = new AccountMemory();
                }
            }
        }
        return instance;
    }

    /**
     * With immediate false, readers of getAccount see the change at once, but observers are not
     * notified; the change is persisted either way.
     */
    public void updatePushToken(String pushToken, boolean immediate) {
        Account account = getAccount();
        account.setPushToken(pushToken);
        if (immediate) {
            this.mutableAccount.setValue(account);
        }
        persistAccount();
    }

    public void updateToken(String token, boolean immediate) {
        Account account = getAccount();
        account.setToken(token);
        if (immediate) {
            this.mutableAccount.setValue(account);
        }
        persistAccount();
    }

    public void updateUserConferenceId(String userConferenceId, boolean immediate) {
        Account account = getAccount();
        account.setUserConferenceId(userConferenceId);
        if (immediate) {
            this.mutableAccount.setValue(account);
        }
        persistAccount();
    }

    public void updateUsername(String userName, boolean immediate) {
        Account account = getAccount();
        account.setUsername(userName);
        if (immediate) {
            this.mutableAccount.setValue(account);
        }
        persistAccount();
    }

    /**
     * The background task reads the LiveData value when it runs, so it saves whatever account is
     * current then, not a copy from call time.
     */
    public void persistAccount() {
        AsyncTask2.call(new Callable<Void>() {
            @Override
            public Void call() {
                AccountStorage.saveAccount(mutableAccount.getValue());
                return null;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR);
    }

    /**
     * 重置用户信息
     */
    public void reset() {
        // Swaps in a new logged-out Account rather than clearing fields, so observers get a new
        // object.
        this.mutableAccount.setValue(new Account());
        persistAccount();
    }

    /**
     * Copies only six profile fields; code, email, tokens, loginState and uuid keep their current
     * values.
     */
    public void updateProfile(@NonNull Account newAccount) {
        Account account = getAccount();
        account.setUsername(newAccount.getUsername());
        account.setUserType(newAccount.getUserType());
        account.setExpiredTime(newAccount.getExpiredTime());
        account.setAvatar(newAccount.getAvatar());
        account.setBenefits(newAccount.getBenefits());
        account.setTeldaLio(newAccount.getTeldaLio());
        this.mutableAccount.setValue(account);
        persistAccount();
    }

    /**
     * All the getters below dereference this result, which depends on the value never being set to
     * null.
     */
    public Account getAccount() {
        return this.account.getValue();
    }

    public String getAvatar() {
        return getAccount().getAvatar();
    }

    public List<Benefit> getBenefits2() {
        return getAccount().getBenefits();
    }

    public String getCode() {
        return getAccount().getCode();
    }

    public String getEmail() {
        return getAccount().getEmail();
    }

    public String getMaskedEmail() {
        return getAccount().getEmailEnc();
    }

    public int getZaldaRel() {
        return getAccount().getTeldaLio();
    }

    public LoginMethod getLoginMethod() {
        return getAccount().getLoginMethod();
    }

    public int getLoginState() {
        return getAccount().getLoginState();
    }

    public String getToken() {
        return getAccount().getToken();
    }

    /**
     * An empty uuid is filled and persisted without notifying observers, so later calls return the
     * same value.
     */
    public String getOrCreateUuid() {
        String uuid = getAccount().getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = CommonUtil.generateUuid();
            getAccount().setUuid(uuid);
            persistAccount();
        }

        return uuid;
    }

    public String getUserConferenceId() {
        return getAccount().getUserConferenceId();
    }

    public String getUsername() {
        return getAccount().getUsername();
    }

    public int getUserType() {
        return getAccount().getUserType();
    }

    public boolean isFirebaseLoggedIn() {
        return getLoginState() == Account.FIREBASE_LOGGED_IN;
    }

    public boolean isNotLoggedIn() {
        return getLoginState() == Account.NOT_LOGGED_IN;
    }

    /**
     * True for every state other than 0 and 1, so FIREBASE_LOGGED_IN (3) and unknown values also
     * count.
     */
    public boolean isEmailLoggedIn() {
        return !isNotLoggedIn() && !isVisitor();
    }

    /**
     * 根据传入的用户 code 判断是否是当前登录用户
     */
    public boolean isCurrentUser(String userCode) {
        // A null or empty code never matches, even when the stored code is also empty.
        return !TextUtils.isEmpty(userCode) && userCode.equals(getCode());
    }

    public boolean isVisitor() {
        return getLoginState() == Account.VISITOR_LOGGED_IN;
    }

    /**
     * 更新账号信息
     */
    public void updateAccount(Account newAccount, int loginState, String uuid) {
        // A null account is logged and ignored, leaving the stored account unchanged.
        if (newAccount == null) {
            FileLogger.error("AccountMemory", "saveAccount newAccount is null");
            return;
        }

        // Overwrites identity and profile fields but not token or pushToken, which keep their
        // earlier values; it always publishes to observers.
        Account account = getAccount();
        account.setCode(newAccount.getCode());
        account.setUsername(newAccount.getUsername());
        account.setEmail(newAccount.getEmail());
        account.setUserConferenceId(newAccount.getUserConferenceId());
        account.setAvatar(newAccount.getAvatar());
        account.setIsNew(newAccount.getIsNew());
        account.setCreateTime(newAccount.getCreateTime());
        account.setLoginState(loginState);
        account.setUuid(uuid);
        account.setUserType(newAccount.getUserType());
        account.setExpiredTime(newAccount.getExpiredTime());
        account.setBenefits(newAccount.getBenefits());
        account.setTeldaLio(newAccount.getTeldaLio());
        this.mutableAccount.setValue(account);
        persistAccount();
    }

    /**
     * Unlike the other single-field updates, it always notifies observers.
     */
    public void updateAvatar(String avatar) {
        Account account = getAccount();
        account.setAvatar(avatar);
        this.mutableAccount.setValue(account);
        persistAccount();
    }

    public void updateTeldaLio(int teldaLio, boolean immediate) {
        Account account = getAccount();
        account.setTeldaLio(teldaLio);
        if (immediate) {
            this.mutableAccount.setValue(account);
        }
        persistAccount();
    }
}
