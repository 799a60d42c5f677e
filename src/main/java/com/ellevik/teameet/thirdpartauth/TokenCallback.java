package com.ellevik.teameet.thirdpartauth;

/**
 * Callback passed to AuthProvider.signIn; receives a SignOutResultInfo.
 */
public interface TokenCallback {

    void onToken(SignOutResultInfo resultInfo);
}
