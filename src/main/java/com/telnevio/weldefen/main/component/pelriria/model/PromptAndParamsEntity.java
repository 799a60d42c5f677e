/*
 * Holds a text prompt plus three generation parameters, read from JSON through Gson and written
 * back to JSON in a fixed format. When reading, the scale fields accept either snake_case or
 * camelCase keys through the SerializedName alternates. When writing, toJson emits snake_case keys
 * in a fixed order, with every value as a string. Equality and hashing cover all four fields.
 */
package com.telnevio.weldefen.main.component.pelriria.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import app.util2.FileLogger;
import app.util2.GsonUtils;

public class PromptAndParamsEntity implements Serializable {
    private static final long serialVersionUID = 8742493037237252423L;

    private String prompt;
    /**
     * US symbols keep the decimal separator as '.' on any device locale, and "#.#" keeps at most
     * one fraction digit with no trailing zero, so 1.0 formats as "1" and 0.325 as "0.3".
     */
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    private static final DecimalFormat scaleDecimalFormat = new DecimalFormat("#.#", symbols);

    /**
     * Stored as a float but exposed as an int, so a JSON value of 7.9 reads back through getSteps
     * as 7.
     */
    private float steps = 1.0f;

    @SerializedName(alternate = "guidanceScale", value = "guidance_scale")
    private float guidanceScale = 1.0f;

    @SerializedName(alternate = "controlnetScale", value = "controlnet_scale")
    private float controlnetScale = 0.325f;

    public static PromptAndParamsEntity createPromptAndParamsEntityByJson(String json) {
        return GsonUtils.getInstance().getOrdinaryGson().fromJson(json, PromptAndParamsEntity.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PromptAndParamsEntity entity = (PromptAndParamsEntity) o;
        return !(steps != entity.steps
                || Float.compare(entity.guidanceScale, guidanceScale) != 0
                || Float.compare(entity.controlnetScale, controlnetScale) != 0
                || !Objects.equals(prompt, entity.prompt));
    }

    public float getControlnetScale() {
        return controlnetScale;
    }

    public float getGuidanceScale() {
        return guidanceScale;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSteps() {
        return (int) steps;
    }

    @Override
    public int hashCode() {
        return Objects.hash(prompt, steps, guidanceScale, controlnetScale);
    }

    public void setControlnetScale(float controlnetScale) {
        this.controlnetScale = controlnetScale;
    }

    public void setGuidanceScale(float guidanceScale) {
        this.guidanceScale = guidanceScale;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String toJson() {
        // A LinkedHashMap keeps the output key order as prompt, steps, guidance_scale,
        // controlnet_scale.
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();

        dataMap.put("prompt", prompt);
        // Steps are written as an integer string, so 20.0 becomes "20" and not a JSON number.
        dataMap.put("steps", String.valueOf((int) steps));
        // Both scales are rounded by the one-digit format above, so toJson can lose precision that
        // the fields and equals still keep.
        dataMap.put("guidance_scale", scaleDecimalFormat.format(guidanceScale));
        dataMap.put("controlnet_scale", scaleDecimalFormat.format(controlnetScale));

        String json = GsonUtils.getInstance().getOrdinaryGson().toJson(dataMap);
        // The whole JSON, prompt included, goes to the debug log on every call.
        FileLogger.debug("PromptAndParamsEntity", "toJson: " + json);
        return json;
    }

    @Override
    public String toString() {
        return "PromptAndParamsEntity{" +
                "prompt='" + prompt + '\'' +
                ", steps=" + steps +
                ", guidanceScale=" + guidanceScale +
                ", controlnetScale=" + controlnetScale +
                '}';
    }
}
