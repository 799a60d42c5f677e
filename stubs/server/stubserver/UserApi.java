// Stand-in for the app's backend: the account endpoints under /tmt/user/ (visitor, email and
// Firebase login, email verification codes, registration, password reset, profile, logout and
// account deletion). Passwords arrive encrypted by the app and are compared as opaque strings.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class UserApi {

    /** Account deletion refused: the account is in a meeting. */
    public static final int IN_MEETING = 3001;
    /** Longest nickname updateUserInfo takes (the app checks the same limit). */
    public static final int MAX_NICKNAME_LENGTH = 50;

    private UserApi() {
    }

    static void register(Router router, State state) {
        router.open("/tmt/user/visitorLogin", request -> visitorLogin(state, request));
        router.open("/tmt/user/checkUserExist", request -> checkUserExist(state, request));
        router.open("/tmt/user/generateEmailVerifyCode", request -> generateEmailVerifyCode(state, request));
        router.open("/tmt/user/verifyEmailCode", request -> verifyEmailCode(state, request));
        router.open("/tmt/user/emailRegister", request -> emailRegister(state, request));
        router.open("/tmt/user/emailLogin", request -> emailLogin(state, request));
        router.open("/tmt/user/resetEmailPassword", request -> resetEmailPassword(state, request));
        router.open("/tmt/user/firebaseLogin", request -> firebaseLogin(state, request));
        router.authed("/tmt/user/getMyInfo", request -> Reply.ok(account(state, request.caller, request.token)));
        router.authed("/tmt/user/getUserInfo", request -> Reply.ok(account(state, request.caller, request.token)));
        router.authed("/tmt/user/logout", request -> logout(state, request));
        router.authed("/tmt/user/delete", request -> delete(state, request));
        router.authed("/tmt/user/updateUserInfo", request -> updateUserInfo(state, request));
        router.authed("/tmt/user/changeAvatar", request -> changeAvatar(state, request));
    }

    /** The Account payload (com.telnevio.weldefen.main.data.account.Account field names). */
    static Map<String, Object> account(State state, State.UserAccount account, String token) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            payload.put("code", account.code);
            payload.put("username", account.username);
            payload.put("email", account.email);
            payload.put("userConferenceId", account.userConferenceId);
            payload.put("avatar", state.absoluteUrl(account.avatar));
            payload.put("isNew", account.isNew);
            payload.put("createTime", account.createTime);
            payload.put("loginState", account.loginState);
            payload.put("token", token);
            payload.put("userType", account.userType);
            payload.put("expiredTime", account.expiredTime);
            payload.put("benefits", new ArrayList<>(account.benefits));
            payload.put("teldaLio", account.teldaLio);
        }
        return payload;
    }

    /** Answers the account with a freshly issued token, in the payload and the x-auth-token header. */
    private static MockResponse loggedIn(State state, State.UserAccount account) {
        String token = state.issueToken(account);
        return Reply.withToken(Reply.ok(account(state, account, token)), token);
    }

    private static MockResponse missing(String field) {
        return Reply.error(Reply.FAILED, "Missing parameter: " + field);
    }

    private static MockResponse visitorLogin(State state, ApiRequest request) {
        State.UserAccount account = state.newAccount(State.VISITOR);
        synchronized (state) {
            account.deviceId = request.field("deviceId");
        }
        return loggedIn(state, account);
    }

    private static MockResponse checkUserExist(State state, ApiRequest request) {
        String email = request.field("email");
        if (email == null) {
            return missing("email");
        }
        State.UserAccount account = state.accountByEmail(email);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("exist", account != null && account.password != null ? 1 : 0);
        return Reply.ok(payload);
    }

    private static MockResponse generateEmailVerifyCode(State state, ApiRequest request) {
        String email = request.field("email");
        if (email == null) {
            return missing("email");
        }
        int type = request.intField("type", -1);
        State.UserAccount account = state.accountByEmail(email);
        boolean registered = account != null && account.password != null;
        if (type == State.CODE_TYPE_REGISTER && registered) {
            return Reply.error(Reply.EMAIL_ALREADY_REGISTERED, "This email is already registered");
        }
        if (type == State.CODE_TYPE_RESET_PASSWORD && !registered) {
            return Reply.error(Reply.EMAIL_NOT_REGISTERED, "This email is not registered");
        }
        if (type != State.CODE_TYPE_REGISTER && type != State.CODE_TYPE_RESET_PASSWORD) {
            return Reply.error(Reply.FAILED, "Unknown verification type");
        }
        state.issueVerifyCode(email, type);
        return Reply.ok(null);
    }

    private static MockResponse verifyEmailCode(State state, ApiRequest request) {
        String email = request.field("email");
        String code = request.field("code");
        if (email == null) {
            return missing("email");
        }
        if (code == null) {
            return missing("code");
        }
        synchronized (state) {
            State.VerifyCode verifyCode = state.verifyCode(email);
            if (verifyCode == null || state.isExpired(verifyCode)) {
                return Reply.error(Reply.VERIFY_CODE_EXPIRED, "The verification code has expired, please request a new one");
            }
            if (!verifyCode.code.equals(code)) {
                return Reply.error(Reply.WRONG_VERIFY_CODE, "Incorrect verification code");
            }
            verifyCode.verified = true;
        }
        return Reply.ok(null);
    }

    private static MockResponse emailRegister(State state, ApiRequest request) {
        String email = request.field("email");
        String password = request.field("password");
        if (email == null) {
            return missing("email");
        }
        if (password == null) {
            return missing("password");
        }
        State.UserAccount account;
        synchronized (state) {
            State.UserAccount existing = state.accountByEmail(email);
            if (existing != null && existing.password != null) {
                return Reply.error(Reply.EMAIL_ALREADY_REGISTERED, "This email is already registered");
            }
            if (!state.consumeVerified(email, State.CODE_TYPE_REGISTER)) {
                return Reply.error(Reply.EMAIL_NOT_VERIFIED, "Please verify your email again");
            }
            // A Firebase account with this email gets a password; otherwise the visitor who
            // registers becomes the email account, or a new one is made.
            account = existing != null ? existing : visitorOrNew(state, request.field("visitorId"), State.EMAIL);
            account.email = email;
            account.password = password;
            account.loginState = State.EMAIL;
            account.isNew = 1;
            if (existing == null) {
                int at = email.indexOf('@');
                account.username = at > 0 ? email.substring(0, at) : email;
            }
        }
        return loggedIn(state, account);
    }

    private static MockResponse emailLogin(State state, ApiRequest request) {
        String email = request.field("email");
        String password = request.field("password");
        if (email == null) {
            return missing("email");
        }
        if (password == null) {
            return missing("password");
        }
        State.UserAccount account;
        synchronized (state) {
            account = state.accountByEmail(email);
            if (account == null || account.password == null) {
                return Reply.error(Reply.EMAIL_NOT_REGISTERED, "This email is not registered");
            }
            if (!account.password.equals(password)) {
                return Reply.error(Reply.WRONG_PASSWORD, "Incorrect email or password");
            }
            account.isNew = 0;
            account.loginState = State.EMAIL;
        }
        return loggedIn(state, account);
    }

    private static MockResponse resetEmailPassword(State state, ApiRequest request) {
        String email = request.field("email");
        String password = request.field("password");
        if (email == null) {
            return missing("email");
        }
        if (password == null) {
            return missing("password");
        }
        State.UserAccount account;
        synchronized (state) {
            account = state.accountByEmail(email);
            if (account == null || account.password == null) {
                return Reply.error(Reply.EMAIL_NOT_REGISTERED, "This email is not registered");
            }
            if (!state.consumeVerified(email, State.CODE_TYPE_RESET_PASSWORD)) {
                return Reply.error(Reply.EMAIL_NOT_VERIFIED, "Please verify your email again");
            }
            account.password = password;
            account.isNew = 0;
            account.loginState = State.EMAIL;
            // Sessions made with the old password end.
            state.expireSessionsOf(account.code);
        }
        return loggedIn(state, account);
    }

    private static MockResponse firebaseLogin(State state, ApiRequest request) {
        String idToken = request.field("idToken");
        if (idToken == null) {
            return missing("idToken");
        }
        String email = request.field("email");
        // The stand-in sign-in gives no verifiable identity: the email names the user when given,
        // the id token otherwise.
        String firebaseId = email != null ? email.toLowerCase() : idToken;
        State.UserAccount account;
        synchronized (state) {
            account = state.accountByFirebaseId(firebaseId);
            if (account == null && email != null) {
                account = state.accountByEmail(email);
            }
            if (account == null) {
                account = visitorOrNew(state, request.field("visitorId"), State.FIREBASE);
                account.isNew = 1;
                account.email = email;
                if (request.field("username") != null) {
                    account.username = request.field("username");
                }
                if (request.field("avatar") != null) {
                    account.avatar = request.field("avatar");
                }
            } else {
                account.isNew = 0;
            }
            account.firebaseId = firebaseId;
            account.loginState = State.FIREBASE;
        }
        return loggedIn(state, account);
    }

    /** The caller's visitor account when visitorId names one, else a new account. */
    private static State.UserAccount visitorOrNew(State state, String visitorId, int loginState) {
        State.UserAccount visitor = state.account(visitorId);
        if (visitor != null && visitor.loginState == State.VISITOR) {
            state.expireSessionsOf(visitor.code);
            visitor.loginState = loginState;
            return visitor;
        }
        return state.newAccount(loginState);
    }

    private static MockResponse logout(State state, ApiRequest request) {
        state.revokeToken(request.token);
        return Reply.ok(null);
    }

    /** Deletes the caller's account; refused with 3001 while the caller is in a meeting. */
    private static MockResponse delete(State state, ApiRequest request) {
        synchronized (state) {
            if (state.meetingWithMember(request.caller.code, null) != null) {
                return Reply.error(IN_MEETING, "You are in a meeting and cannot delete your account now");
            }
            request.caller.deleted = true;
            state.expireSessionsOf(request.caller.code);
        }
        return Reply.ok(null);
    }

    private static MockResponse updateUserInfo(State state, ApiRequest request) {
        String username = request.field("username");
        if (username == null || username.trim().isEmpty()) {
            return missing("username");
        }
        if (username.trim().length() > MAX_NICKNAME_LENGTH) {
            return Reply.error(Reply.FAILED, "The name can have at most " + MAX_NICKNAME_LENGTH + " characters");
        }
        synchronized (state) {
            request.caller.username = username.trim();
        }
        return Reply.ok(null);
    }

    private static MockResponse changeAvatar(State state, ApiRequest request) {
        ApiRequest.FilePart part = request.files.get("data");
        if (part == null || part.bytes.length == 0) {
            return missing("data");
        }
        String name;
        synchronized (state) {
            String filename = part.filename;
            int dot = filename.lastIndexOf('.');
            String extension = dot >= 0 && dot > filename.lastIndexOf('/') ? filename.substring(dot) : ".jpg";
            name = "avatar-" + request.caller.code + "-" + state.files.size() + extension;
            String contentType = part.contentType != null && !part.contentType.startsWith("application/octet-stream")
                    ? part.contentType : FileApi.guessContentType(name);
            state.putFile(name, contentType, part.bytes);
            request.caller.avatar = "files/" + name;
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("url", state.absoluteUrl("files/" + name));
        return Reply.ok(payload);
    }
}
