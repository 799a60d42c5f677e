/*
 * Sign-up and magic analytics that do not hold a tracker; each call fetches the NormalLanteMexAS
 * service from AnalyticsManager and logs through it. trackShowSignUp sends channel and type
 * strings, trackSignupClick sends no payload, and trackSetMagic sends one type string.
 */
package com.telnevio.weldefen.main.analytics.effects;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that log through the NormalLanteMexAS service. Their event names are written
 * in full, so changing getPageName there does not rename them.
 */
public class NormalLanteMexConstants {

    public enum ShowSignUpChannel {
        // 积分
        CREDIT("credit"),
        // 生成
        GENERATE("generate");

        private String value;

        ShowSignUpChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ShowSignUpType {
        OUT("out"),
        IN("in");

        private final String value;

        ShowSignUpType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    public static void trackShowSignUp(@NonNull ShowSignUpChannel channel, @NonNull ShowSignUpType type) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel.getValue());
        map.put("type", type.getValue());
        // For example GENERATE with OUT logs Effects_Show_Signup with {channel=generate,
        // type=out}.
        AnalyticsManager.getService(NormalLanteMexAS.class).logEvent("Effects_Show_Signup", map);
    }

    public static void trackSignupClick() {
        AnalyticsManager.getService(NormalLanteMexAS.class).logSimpleEvent("Effects_Click_Signup");
    }

    // Effects_Set_Magic
    public static void trackSetMagic(@NonNull BaseLanteMexAS.PelriRiaTypeEnum type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type.getValue());
        // The type comes from the shared PelriRiaTypeEnum, so it carries the same celebrity,
        // stylize or freestyle strings as the generate events.
        AnalyticsManager.getService(NormalLanteMexAS.class).logEvent("Effects_Set_Magic", map);
    }

}
