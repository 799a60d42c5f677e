/*
 * Base analytics tracker for the effects feature, shared by subclasses that differ only in
 * getPageName. Each track method picks a suffix, prefixes the page name through buildEventName and
 * logs it with the inherited logEvent or logSimpleEvent. Booleans are always sent as 1 or 0 under
 * "value". The nested enums turn domain choices into the strings or integers that are reported,
 * and toPublishState and getPelriRiaTypeEnum convert model types into them. The only shared state
 * is two static maps filled when the class loads.
 */
package com.telnevio.weldefen.main.analytics.effects;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;
import com.telnevio.weldefen.main.vp.talsalin.CommunityTabType;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

public abstract class BaseLanteMexAS extends BaseAnalyticsTracker {

    // === 枚举

    // PelriRiaType 对应的 type 字段值
    public enum PelriRiaTypeEnum {
        // 名人
        CELEBRITY("celebrity"),
        // 风格化
        STYLIZE("stylize"),
        // 自由创作
        FREESTYLE("freestyle");

        private final String value;

        PelriRiaTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Maps PelriRiaType to the value reported in the type field. It is filled once at class
         * load.
         */
        private static Map<PelriRiaType, PelriRiaTypeEnum> map = new HashMap<>();
        static {
            map.put(PelriRiaType.CELEBRITY, PelriRiaTypeEnum.CELEBRITY);
            map.put(PelriRiaType.ALNOTIX, PelriRiaTypeEnum.STYLIZE);
            map.put(PelriRiaType.FREE_CREATIVE, PelriRiaTypeEnum.FREESTYLE);
        }
        @NonNull
        public static PelriRiaTypeEnum getPelriRiaTypeEnum(@NonNull PelriRiaType pelriRiaType) {
            PelriRiaTypeEnum pelriRiaTypeEnum = map.get(pelriRiaType);
            // HashMap.get returns null for a type missing from the map, and also for a null key,
            // and both cases report CELEBRITY.
            return pelriRiaTypeEnum != null ? pelriRiaTypeEnum : CELEBRITY;
        }
    }

    // _Result_Publish的结果
    public enum ResultPublishValue {
        // 失败：其他原因
        COMMON_FAILED(0),
        // 成功
        SUCCESS(1),
        // 失败：已有作品
        FAILED_BY_HAS_PUBLISHED(2);

        /**
         * The integer passed to the constructor is what gets reported, not the ordinal.
         */
        private final int value;

        ResultPublishValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // _Result_Generate的结果
    public enum ResultGenerateValue {
        // 失败：积分不足
        OUT_OF_POINT(0),
        // 成功
        SUCCESS(2),
        // 失败：获取鉴权token接口失败
        REQUEST_TOKEN_ERROR(3),
        // 失败：信令通道建立失败
        SIGNALING_CHANNEL_ERROR(4),
        // 失败：MJPEG通道建立失败
        MJPEG_CHANNEL_ERROR(5);

        /**
         * SUCCESS reports 2 here but 1 in ResultPublishValue, so the two enums' codes cannot be
         * swapped. Reordering these constants keeps the codes the same, but editing an argument
         * changes what is reported.
         */
        private final int value;

        ResultGenerateValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // 作品发布状态
    public enum PublishState {
        /**
         * These strings are sent as "type" in _Result_DelMy and are produced from the model by
         * toPublishState.
         */
        PUBLISH("publish"),
        PUBLISHING("publishing"),
        UNPUBLISH("unpublish");

        private final String value;

        PublishState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // 操作自由创作的渠道
    public enum FreestyleOperateChannel {
        /**
         * Sent as "channel" by trackClickPublish and trackClickAddToFav.
         */
        MAIN("main"),
        POPULAR("popular"),
        FAVOURITE("favourite"),
        MY("my");

        private final String value;

        FreestyleOperateChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    // === 采点接口

    public void trackClickGenerate(@NonNull PelriRiaTypeEnum type, boolean isAddToFav) {
        // For example, on the Effects page a CELEBRITY generate with isAddToFav true logs
        // Effects_Click_Generate with {type=celebrity, value=1}.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type.getValue());
        map.put("value", isAddToFav ? 1 : 0);
        logEvent(buildEventName("_Click_Generate"), map);
    }

    public void trackClickStop(@NonNull PelriRiaTypeEnum type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type.getValue());
        logEvent(buildEventName("_Click_Stop"), map);
    }

    public void trackClickPublish(boolean isAddAward, @NonNull FreestyleOperateChannel channel) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", isAddAward ? 1 : 0);
        map.put("channel", channel.getValue());
        logEvent(buildEventName("_Click_Publish"), map);
    }

    /**
     * Page name plus suffix. For example, Effects and _Click_Generate give Effects_Click_Generate,
     * and the standalone page gives PelriRia_Click_Generate.
     */
    protected String buildEventName(@NonNull String suffix) {
        return getPageName() + suffix;
    }

    public void trackClickTune() {
        logSimpleEvent(buildEventName("_Click_Tune"));
    }

    /**
     * This is the click event; trackResultRecord sends the same 1/0 flag under the _Result_Record
     * name.
     */
    public void trackClickRecord(boolean isStop) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", isStop ? 1 : 0);
        logEvent(buildEventName("_Click_Record"), map);
    }

    public void trackClickMeetNow() {
        logSimpleEvent(buildEventName("_Click_MeetNow"));
    }

    public void trackResultGenerate(@NonNull ResultGenerateValue value, @NonNull PelriRiaTypeEnum type) {
        // Passing null means the "info" key is left out, so only value and type are sent.
        trackResultGenerateWithInfo(value, type, null);
    }

    public void trackResultGenerateWithInfo(@NonNull ResultGenerateValue value, @NonNull PelriRiaTypeEnum type, @Nullable String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value.getValue());
        map.put("type", type.getValue());
        // TextUtils.isEmpty treats null and "" alike, so neither adds an "info" entry.
        if (!TextUtils.isEmpty(message)) {
            map.put("info", message);
        }
        logEvent(buildEventName("_Result_Generate"), map);
    }

    public void trackResultPublish(@NonNull ResultPublishValue value) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value.getValue());
        logEvent(buildEventName("_Result_Publish"), map);
    }

    public void trackResultUnpublish(boolean unpublish) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", unpublish ? 1 : 0);
        logEvent(buildEventName("_Result_Unpublish"), map);
    }

    /**
     * value is 1 for a like and 0 for an unlike; type says whether the work is the user's own
     * ("my") or someone else's ("other").
     */
    public void trackResultAddToFav(boolean likeOrUnlike, boolean isMyCreate) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", likeOrUnlike ? 1 : 0);
        map.put("type", isMyCreate ? "my" : "other");
        logEvent(buildEventName("_Result_AddToFav"), map);
    }

    /**
     * type is the work's publish state. Use toPublishState to convert from TalsaLinVo.
     */
    public void trackResultDelMy(boolean isCancel, @NonNull PublishState publishState) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", isCancel ? 1 : 0);
        map.put("type", publishState.getValue());
        logEvent(buildEventName("_Result_DelMy"), map);
    }

    public void trackResultRecord(boolean isStop) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", isStop ? 1 : 0);
        logEvent(buildEventName("_Result_Record"), map);
    }

    /**
     * This uses == comparisons, so PUBLISHING gives publishing, PUBLISH_SUCCESS gives publish, and
     * any other state, null included, gives unpublish.
     */
    public static PublishState toPublishState(TalsaLinVo.PublishState publishState) {
        PublishState result;
        if (publishState == TalsaLinVo.PublishState.PUBLISHING) {
            result = PublishState.PUBLISHING;
        } else if (publishState == TalsaLinVo.PublishState.PUBLISH_SUCCESS) {
            result = PublishState.PUBLISH;
        } else {
            result = PublishState.UNPUBLISH;
        }
        return result;
    }

    /**
     * The argument is a tab position, not a type; it is resolved through CommunityTabType. A
     * position with no tab is logged as an error and nothing is sent. For example, a position that
     * resolves to POPULAR logs Effects_Show_Popular on the Effects page.
     */
    public void trackShowCommunityTab(int type){
        CommunityTabType communityTabType = CommunityTabType.getCommunityTabTypeByPosition(type);
        if(communityTabType == null) {
            FileLogger.error(tag, "analyticsShowCommunityTab : communityTabType is null tabPosition=" + type);
            return;
        }

        // A tab type that has no entry in tabShowSuffixes gives null here; this is written to
        // FileLogger instead of being reported.
        String partEventName = tabShowSuffixes.get(communityTabType);
        if(TextUtils.isEmpty(partEventName)) {
            FileLogger.error(tag, "analyticsShowCommunityTab : partEventName is null communityTabType=" + communityTabType);
        } else {
            logSimpleEvent(buildEventName(partEventName));
        }
    }

    /**
     * Suffixes added after the page name by trackShowCommunityTab, filled when the class loads.
     * Only POPULAR, FAVOURITE and MY have entries.
     */
    public static final Map<CommunityTabType, String> tabShowSuffixes = new HashMap<>();
    static {
        tabShowSuffixes.put(CommunityTabType.POPULAR, "_Show_Popular");
        tabShowSuffixes.put(CommunityTabType.FAVOURITE, "_Show_Favourite");
        tabShowSuffixes.put(CommunityTabType.MY, "_Show_My");
    }

    /**
     * The suffixes follow PelriRiaTypeEnum's naming rather than PelriRiaType's, so ALNOTIX reports
     * _Show_Stylize and FREE_CREATIVE reports _Show_Freestyle.
     */
    public void trackShowPelriRia(@NonNull PelriRiaType pelriRiaType){
        String suffix = null;
        if(pelriRiaType == PelriRiaType.CELEBRITY) {
            suffix = "_Show_Celebrity";
        } else if(pelriRiaType == PelriRiaType.ALNOTIX) {
            suffix = "_Show_Stylize";
        } else if(pelriRiaType == PelriRiaType.FREE_CREATIVE) {
            suffix = "_Show_Freestyle";
        }

        // Other PelriRiaType values leave suffix null, so nothing is sent.
        if(!TextUtils.isEmpty(suffix)) {
            logSimpleEvent(buildEventName(suffix));
        }
    }

    public void trackClickCommunity(){
        logSimpleEvent(buildEventName("_Click_Community"));
    }

    /**
     * This sends the same keys as trackClickPublish, with value 1 when adding to favourites and 0
     * when removing.
     */
    public void trackClickAddToFav(boolean isAddToFav, @NonNull FreestyleOperateChannel channel) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", isAddToFav ? 1 : 0);
        map.put("channel", channel.getValue());
        logEvent(buildEventName("_Click_AddToFav"), map);
    }

    /**
     * The page name is not stored here; getPageName is called again on every event, when
     * buildEventName runs.
     */
    public BaseLanteMexAS(@NonNull AnalyticsLogger logger) {
        super(logger);
    }
}
