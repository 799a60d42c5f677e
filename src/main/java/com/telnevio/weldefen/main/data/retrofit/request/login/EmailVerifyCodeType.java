/*
 * Maps the two email verification code purposes, registration and forgotten password, to the
 * integer codes 0 and 1 returned by getValue.
 */
package com.telnevio.weldefen.main.data.retrofit.request.login;

/**
 * 邮箱验证码类型
 */
public enum EmailVerifyCodeType {

    /**
     * 注册邮箱验证
     */
    REGISTRATION_EMAIL_VERIFICATION(0),

    /**
     * 忘记密码邮箱验证
     */
    FORGET_PASSWORD_EMAIL_VERIFICATION(1);

    private int value;

    EmailVerifyCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
