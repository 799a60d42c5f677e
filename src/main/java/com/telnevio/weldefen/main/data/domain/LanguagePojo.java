/*
 * Holds one language option that Gson reads from either the "asrLanguage" or the "language" key,
 * along with a description and a display order. Equality and hashing use only the language code,
 * so two entries that differ only in desc or order match as the same key in sets and maps.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * 语种实体
 */
public class LanguagePojo implements Serializable {
    private static final long serialVersionUID = 2034642079847370814L;
    /**
     * 语种
     */
    @SerializedName(value = "asrLanguage", alternate = "language")
    private String language;

    /**
     * 语种描述文本
     */
    private String desc;

    /**
     * 显示顺序
     */
    private int order;

    public LanguagePojo() {
    }

    public LanguagePojo(String language, String desc, int order) {
        this.language = language;
        this.desc = desc;
        this.order = order;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LanguagePojo that = (LanguagePojo) obj;
        // Only the language code is compared, and two null codes count as equal. The getClass
        // check means a subclass such as RecordLanguage never equals a plain LanguagePojo with the
        // same code.
        return Objects.equals(language, that.language);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same single field as equals, which keeps the two consistent.
        return Objects.hash(language);
    }
}
