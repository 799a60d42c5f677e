/*
 * Declares the Retrofit endpoints that AccountRequests calls, and every one is a POST. All but
 * changeAvatar send their map as an application/x-www-form-urlencoded body through FieldMap, while
 * changeAvatar sends a multipart body through PartMap. Each returns a Call that runs only when
 * executed or enqueued, with the response parsed into BaseEntity carrying the declared payload
 * type. The paths start with a slash, so Retrofit resolves them against the host of the base URL
 * and drops any path the base URL has.
 */
package app.account;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.domain.account.AccountRegistered;
import com.telnevio.weldefen.main.data.domain.account.ChangeAvatar;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 账号接口
 */
public interface AccountService {

    @FormUrlEncoded
    @POST("/tmt/user/resetEmailPassword")
    Call<BaseEntity<Account>> resetEmailPassword(@FieldMap Map<String, String> parameters);

    /**
     * 访客用户登录
     */
    @FormUrlEncoded
    @POST("/tmt/user/visitorLogin")
    Call<BaseEntity<Account>> visitorLogin(@FieldMap Map<String, String> parameters);

    /**
     * Reached from AccountRequests.logout, while the logout method below is reached from
     * AccountRequests.signOut.
     */
    @FormUrlEncoded
    @POST("/tmt/user/delete")
    Call<BaseEntity<Object>> _delete(@FieldMap Map<String, String> parameters);

    /**
     * Multipart and FormUrlEncoded cannot both be set on one method; the order of the two
     * annotations here has no effect.
     */
    @POST("/tmt/user/changeAvatar")
    @Multipart
    Call<BaseEntity<ChangeAvatar>> changeAvatar(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("/tmt/user/logout")
    Call<BaseEntity<Object>> logout(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/checkUserExist")
    Call<BaseEntity<AccountRegistered>> checkUserExist(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/updateUserInfo")
    Call<BaseEntity<Object>> updateUserInfo(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/emailRegister")
    Call<BaseEntity<Account>> emailRegister(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/firebaseLogin")
    Call<BaseEntity<Account>> firebaseLogin(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/emailLogin")
    Call<BaseEntity<Account>> emailLogin(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/verifyEmailCode")
    Call<BaseEntity<Object>> verifyEmailCode(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/getMyInfo")
    Call<BaseEntity<Account>> getMyInfo(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/generateEmailVerifyCode")
    Call<BaseEntity<Object>> generateEmailVerifyCode(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/tmt/user/getUserInfo")
    Call<BaseEntity<Account>> getUserInfo(@FieldMap Map<String, String> parameters);

}
