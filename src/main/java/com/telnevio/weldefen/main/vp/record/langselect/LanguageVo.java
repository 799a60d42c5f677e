package com.telnevio.weldefen.main.vp.record.langselect;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a language picker: the language code, its description, its sort order and whether
 * it is the checked one. Copied field by field from LanguagePojo through Gson.
 */
public class LanguageVo {

    @SerializedName(value = "asrLanguage", alternate = "language")
    private String language;

    private String desc;

    private int order;

    private boolean checked;

    public String getLanguage() {
        return language;
    }

    public String getDesc() {
        return desc;
    }

    public int getOrder() {
        return order;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
