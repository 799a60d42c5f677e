/*
 * Login methods, each constant carrying the lowercase string that getValue returns for it.
 */
package com.ellevik.teameet.analytics.feature.enumerate;

/**
 *  登陆方式
 * */
public enum LoginMethod {

    NONE("none"),
    VISITOR("visitor"),
    EMAIL("email"),
    APPLE("apple"),
    GOOGLE("google");

    private String value;

    LoginMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
