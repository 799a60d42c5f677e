/*
 * Holds a sign-in outcome: an integer code, a message and, when given, the signed-in user's
 * profile. The two-argument constructor leaves userInfo null, so callers of getUserInfo must check
 * for null. The message has no getter and shows only through toString.
 */
package com.ellevik.teameet.thirdpartauth;

public class SignInResult {

    private int resultCode;
    private String resultMsg;
    private UserInfo userInfo;

    public SignInResult(int resultCode, String resultMsg){
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public SignInResult(int resultCode, String resultMsg, UserInfo userInfo){
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.userInfo = userInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        // userInfo is appended through its own toString, or as "null" when the two-argument
        // constructor was used.
        return "SignInResult{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Profile fields are stored exactly as passed, nulls included. phoneNumber alone has no getter
     * and appears only in toString.
     */
    public static class UserInfo {
        private String idToken;
        private String displayName;
        private String email;
        private String phoneNumber;
        private String photoUrl;

        public UserInfo(String idToken, String displayName, String email, String phoneNumber, String photoUrl) {
            this.idToken = idToken;
            this.displayName = displayName;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.photoUrl = photoUrl;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public String getIdToken() {
            return idToken;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "idToken='" + idToken + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", email='" + email + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    '}';
        }
    }
}
