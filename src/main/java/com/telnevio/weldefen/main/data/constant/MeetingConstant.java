/*
 * Groups meeting constants by feature; Translate.TranslateMode maps a subtitle mode string to a
 * constant and falls back to the default voice mode for unknown text.
 */
package com.telnevio.weldefen.main.data.constant;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Meeting constants, grouped by feature.
 */
public class MeetingConstant {

    public static class Translate {

        public enum TranslateMode {
            SUBTITLE_VOICE_TRANSLATE("interpret"),
            SUBTITLE_TRANSLATE("translate");

            private final String id;

            TranslateMode(String id) {
                this.id = id;
            }

            public String getId() {
                return this.id;
            }

            public static @NonNull TranslateMode getDefaultTranslateMode() {
                return SUBTITLE_VOICE_TRANSLATE;
            }

            /**
             * 获取认可的字幕类型
             * 解析不到就默认返回一个
             */
            public static @NonNull TranslateMode getTranslateModeByValue(String value) {
                // Starts as SUBTITLE_VOICE_TRANSLATE and is replaced only on a match, so null,
                // empty or unknown input all return it.
                TranslateMode defaultMode = getDefaultTranslateMode();

                if (TextUtils.isEmpty(value)) {
                    return defaultMode;
                }

                for (TranslateMode aTranslateMode : TranslateMode.values()) {
                    // Case is ignored: "Translate" and "TRANSLATE" both give SUBTITLE_TRANSLATE.
                    if (aTranslateMode.getId().equalsIgnoreCase(value)) {
                        defaultMode = aTranslateMode;
                        // The two ids differ, so the first match is the only one.
                        break;
                    }
                }

                return defaultMode;
            }
        }
    }
}
