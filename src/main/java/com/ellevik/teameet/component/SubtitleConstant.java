/*
 * Shared helpers for subtitle text. They cover a fixed set of right-to-left language codes,
 * prefixes that mark text with a Unicode direction character, and checks for start/end/final
 * markers. They also hold a table of subtitle message types with their realtime flag and asr or
 * translate group. Finally, they resolve the user's subtitle language, falling back to the system
 * language.
 */
package com.ellevik.teameet.component;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config.UserConfig;
import com.telnevio.weldefen.main.utils.CommonUtil;
import language.SubtitleLanguageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubtitleConstant {
    /**
     * Unmodifiable after the static block, so isRtlLanguage gives a fixed answer for each code for
     * the life of the process.
     */
    private static final Set<String> rtlLanguages;
    static {
        Set<String> set = new HashSet<>();
        set.add("ar"); // Arabic
        set.add("dv"); // Divehi; Dhivehi; Maldivian;
        set.add("fa"); // Persian
        set.add("ha"); // Hausa
        set.add("he"); // Hebrew
        set.add("iw"); // Hebrew
        set.add("ji"); // Yiddish
        set.add("ps"); // Pashto, Pushto
        set.add("ur"); // Urdu
        set.add("yi"); // Yiddish
        rtlLanguages = Collections.unmodifiableSet(set);
    }

    // Unicode 方向标记：LTR（U+200E）与 RTL（U+200F）
    private static final String LTR_MARK = "\u200e";
    private static final String RTL_MARK = "\u200f";

    /**
     * 为任意 Text 加一个以符号标识整个Text的RTL/LTR类型的标记作为前缀。
     *
     * @param text  需要加标记的文本
     * @param isRtl 由{@link #isRtlLanguage(String)}函数判断
     */
    public static String wrapWithDirectionMark(String text, boolean isRtl) {
        String mark = getDirectionMark(isRtl);
        // Example: wrapWithDirectionMark("abc", true) returns RTL_MARK followed by "abc"; a null
        // text gives the mark followed by "null" through string concatenation.
        return mark + text;
    }

    /**
     * 两种语言版本文本分别加同一方向的标记后拼接。
     *
     * @param mainLanguageText  本语言的版本文本
     * @param targetLanguageText  目标语言的版本文本
     * @param isTargetLanguageRtl  是否RTL，由{@link #isRtlLanguage(String)}函数判断
     */
    public static String wrapPairWithDirectionMark(String mainLanguageText, String targetLanguageText, boolean isTargetLanguageRtl) {
        String temp = "";
        // Both halves take the target language's direction, so a pair with an RTL target starts
        // each half with RTL_MARK even when the main text is left-to-right.
        temp += wrapWithDirectionMark(mainLanguageText, isTargetLanguageRtl);
        temp += wrapWithDirectionMark(targetLanguageText, isTargetLanguageRtl);
        return temp;
    }

    public static final class TypeMarkers {
        private static final String TEXT_PREFIX_END = "end";
        private static final String TEXT_PREFIX_START = "start";
        private static final String TEXT_PREFIX_FINAL = "final";

        public static boolean isFinalMarker(String type) {
            // Every edge marker (start or end) also counts as final; only the exact lower-case
            // strings match.
            return TEXT_PREFIX_FINAL.equals(type) || TEXT_PREFIX_START.equals(type) || TEXT_PREFIX_END.equals(type);
        }

        public static boolean isEdgeMarker(String type) {
            return TEXT_PREFIX_START.equals(type) || TEXT_PREFIX_END.equals(type);
        }
    }

    public static final class Type {
        public static final String ASR_FINAL = "asr_final";
        public static final String ASR_REALTIME = "asr_realtime";

        public static final String TRANSLATE_REALTIME_RESULT = "translate_realtime_result";
        public static final String TRANSLATE_RESULT = "translate_result";


        public enum TypeGroup {
            GROUP_ASR("asr"),
            GROUP_TRANSLATE("translate");

            private final String value;
            TypeGroup(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Membership list for isKnownType, holding the four type strings above.
         */
        public static final List<String> allTypes = new ArrayList<>();
        private static final List<String> realtimeTypes = new ArrayList<>();
        /**
         * Maps each of the four types to its group; getTypeGroup returns null for any other
         * string.
         */
        private static final Map<String, TypeGroup> typeGroups;

        static {
            allTypes.add(ASR_REALTIME);
            allTypes.add(ASR_FINAL);

            allTypes.add(TRANSLATE_REALTIME_RESULT);
            allTypes.add(TRANSLATE_RESULT);

            realtimeTypes.add(ASR_REALTIME);
            realtimeTypes.add(TRANSLATE_REALTIME_RESULT);

            typeGroups = new HashMap<>();
            typeGroups.put(ASR_REALTIME, TypeGroup.GROUP_ASR);
            typeGroups.put(ASR_FINAL, TypeGroup.GROUP_ASR);
            typeGroups.put(TRANSLATE_REALTIME_RESULT, TypeGroup.GROUP_TRANSLATE);
            typeGroups.put(TRANSLATE_RESULT, TypeGroup.GROUP_TRANSLATE);
        }

        public static TypeGroup getTypeGroup(String type) {
            return typeGroups.get(type);
        }

        /**
         * Also true for unknown or null types, since they are absent from realtimeTypes; for
         * example "asr_final" and "foo" both give true.
         */
        public static boolean isNotRealtime(String type) {
            return !isRealtime(type);
        }

        public static boolean isRealtime(String type) {
            return realtimeTypes.contains(type);
        }

        /**
         * 是否是已知的类型
         * 可以用来排除未知类型
         */
        public static boolean isKnownType(@Nullable String type) {
            // Null and empty strings are rejected before the list lookup.
            if (TextUtils.isEmpty(type)) {
                return false;
            }

            return allTypes.contains(type);
        }
    }

    public static String getLanguageName(boolean needLocalize) {
        // The user's configured subtitle language wins; an empty setting falls back to the system
        // language.
        String language = UserConfig.getSubtitleMyLanguageCode();
        if (TextUtils.isEmpty(language)) {
            language = CommonUtil.getSystemLanguage();
        }

        // With needLocalize, the chosen code is mapped by the language manager against the app
        // language; otherwise the raw code is returned.
        return needLocalize ? SubtitleLanguageManager.getInstance().getSupportedCode(CommonUtil.getAppLanguage(), language) : language;
    }

    public static boolean isRtlLanguage(String language) {
        // Exact, case-sensitive match: "ar" is RTL but "AR" or "ar-EG" is not.
        return rtlLanguages.contains(language);
    }

    public static String getDirectionMark(boolean isRtl) {
        return isRtl ? RTL_MARK : LTR_MARK;
    }
}
