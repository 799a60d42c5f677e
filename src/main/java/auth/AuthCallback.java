/*
 * Delivers the outcome of a third-party authentication step to one listener as an AuthResult. The
 * result carries a status code, an optional failure message and, on success, the provider
 * credential that a later Firebase sign-in consumes.
 */
package auth;

import androidx.annotation.NonNull;

import com.google.firebase.auth.AuthCredential;

public interface AuthCallback {
    /** 第三方鉴权结果 **/
    void onResult(@NonNull AuthResult authResult);

    /** 第三方鉴权结果对象 **/
    class AuthResult {
        /**
         * 0 鉴权成功，其他值鉴权失败
         */
        private int code;
        /**
         * 鉴权失败错误信息
         */
        private String message;
        /** 第三方登录获取的账号信息 */
        private AuthCredential credential;

        /**
         * Leaves credential null; this form is used for failures and for sign-out reports.
         */
        public AuthResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public AuthResult(int code, String message, AuthCredential credential) {
            this.code = code;
            this.message = message;
            this.credential = credential;
        }

        public AuthCredential getCredential() {
            return credential;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
