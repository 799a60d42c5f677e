/*
 * Holds the signed-in user's profile, session tokens, benefits and login state as one Serializable
 * object. A static table turns the integer login state into an analytics LoginMethod, and
 * getEmailEnc derives a masked email for display.
 */
package com.telnevio.weldefen.main.data.account;

import android.text.TextUtils;

import com.ellevik.teameet.analytics.feature.enumerate.LoginMethod;
import com.telnevio.weldefen.main.data.domain.benifit.Benefit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account implements Serializable {

    /**
     * The fixed id keeps the account that was written to disk readable by later builds of this
     * class.
     */
    private static final long serialVersionUID = 756933349196059444L;
    /**
     * 未登录
     */
    public static final int NOT_LOGGED_IN = 0;

    /**
     * 访客已登录
     */
    public static final int VISITOR_LOGGED_IN = 1;

    /**
     * Email已登录
     */
    public static final int EMAIL_LOGGED_IN = 2;

    /**
     * Firebase已登录
     */
    public static final int FIREBASE_LOGGED_IN = 3;

    // 登录状态与登录方式的对应关系
    private static final Map<Integer, LoginMethod> loginMethods = new HashMap<>();

    static {
        // Each of the four state constants gets one LoginMethod; a lookup with any other state
        // returns null, which getLoginMethod replaces with NONE.
        loginMethods.put(NOT_LOGGED_IN, LoginMethod.NONE);
        loginMethods.put(VISITOR_LOGGED_IN, LoginMethod.VISITOR);
        loginMethods.put(EMAIL_LOGGED_IN, LoginMethod.EMAIL);
        loginMethods.put(FIREBASE_LOGGED_IN, LoginMethod.GOOGLE);
    }

    /**
     * 用户名称
     */
    private String username;

    /**
     * 用户邮箱
     */
    private String email;

    /**
     * 用户编码
     */
    private String code;

    /**
     * 用户会议 id
     */
    private String userConferenceId;

    /**
     * 头像链接
     */
    private String avatar;

    /**
     * 是否是新用户
     */
    private int isNew;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 登录状态
     * 0：未登录
     * 1：访客已登录
     * 2：邮箱已登录
     * 3：firebase已登录
     */
    private int loginState;

    /**
     * 手机 app 端 uuid
     */
    private String uuid;

    /**
     * 推送token
     */
    private String pushToken;

    /**
     * token
     */
    private String token;

    /**
     * 用户类型
     */
    private int userType;

    /**
     * Copied as-is by both AccountMemory.updateAccount and updateProfile; this class never checks
     * it against the clock.
     */
    private long expiredTime;

    /**
     * 权益
     */
    private List<Benefit> benefits;

    /**
     * 能量点
     */
    private int teldaLio;

    /**
     * A fresh instance has loginState 0, NOT_LOGGED_IN, which is how AccountMemory.reset
     * represents a signed-out user.
     */
    public Account() {

    }

    public String getAvatar() {
        return avatar;
    }

    public List<Benefit> getBenefits() {
        return benefits;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Masks the part before the last "@" by keeping its first three characters and adding "****".
     * For example, a local part "abcdef" becomes "abc****", and the domain after the "@" is kept.
     */
    public String getEmailEnc() {
        if (TextUtils.isEmpty(this.email)) {
            return this.email;
        }

        int length = this.email.length();
        int atCharIndex = this.email.lastIndexOf("@");
        // With no "@" there is nothing to split, so the address is returned unmasked.
        if (atCharIndex < 0) {
            return this.email;
        }

        // An "@" in the last position leaves an empty domain, so the address is also returned
        // unmasked.
        if (atCharIndex == length - 1) {
            return this.email;
        }

        try {
            String account = this.email.substring(0, atCharIndex);
            String domain = this.email.substring(atCharIndex + 1);
            // Local parts of three characters or fewer, e.g. "abc", would reveal everything anyway
            // and are returned whole.
            if (account.length() <= 3) {
                return this.email;
            }

            return account.substring(0, 3) + "****" + "@" + domain;
        } catch (Exception e) {
            e.printStackTrace();
            return this.email;
        }
    }

    public int getTeldaLio() {
        return teldaLio;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public LoginMethod getLoginMethod() {
        // An unmapped state such as 7 yields null here and becomes NONE.
        LoginMethod loginMethod = loginMethods.get(loginState);
        return loginMethod != null ? loginMethod : LoginMethod.NONE;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserConferenceId() {
        return userConferenceId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBenefits(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTeldaLio(int teldaLio) {
        this.teldaLio = teldaLio;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserConferenceId(String userConferenceId) {
        this.userConferenceId = userConferenceId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
