package com.ellevik.teameet.thirdpartauth;

/**
 * Sign-out outcome passed to a TokenCallback: code 0 when the provider signed out, another value
 * with the provider's message otherwise.
 */
public class SignOutResultInfo {
    private final int resultCode;
    private final String resultMsg;

    public SignOutResultInfo(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        return "SignOutResultInfo{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
