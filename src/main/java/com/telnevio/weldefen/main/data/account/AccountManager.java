/*
 * Drives the account lifecycle around AccountMemory. checkAccount starts a visitor login when the
 * state is NOT_LOGGED_IN. On success, saveOrUpdateAccountInfo writes the account into
 * AccountMemory, then updates push, analytics and crash reporting, and enables the long
 * connection. clearAccountData does the reverse: it closes the conference room client, resets the
 * stored account, cancels notifications, releases the database and playback records, and disables
 * the long connection.
 */
package com.telnevio.weldefen.main.data.account;

import android.content.Context;

import androidx.annotation.NonNull;

import app.conference.ZendaNexEngine;

import com.ellevik.teameet.analytics.feature.enumerate.LoginMethod;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.db.AppDatabase;
import com.telnevio.weldefen.main.utils.CommonUtil;

import app.util2.FileLogger;

import fenlevik.FenleVikChannelManager;
import fenlevik.FenleVikParams;

import playback.RecordFilePlayRecordManager;

import app.push.PushManager;
import app.analytics2.AnalyticsManager;
import crashreport.CrashlyticsHelper;
import org.greenrobot.eventbus.EventBus;
import app.callback.BusinessCallback;
import app.account.AccountRequests;
import events.EBAccountCleared;

/**
 * 账户管理器
 */
public class AccountManager {

    /**
     * Receives the outcome of checkAccount; errorMsg can be null when the server's empty response
     * carried no message.
     */
    public interface LoginCallback {

        void onLoginFailed(String errorMsg);

        void onLoginSuccess();
    }

    /**
     * 检查登录状态，未登录，则使用访客登录
     */
    public static void checkAccount(Context context, AccountManager.LoginCallback callback) {
        // callback may be null. When already logged in, success is reported at once and the long
        // connection is enabled here. On the visitor path, saveOrUpdateAccountInfo enables it
        // instead.
        FileLogger.debug("AccountManager", "checkAccount");
        if (AccountMemory.getInstance().isNotLoggedIn()) {
            visitorLogin(context, callback);
        } else {
            FileLogger.debug("AccountManager", "checkAccount account is logined>warn!");
            if (callback != null) {
                callback.onLoginSuccess();
            }

            // Reopens the long connection with the stored code and token, because the visitor path
            // is skipped here.
            enableLongConnection();
        }
    }

    /**
     * 清空所有用户相关的信息，包括本地缓存的和在各个组件中缓存的用户数据
     */
    public static void clearAccountData() {
        // close zendanex engine
        if (ZendaNexEngine.getRoomClient() != null) {
            // EBAccountCleared is posted only when a room client existed and was closed.
            ZendaNexEngine.getRoomClient().close(null);
            EventBus.getDefault().post(new EBAccountCleared());
        }

        // 重置存储的用户信息
        AccountMemory.getInstance().reset();

        // 清空推送消息
        PushManager.getInstance().cancelAllNotifications();

        // 关闭数据库
        AppDatabase.releaseInstance();

        // 释放RecordFilePlayRecordManager中的数据
        RecordFilePlayRecordManager.release();

        // 关闭长连
        FenleVikChannelManager.getInstance().disable();
    }

    /**
     * Reads code, token and uuid from AccountMemory at call time, so it must run after the account
     * is updated. getOrCreateUuid may create and persist a uuid if the stored one is empty.
     */
    private static void enableLongConnection() {
        FileLogger.debug("AccountManager", "enableLongConnection");
        FenleVikChannelManager.getInstance().updateConnParams(
                new FenleVikParams(
                        AccountMemory.getInstance().getCode(),
                        AccountMemory.getInstance().getToken(),
                        AccountMemory.getInstance().getOrCreateUuid()));
        FenleVikChannelManager.getInstance().enable();
    }

    /**
     * 保存或更新登陆过的账号信息
     */
    public static void saveOrUpdateAccountInfo(@NonNull Account account, int loginState) {
        FileLogger.debug("AccountManager", "saveOrUpdateAccountInfo() | loginState=" + loginState);
        //更新缓存账号信息
        AccountMemory.getInstance().updateAccount(account, loginState, CommonUtil.generateUuid());

        PushManager.getInstance().cancelAllNotifications();
        PushManager.getInstance().fetchAndUploadToken();

        // 创建或更新 用户 id 用户属性配置
        String userId = AccountMemory.getInstance().getCode();
        LoginMethod loginMethod = AccountMemory.getInstance().getLoginMethod();
        AnalyticsManager.setUserProperty("teameet_id", userId);
        AnalyticsManager.setUserProperty("login_method", loginMethod.getValue());

        // 更新异常崩溃信息中的用户信息
        CrashlyticsHelper.updateUserInfo();

        // 更新长连用户信息
        enableLongConnection();
    }

    /**
     * Every failure path reports onLoginFailed; only a non-null entity with a non-null payload
     * reaches onLoginSuccess.
     */
    private static void visitorLogin(Context context, final LoginCallback callback) {
        FileLogger.debug("AccountManager", "visitorLogin");
        AccountRequests.visitorLogin(new BusinessCallback<BaseEntity<Account>>(context, false, true) {

            @Override
            public void onEmpty(BaseEntity<Account> accountBaseEntity) {
                super.onEmpty(accountBaseEntity);
                // A null entity gives a null message rather than an exception.
                String errorMsg = accountBaseEntity != null ? accountBaseEntity.getMsg() : null;
                if (callback != null) {
                    callback.onLoginFailed(errorMsg);
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<Account> accountBaseEntity) {
                super.onBusinessSuccess(accountBaseEntity);
                if (accountBaseEntity == null) {
                    if (callback != null) {
                        callback.onLoginFailed("accountBaseEntity is null");
                    }
                    return;
                }

                Account account = accountBaseEntity.getPayload();
                if (account == null) {
                    if (callback != null) {
                        callback.onLoginFailed("account is null");
                    }
                    return;
                }

                // The account is saved before the callback fires, so code inside onLoginSuccess
                // already sees the visitor state.
                saveOrUpdateAccountInfo(account, Account.VISITOR_LOGGED_IN);
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        });
    }
}
