/*
 * Retrofit interface for the magic endpoints that MagicApi calls. ServiceFactory turns it into a
 * proxy whose methods return unexecuted Call objects. Every method is a POST, and all but favorite
 * are form-encoded, taking one map whose entries become the body fields. Each path begins with a
 * slash, so Retrofit resolves it from the host root of the base URL and drops any path part of
 * that base.
 */
package app.magic.api;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.CelebrityNameTemplate;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model.Alnotix;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.data.domain.MagicToken;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Magic服务
 *
 */
public interface MagicService {

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/favorite/cancel")
    Call<BaseEntity<Object>> cancelFavorite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/publish/cancel")
    Call<BaseEntity<Object>> cancelPublish(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/subscribe/cancel")
    Call<BaseEntity<Object>> cancelSubscribe(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/publish/delete")
    Call<BaseEntity<Object>> deletePublish(@FieldMap Map<String, String> params);

    /**
     * The response wraps a MagicToken in BaseEntity; MagicApi.fetchMagicToken supplies the type
     * field and an optional conferenceUri.
     */
    @FormUrlEncoded
    @POST("/tmt/magic/getToken")
    Call<BaseEntity<MagicToken>> getToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/getMyFamousManNames")
    Call<BaseEntity<CelebrityNameTemplate>> getMyFamousManNames(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/getMyFavoriteMagic")
    Call<BaseEntity<TalsaLinList>> getMyFavoriteMagic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/getHotFreeStyleMagic")
    Call<BaseEntity<TalsaLinList>> getHotFreeStyleMagic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/getMyFreeStyleMagicList")
    Call<BaseEntity<TalsaLinList>> getMyFreeStyleMagicList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/getSystemStyleMagic")
    Call<BaseEntity<List<Alnotix>>> getSystemStyleMagic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/publish")
    Call<BaseEntity<TalsaLin>> publish(@FieldMap Map<String, String> params);

    /**
     * Expects publishIdList as one comma-joined field built by MagicApi.queryCreativeStatus, and
     * returns a list of TalsaLin.
     */
    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/queryFreeStyleMagicStatus")
    Call<BaseEntity<List<TalsaLin>>> queryFreeStyleMagicStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/republish")
    Call<BaseEntity<TalsaLin>> republish(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/publish/retry")
    Call<BaseEntity<TalsaLin>> retryPublish(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/freeStyle/subscribe")
    Call<BaseEntity<Object>> subscribe(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tmt/magic/updateMyFamousManNames")
    Call<BaseEntity<Object>> updateMyFamousManNames(@FieldMap Map<String, String> params);

    /**
     * Uses the same type encoding, from MagicApi.toMagicType, as getToken.
     */
    @FormUrlEncoded
    @POST("/tmt/magic/updateMagicType")
    Call<BaseEntity<Object>> updateMagicType(@FieldMap Map<String, String> params);

    @Multipart
    @POST("/tmt/magic/freeStyle/favorite")
    Call<BaseEntity<TalsaLin>> favorite(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part previewImg);
}
