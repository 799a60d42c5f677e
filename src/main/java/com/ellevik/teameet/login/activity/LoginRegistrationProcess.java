package com.ellevik.teameet.login.activity;

/**
 * 登录/注册流程中的各步骤
 */
public enum LoginRegistrationProcess {
    /**
     * 选择登录/注册方式
     */
    LOGIN_REGISTRATION_METHOD_CHOOSE,

    //注册流程
    /**
     * 邮箱验证
     */
    REGISTRATION_EMAIL_VERIFICATION,

    /**
     * 创建密码
     */
    REGISTRATION_BY_CREATE_PASSWORD,

    /**
     * 创建成功，之后完成注册流程
     */
    REGISTRATION_BY_CREATE_PASSWORD_SUCCESS,

    /**
     * 第三方登录成功，之后完成登录流程
     */
    THIRD_PART_LOGIN_SUCCESS,

    //邮箱登录流程
    /**
     * 邮箱登录
     */
    EMAIL_LOGIN,

    /**
     * 邮箱登录成功，之后完成登录流程
     */
    EMAIL_LOGIN_SUCCESS,

    //忘记密码流程
    /**
     * 忘记密码的邮箱验证
     */
    FORGET_PASSWORD_EMAIL_VERIFICATION,

    /**
     * 忘记密码的重设密码
     */
    FORGET_PASSWORD_RESET_PASSWORD,

    /**
     * 忘记密码的重设密码成功，之后结束登录注册流程
     */
    FORGET_PASSWORD_RESET_PASSWORD_SUCCESS
}
