/*
 * Holds one style entry read from JSON by Gson: an id, a display name (JSON key "style", or "name"
 * as an alternate), a preview image and its prompt with parameters. The prompt comes in two forms,
 * the raw "promptInfo" string or a parsed PromptAndParamsEntity, and isLegal accepts an entry that
 * has either form.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;

import java.io.Serializable;

/**
 * 风格化 实体类
 */
public class Alnotix implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after the class
     * changes; AlnotixVo declares its own.
     */
    private static final long serialVersionUID = 104896798652940051L;

    /**
     * id
     */
    private String id;

    /**
     * 名称
     */
    @SerializedName(value = "style", alternate = {"name"})
    private String name;

    /**
     * 展示的图片
     */
    private String viewImg;

    /**
     * 提示词和参数
     */
    @SerializedName(value = "promptInfo")
    private String promptAndParamsStr;

    /**
     * Has no SerializedName, so under Gson's default naming it is read from a key matching the
     * field name; isLegal treats it as a substitute for promptAndParamsStr.
     */
    private PromptAndParamsEntity promptAndParamsEntity;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PromptAndParamsEntity getPromptAndParamsEntity() {
        return promptAndParamsEntity;
    }

    public String getPromptAndParamsStr() {
        return promptAndParamsStr;
    }

    public String getViewImg() {
        return viewImg;
    }

    /**
     * Needs a non-empty id and name plus at least one prompt form, e.g. id "1", name "a", empty
     * string and null entity gives false.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && (!TextUtils.isEmpty(promptAndParamsStr) || promptAndParamsEntity != null);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromptAndParamsEntity(PromptAndParamsEntity promptAndParamsEntity) {
        this.promptAndParamsEntity = promptAndParamsEntity;
    }

    public void setPromptAndParamsStr(String promptAndParamsStr) {
        this.promptAndParamsStr = promptAndParamsStr;
    }

    public void setViewImg(String viewImg) {
        this.viewImg = viewImg;
    }

    @Override
    public String toString() {
        // Prints all five fields, including the nested entity's own toString.
        return "Alnotix{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", viewImg='" + viewImg + '\'' +
                ", promptAndParamsStr='" + promptAndParamsStr + '\'' +
                ", promptAndParamsEntity=" + promptAndParamsEntity +
                '}';
    }
}
