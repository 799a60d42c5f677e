/*
 * Static entry points for the magic endpoints. Each method builds a string-keyed map, lets the
 * inherited fillCommonParams add shared fields, and then adds its own fields. It obtains a
 * MagicService proxy from ServiceFactory and hands the resulting Retrofit Call and the caller's
 * callback to the inherited sendRequest, returning that method's int result. No state is kept
 * between calls, and results reach the caller only through the callback. submitFavorite is the one
 * multipart request, so a JPEG preview can be uploaded alongside the prompt text.
 */
package app.magic.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.CelebrityNameTemplate;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.Alnotix;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.data.domain.MagicToken;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;
import app.util2.StringUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Magic API
 *
 */
public class MagicApi extends CommonRequestParams {

    /**
     * Common fields go in before favoriteId, so a shared key of the same name would be replaced by
     * the method's own value, since HashMap.put overwrites. Every method here keeps that order.
     */
    public static int cancelFavorite(@NonNull String favoriteId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("favoriteId", favoriteId);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).cancelFavorite(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Sends publishId to the publish-cancel endpoint. The response carries no typed data, so the
     * callback receives BaseEntity<Object>.
     */
    public static int cancelPublish(@NonNull String publishId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).cancelPublish(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Identifies the item by publishId, the same key cancelPublish uses, but calls the
     * subscribe-cancel endpoint.
     */
    public static int cancelSubscribe(@NonNull String publishId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).cancelSubscribe(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Unlike cancelPublish, this calls the publish-delete endpoint; both send only publishId plus
     * the common fields.
     */
    public static int deletePublish(@NonNull String publishId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).deletePublish(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Requests a MagicToken, with the type field derived from active through toMagicType.
     */
    public static int fetchMagicToken(boolean active, String conferenceUri, BusinessCallback<BaseEntity<MagicToken>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);

        fieldMap.put("type", toMagicType(active));

        // conferenceUri is optional. TextUtils.isEmpty treats null and an empty string alike, so
        // in either case the key is left out rather than sent blank.
        if (!TextUtils.isEmpty(conferenceUri)) {
            fieldMap.put("conferenceUri", conferenceUri);
        }
        Call<BaseEntity<MagicToken>> call = ServiceFactory.createService(MagicService.class).getToken(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Sends only the common fields; the server returns the name template as a
     * CelebrityNameTemplate.
     */
    public static int getCelebrityNames(BusinessCallback<BaseEntity<CelebrityNameTemplate>> callback) {
        HashMap<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);

        Call<BaseEntity<CelebrityNameTemplate>> call = ServiceFactory.createService(MagicService.class).getMyFamousManNames(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * pageNum and pageSize are sent as decimal strings with no range check, so zero or negative
     * values reach the server unchanged. getHotCreatives and getMyCreatives use the same paging
     * fields.
     */
    public static int getFavoriteCreatives(int pageNum, int pageSize, BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("pageNum", String.valueOf(pageNum));
        fieldMap.put("pageSize", String.valueOf(pageSize));

        Call<BaseEntity<TalsaLinList>> call = ServiceFactory.createService(MagicService.class).getMyFavoriteMagic(fieldMap);
        return sendRequest(call, callback);
    }

    public static int getHotCreatives(int pageNum, int pageSize, BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("pageNum", String.valueOf(pageNum));
        fieldMap.put("pageSize", String.valueOf(pageSize));

        Call<BaseEntity<TalsaLinList>> call = ServiceFactory.createService(MagicService.class).getHotFreeStyleMagic(fieldMap);
        return sendRequest(call, callback);
    }

    public static int getMyCreatives(int pageNum, int pageSize, BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("pageNum", String.valueOf(pageNum));
        fieldMap.put("pageSize", String.valueOf(pageSize));

        Call<BaseEntity<TalsaLinList>> call = ServiceFactory.createService(MagicService.class).getMyFreeStyleMagicList(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Returns a plain List of Alnotix rather than the paged TalsaLinList used by the creative
     * listings.
     */
    public static int getSystemStyles(BusinessCallback<BaseEntity<List<Alnotix>>> callback) {
        HashMap<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);

        Call<BaseEntity<List<Alnotix>>> call = ServiceFactory.createService(MagicService.class).getSystemStyleMagic(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * promptInfo is sent as a single form field, and the created item comes back as a TalsaLin.
     */
    public static int publishCreative(@NonNull String promptInfo, BusinessCallback<BaseEntity<TalsaLin>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("promptInfo", promptInfo);
        Call<BaseEntity<TalsaLin>> call = ServiceFactory.createService(MagicService.class).publish(fieldMap);
        return sendRequest(call, callback);
    }

    public static int queryCreativeStatus(@NonNull List<String> publishIdList, BusinessCallback<BaseEntity<List<TalsaLin>>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        // The list is passed to StringUtil.join with a comma separator, so all the ids travel as
        // one form field.
        fieldMap.put("publishIdList", StringUtil.join(publishIdList, ","));
        Call<BaseEntity<List<TalsaLin>>> call = ServiceFactory.createService(MagicService.class).queryFreeStyleMagicStatus(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * republishCreative and retryPublish send identical fields and differ only in endpoint. Both
     * return the item as a TalsaLin.
     */
    public static int republishCreative(@NonNull String publishId, BusinessCallback<BaseEntity<TalsaLin>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<TalsaLin>> call = ServiceFactory.createService(MagicService.class).republish(fieldMap);
        return sendRequest(call, callback);
    }

    public static int retryPublish(@NonNull String publishId, BusinessCallback<BaseEntity<TalsaLin>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<TalsaLin>> call = ServiceFactory.createService(MagicService.class).retryPublish(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Subscribes by publishId; cancelSubscribe with the same id targets the matching cancel
     * endpoint.
     */
    public static int subscribeCreative(@NonNull String publishId, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("publishId", publishId);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).subscribe(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * names is passed through as one string; any joining or formatting of several names is left to
     * the caller.
     */
    public static int updateCelebrityNames(@NonNull String names, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("names", names);
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).updateMyFamousManNames(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Sends the given token together with the type from toMagicType. conferenceUri is omitted when
     * null or empty, as in fetchMagicToken.
     */
    public static int updateMagicType(@NonNull String token, boolean active, String conferenceUri, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> fieldMap = new HashMap<>();
        fillCommonParams(fieldMap);
        fieldMap.put("token", token);
        fieldMap.put("type", toMagicType(active));
        if (!TextUtils.isEmpty(conferenceUri)) {
            fieldMap.put("conferenceUri", conferenceUri);
        }
        Call<BaseEntity<Object>> call = ServiceFactory.createService(MagicService.class).updateMagicType(fieldMap);
        return sendRequest(call, callback);
    }

    /**
     * Multipart upload: buildBodyParts adds the common values as RequestBody parts, the prompt
     * becomes a text part, and the bitmap becomes a file part.
     */
    public static int submitFavorite(@NonNull String promptInfo, @NonNull Bitmap previewImg, BusinessCallback<BaseEntity<TalsaLin>> callback) {
        Map<String, RequestBody> partMap = new HashMap<>();
        buildBodyParts(partMap);

        // promptInfo is wrapped with the inherited MEDIA_MARKDOWN type instead of being sent as a
        // form field.
        partMap.put("promptInfo", RequestBody.create(MEDIA_MARKDOWN, promptInfo));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The whole bitmap is encoded in memory as JPEG at quality 100 before upload, so a large
        // preview produces an equally large byte array held at once.
        previewImg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] jpegRawBuffer = byteArrayOutputStream.toByteArray();
        // Both the form-field name and the file name are "previewImg", and the part body is typed
        // with the inherited MEDIA_JPEG.
        MultipartBody.Part previewImgFiled = MultipartBody.Part.createFormData("previewImg", "previewImg", RequestBody.create(MEDIA_JPEG, jpegRawBuffer));

        Call<BaseEntity<TalsaLin>> call = ServiceFactory.createService(MagicService.class).favorite(partMap, previewImgFiled);
        return sendRequest(call, callback);
    }

    /** 激活时为 "0", 否则为 "1" */
    private static String toMagicType(boolean active) {
        // Maps true to "0" and false to "1", so fetchMagicToken(true, ...) sends type=0. Both
        // methods that send a type use this mapping.
        return active ? "0" : "1";
    }
}
