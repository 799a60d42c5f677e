/*
 * Lists the app's language choices, each holding a lowercase two-letter code that getValue
 * returns.
 */
package com.telnevio.weldefen.main.data.constant;

/**
 * App 多语言code
 */
public enum AppLanguageCode {
    ZH("zh"),
    EN("en"),
    FR("fr"),
    ES("es"),   // 西班牙语
    DE("de"),
    PT("pt");   // 葡萄牙；

    private String value;

    AppLanguageCode(String value) {
        this.value = value;
    }


    public String getValue() {
        return this.value;
    }
}
