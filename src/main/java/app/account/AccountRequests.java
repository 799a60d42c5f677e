/*
 * Sends account requests to the server. Each method starts a fresh parameter map and lets the
 * inherited fillCommonParams add the shared fields. It then adds its own fields, gets an
 * AccountService proxy from ServiceFactory and passes the resulting Retrofit Call, with the
 * caller's callback, to the inherited sendRequest. Because a method's own puts come after
 * fillCommonParams, a clashing key takes the method's value. Optional values are added only when
 * TextUtils.isEmpty is false, so both null and the empty string leave the key out. Every method
 * except updateUserInfo returns the int that sendRequest gives back, and no state is kept between
 * calls.
 */
package app.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.domain.account.AccountRegistered;
import com.telnevio.weldefen.main.data.domain.account.ChangeAvatar;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;
import com.telnevio.weldefen.main.data.retrofit.request.login.EmailVerifyCodeType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Extends CommonRequestParams to reach fillCommonParams, buildBodyParts, sendRequest and
 * MEDIA_OCTET_STREAM. Every method is static, so callers never need an instance.
 */
public class AccountRequests extends CommonRequestParams {


    /**
     * @param file 头像文件
     */
    public static int changeAvatar(@NonNull File file, BusinessCallback<BaseEntity<ChangeAvatar>> callback) {
        // The whole file becomes the body of one part, typed with the inherited octet-stream media
        // type. OkHttp reads the file contents when the body is written, not at this line.
        RequestBody requestBody = RequestBody.create(MEDIA_OCTET_STREAM, file);
        // changeAvatar is the only multipart call here, so this map holds RequestBody values
        // instead of strings.
        Map<String, RequestBody> params = new HashMap<>();
        // 表单字段名为 data，filename 携带文件的绝对路径
        String fileParameterName = "data\"; filename=\"" + file.getAbsolutePath();
        // Retrofit's PartMap writes each key into the part's Content-Disposition header as
        // name="key". The quote and semicolon inside the key close the name early, so the header
        // comes out as name="data"; filename="/absolute/path".
        params.put(fileParameterName, requestBody);
        buildBodyParts(params);
        Call<BaseEntity<ChangeAvatar>> request = ServiceFactory.createService(AccountService.class).changeAvatar(params);
        return sendRequest(request, callback);
    }

    /**
     * @param email 邮箱地址   notNull
     */
    public static int checkUserExist(@NonNull String email, BusinessCallback<BaseEntity<AccountRegistered>> callback) {
        // Only the common fields plus the email are sent, and the server's answer reaches the
        // callback as an AccountRegistered payload.
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        Call<BaseEntity<AccountRegistered>> request = ServiceFactory.createService(AccountService.class).checkUserExist(parameters);
        return sendRequest(request, callback);
    }

    /**
     * 注销账号
     */
    public static int logout(BusinessCallback<BaseEntity<Object>> callback) {
        // This calls AccountService._delete, which posts to /tmt/user/delete. The /tmt/user/logout
        // endpoint is reached through signOut further down.
        HashMap<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        Call<BaseEntity<Object>> request = ServiceFactory.createService(AccountService.class)._delete(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param email        邮箱地址   notNull
     * @param password     密码    notNull
     * @param visitorId    游客用户id   nullable
     * @param conferenceId 会议id   nullable
     */
    public static int loginWithEmail(@NonNull String email, @NonNull String password, @Nullable String visitorId, @Nullable String conferenceId, BusinessCallback<BaseEntity<Account>> callback) {
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        parameters.put("password", password);
        // The guest id is sent only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(visitorId)) {
            parameters.put("visitorId", visitorId);
        }
        // The conference id travels under the key conferenceUri, not conferenceId.
        // registerWithEmail, loginWithFirebase and resetEmailPassword use the same key.
        if (!TextUtils.isEmpty(conferenceId)) {
            parameters.put("conferenceUri", conferenceId);
        }
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).emailLogin(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param email        邮箱地址   notNull
     * @param password     密码    notNull
     * @param visitorId    游客用户id   nullable
     * @param conferenceId 会议id   nullable
     */
    public static int registerWithEmail(@NonNull String email, @NonNull String password, @Nullable String visitorId, @Nullable String conferenceId, BusinessCallback<BaseEntity<Account>> callback) {
        // Builds the same field set as loginWithEmail, and only the endpoint (emailRegister)
        // differs. Keep the two in step when a field is added or renamed.
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        parameters.put("password", password);
        if (!TextUtils.isEmpty(visitorId)) {
            parameters.put("visitorId", visitorId);
        }
        if (!TextUtils.isEmpty(conferenceId)) {
            parameters.put("conferenceUri", conferenceId);
        }
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).emailRegister(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param loginParams Firebase 登录参数
     */
    public static int loginWithFirebase(@NonNull FirebaseLoginParams loginParams, BusinessCallback<BaseEntity<Account>> callback) {
        // Only idToken is put unconditionally. Each of the other five values (username, avatar,
        // visitorId, conferenceUri, email) is checked and skipped when null or empty. For example,
        // params holding only a token and an email produce the common fields plus idToken and
        // email.
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("idToken", loginParams.getIdToken());
        String username = loginParams.getUsername();
        if (!TextUtils.isEmpty(username)) {
            parameters.put("username", username);
        }
        String avatar = loginParams.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            parameters.put("avatar", avatar);
        }
        String visitorId = loginParams.getVisitorId();
        if (!TextUtils.isEmpty(visitorId)) {
            parameters.put("visitorId", visitorId);
        }
        String conferenceUri = loginParams.getConferenceUri();
        if (!TextUtils.isEmpty(conferenceUri)) {
            parameters.put("conferenceUri", conferenceUri);
        }
        String email = loginParams.getEmail();
        if (!TextUtils.isEmpty(email)) {
            parameters.put("email", email);
        }
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).firebaseLogin(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param email 邮箱地址   notNull
     * @param type  类型   notNull
     */
    public static int sendEmailVerifyCode(@NonNull String email, @NonNull EmailVerifyCodeType type, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        // Concatenating with an empty string turns whatever getValue returns into its String form,
        // so a value of 2 is sent as "2".
        parameters.put("type", type.getValue() + "");
        Call<BaseEntity<Object>> request = ServiceFactory.createService(AccountService.class).generateEmailVerifyCode(parameters);
        return sendRequest(request, callback);
    }

    /**
     * Takes no input of its own: only the common fields are posted, to /tmt/user/getMyInfo.
     */
    public static int getMyInfo(BusinessCallback<BaseEntity<Account>> callback) {
        HashMap<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).getMyInfo(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param username 名字
     */
    public static Call<BaseEntity<Object>> updateUserInfo(@NonNull String username, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("username", username);
        Call<BaseEntity<Object>> request = ServiceFactory.createService(AccountService.class).updateUserInfo(parameters);
        // The int from sendRequest is dropped, and the Call itself is returned instead. Callers of
        // this method therefore hold the Retrofit Call, which they can cancel or inspect, rather
        // than the int the other methods return.
        sendRequest(request, callback);
        return request;
    }

    /**
     * @param email 邮箱地址   notNull
     * @param code  验证码  notNull
     */
    public static int verifyEmailCode(@NonNull String email, @NonNull String code, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        parameters.put("code", code);
        Call<BaseEntity<Object>> request = ServiceFactory.createService(AccountService.class).verifyEmailCode(parameters);
        return sendRequest(request, callback);
    }

    /**
     * Sends the same common-only parameter set as getMyInfo, but to a different endpoint,
     * /tmt/user/getUserInfo.
     */
    public static int getUserInfo(BusinessCallback<BaseEntity<Account>> callback) {
        HashMap<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).getUserInfo(parameters);
        return sendRequest(request, callback);
    }

    /**
     * 退出登录
     */
    public static int signOut(BusinessCallback<BaseEntity<Object>> callback) {
        HashMap<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        // Posts to /tmt/user/logout through AccountService.logout. The names are crossed with
        // logout above, which targets /tmt/user/delete.
        Call<BaseEntity<Object>> request = ServiceFactory.createService(AccountService.class).logout(parameters);
        return sendRequest(request, callback);
    }

    /**
     * @param email        邮箱地址   notNull
     * @param password     新密码    notNull
     * @param visitorId    游客用户id   nullable
     * @param conferenceId 会议id   nullable
     */
    public static int resetEmailPassword(@NonNull String email, @NonNull String password, @Nullable String visitorId, @Nullable String conferenceId, BusinessCallback<BaseEntity<Account>> callback) {
        // Here password is the new password. The response carries an Account just like the login
        // calls, and the optional fields follow the same empty check.
        Map<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        parameters.put("email", email);
        parameters.put("password", password);
        if (!TextUtils.isEmpty(visitorId)) {
            parameters.put("visitorId", visitorId);
        }
        if (!TextUtils.isEmpty(conferenceId)) {
            parameters.put("conferenceUri", conferenceId);
        }
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).resetEmailPassword(parameters);
        return sendRequest(request, callback);
    }

    /**
     * 访客用户登录
     */
    public static int visitorLogin(BusinessCallback<BaseEntity<Account>> callback) {
        // Needs no credentials: only the common fields are posted.
        HashMap<String, String> parameters = new HashMap<>();
        fillCommonParams(parameters);
        Call<BaseEntity<Account>> request = ServiceFactory.createService(AccountService.class).visitorLogin(parameters);
        return sendRequest(request, callback);
    }

}
