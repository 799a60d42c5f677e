package com.ellevik.teameet.thirdpartauth;

/**
 * Callback passed to AuthProvider.signOut; receives a SignOutResultInfo.
 */
public interface TokenCallback {

    void onToken(SignOutResultInfo resultInfo);
}
