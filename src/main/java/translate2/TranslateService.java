package translate2;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * description : 实时语音翻译Service
 */
public interface TranslateService {

    /**
     * @Param 会议ID
     * @return 开启音频翻译
     */
    @POST("/tmt/audio/enableTranslate")
    @FormUrlEncoded
    Call<BaseEntity<Object>> enableTranslate(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID
     * @return 开启同声翻译
     */
    @POST("/tmt/audio/startTranslate")
    @FormUrlEncoded
    Call<BaseEntity<TeldaLioInfo>> startTranslate(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID
     * @return 开启字幕翻译
     */
    @POST("/tmt/audio/startSubtitle")
    @FormUrlEncoded
    Call<BaseEntity<Object>> startSubtitle(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID
     * @return 关闭音频翻译
     */
    @POST("/tmt/audio/disableTranslate")
    @FormUrlEncoded
    Call<BaseEntity<Object>> disableTranslate(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID(conferenceUri)
     * @return 停止字幕翻译
     */
    @POST("/tmt/audio/stopSubtitle")
    @FormUrlEncoded
    Call<BaseEntity<Object>> stopSubtitle(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID
     * @return 停止同声翻译
     */
    @POST("/tmt/audio/stopTranslate")
    @FormUrlEncoded
    Call<BaseEntity<Object>> stopTranslate(@FieldMap Map<String, String> params);

    /**
     * @Param 会议ID、目标语言
     * @return 修改译文朗读语言
     */
    @POST("/tmt/audio/updateVoiceLanguage")
    @FormUrlEncoded
    Call<BaseEntity<Object>> updateVoiceLanguage(@FieldMap Map<String, String> params);

    /**
     * @return 请求翻译种类
     */
    @POST("/tmt/audio/getTranslateLanguage")
    @FormUrlEncoded
    Call<BaseEntity<List<LanguagePojo>>> getTranslateLanguage(@FieldMap Map<String, String> params);
}
