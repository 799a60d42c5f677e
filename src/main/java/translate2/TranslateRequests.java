/*
 * Static entry points for the conference translation and subtitle calls. Each builds a fresh
 * parameter map, has fillCommonParams add the shared fields, and adds call-specific fields such as
 * conferenceUri. It then passes the matching TranslateService call and the callback to sendRequest
 * and returns its int result. TranslateParams carries the target language and mode that
 * startTranslate needs.
 */
package translate2;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;
import app.net.CommonRequestParams;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateRequests extends CommonRequestParams {

    /**
     * @param confUri
     * @param callback
     * @return 同步音频翻译
     */
    public static int enableTranslate(String confUri, BusinessCallback<BaseEntity<Object>> callback) {
        // conferenceUri is put after fillCommonParams, so if the shared fields hold the same key,
        // the conference value overwrites it.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        return sendRequest(ServiceFactory.createService(TranslateService.class).enableTranslate(params), callback);
    }

    /**
     * @param callback
     * @return 请求语言种类
     */
    public static int getTranslateLanguage(BusinessCallback<BaseEntity<List<LanguagePojo>>> callback) {
        // This is the only call without a conference. It sends the shared fields alone and returns
        // the language list through the callback.
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        return sendRequest(ServiceFactory.createService(TranslateService.class).getTranslateLanguage(params), callback);
    }

    /**
     * @param confUri
     * @param callback
     * @return 关闭音频翻译
     */
    public static int disableTranslate(String confUri, BusinessCallback<BaseEntity<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        return sendRequest(ServiceFactory.createService(TranslateService.class).disableTranslate(params), callback);
    }

    /**
     * @param confUri
     * @param callback
     * @return 开启字幕翻译
     */
    public static int startSubtitle(String confUri, BusinessCallback<BaseEntity<Object>> callback) {
        // Apart from the service method, this follows the same steps as enableTranslate: shared
        // fields, then conferenceUri.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        return sendRequest(ServiceFactory.createService(TranslateService.class).startSubtitle(params), callback);
    }

    /**
     * @Param confUri 会议ID
     * @Param param  目标语言及翻译模式
     * @return 开启同声翻译
     */
    public static int startTranslate(String confUri, @NonNull TranslateParams param, BusinessCallback<BaseEntity<TeldaLioInfo>> callback) {
        // Sends the target language as dstLanguage and the mode's id as actionType. The result
        // arrives as TeldaLioInfo rather than a plain Object.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        params.put("dstLanguage", param.getLanguage());
        params.put("actionType", param.getMode().getId());
        return sendRequest(ServiceFactory.createService(TranslateService.class).startTranslate(params), callback);
    }

    /**
     * @param confUri
     * @param callback
     * @return 停止字幕翻译
     */
    public static int stopSubtitle(String confUri, BusinessCallback<BaseEntity<Object>> callback) {
        // Apart from the service method, this is built like startSubtitle.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        return sendRequest(ServiceFactory.createService(TranslateService.class).stopSubtitle(params), callback);
    }

    /**
     * @param confUri
     * @param callback
     * @return 停止同声翻译
     */
    public static int stopTranslate(String confUri, BusinessCallback<BaseEntity<Object>> callback) {
        // Apart from the service method, this is built like enableTranslate.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        return sendRequest(ServiceFactory.createService(TranslateService.class).stopTranslate(params), callback);
    }

    /**
     * @return 修改译文朗读语言
     */
    public static int updateVoiceLanguage(String confUri, @NonNull String dstLanguage, BusinessCallback<BaseEntity<Object>> callback) {
        // Only the spoken-output language changes. It is sent as dstLanguage, the same key
        // startTranslate uses.
        Map<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("conferenceUri", confUri);
        params.put("dstLanguage", dstLanguage);
        return sendRequest(ServiceFactory.createService(TranslateService.class).updateVoiceLanguage(params), callback);
    }


    /**
     * A mutable holder for startTranslate's inputs. Fields are read at the moment startTranslate
     * builds its map, so a setter call made before then changes what is sent.
     */
    public static final class TranslateParams {
        @NonNull
        private String language;

        @NonNull
        private MeetingConstant.Translate.TranslateMode mode;

        /**
         * Both values are marked non-null because startTranslate reads them without null checks,
         * including the mode's getId().
         */
        public TranslateParams(@NonNull String language, @NonNull MeetingConstant.Translate.TranslateMode mode) {
            this.language = language;
            this.mode = mode;
        }

        @NonNull
        public String getLanguage() {
            return language;
        }

        @NonNull
        public MeetingConstant.Translate.TranslateMode getMode() {
            return mode;
        }

        public void setLanguage(@NonNull String language) {
            this.language = language;
        }

        public void setMode(@NonNull MeetingConstant.Translate.TranslateMode mode) {
            this.mode = mode;
        }
    }
}
