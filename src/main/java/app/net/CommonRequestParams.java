/*
 * Builds the common fields attached to requests: account code, language, app name, user agent,
 * device brand, model, OS version and device id. They come in two forms, multipart RequestBody
 * parts and plain strings. Both methods write the same keys from the same sources and skip code
 * and deviceId when those are empty. Both overwrite any entries with the same name already in the
 * map. sendRequest hands a Retrofit call and its callback to CallManager.enqueue and returns its
 * int result.
 */
package app.net;

import android.text.TextUtils;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.utils.CommonUtil;

import java.util.Map;

import app.callback.BusinessCallback;
import app.net2.CallManager;
import app.util2.AppInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class CommonRequestParams {

    public static final MediaType MEDIA_OCTET_STREAM = MediaType.get("application/octet-stream");
    /**
     * Text fields are sent as text/x-markdown parts with a UTF-8 charset.
     */
    public static final MediaType MEDIA_MARKDOWN = MediaType.get("text/x-markdown; charset=utf-8");
    public static final MediaType MEDIA_JPEG = MediaType.get("image/jpeg");

    public static void buildBodyParts(Map<String, RequestBody> map) {
        String code2 = AccountMemory.getInstance().getCode();

        // The code is optional. When it is empty, the key is left out instead of being sent as an
        // empty part.
        RequestBody code2Body = TextUtils.isEmpty(code2) ? null : RequestBody.create(MEDIA_MARKDOWN, code2);
        RequestBody languageBody = RequestBody.create(MEDIA_MARKDOWN, CommonUtil.getAppLanguage());
        // appName is the app_name_inner resource trimmed and lower-cased; for example, " MyApp "
        // becomes "myapp".
        RequestBody appNameBody = RequestBody.create(MEDIA_MARKDOWN, BaseApplication.getInstance().getResources().getString(R.string.app_name_inner).trim().toLowerCase());
        // The user agent has the form android/<versionName>, for example android/2.3.1.
        RequestBody userAgentBody = RequestBody.create(MEDIA_MARKDOWN, "android" + "/" + AppInfo.getVersionName(BaseApplication.getInstance()));
        if (code2Body != null) {
            map.put("code", code2Body);
        }
        map.put("language", languageBody);
        map.put("appName", appNameBody);
        map.put("useragent", userAgentBody);
        RequestBody phoneBrandBody = RequestBody.create(MEDIA_MARKDOWN, CommonUtil.getBrand());
        RequestBody phoneModelBody = RequestBody.create(MEDIA_MARKDOWN, CommonUtil.getModel());
        RequestBody phoneOsBody = RequestBody.create(MEDIA_MARKDOWN, CommonUtil.getOsVersion());
        map.put("brand", phoneBrandBody);
        map.put("model", phoneModelBody);
        map.put("osVersion", phoneOsBody);

        // getOrCreateUuid is called on every build, and deviceId is skipped only when it still
        // returns empty.
        String uuid2 = AccountMemory.getInstance().getOrCreateUuid();
        RequestBody deviceIdBody = TextUtils.isEmpty(uuid2) ? null : RequestBody.create(MEDIA_MARKDOWN, uuid2);
        if (deviceIdBody != null) {
            map.put("deviceId", deviceIdBody);
        }
    }

    /**
     * String counterpart of buildBodyParts. Keep the two key sets in step when adding a field.
     */
    public static void fillCommonParams(Map<String, String> map) {
        String code2 = AccountMemory.getInstance().getCode();
        if (!TextUtils.isEmpty(code2)) {
            map.put("code", code2);
        }
        map.put("language", CommonUtil.getAppLanguage());
        map.put("appName", BaseApplication.getInstance().getResources().getString(R.string.app_name_inner).trim().toLowerCase());
        map.put("useragent", "android" + "/" + AppInfo.getVersionName(BaseApplication.getInstance()));

        map.put("brand", CommonUtil.getBrand());
        map.put("model", CommonUtil.getModel());
        map.put("osVersion", CommonUtil.getOsVersion());

        String uuid2 = AccountMemory.getInstance().getOrCreateUuid();
        if (!TextUtils.isEmpty(uuid2)) {
            map.put("deviceId", uuid2);
        }
    }

    public static <T> int sendRequest(Call<T> call, final BusinessCallback<T> callback) {
        return CallManager.getInstance().enqueue(call, callback);
    }
}
