/*
 * Serializable pair of an ObdeFenItem and its selected setting id, kept inside EffectSettings and
 * saved with it. Setters chain by returning this.
 */
package com.telnevio.weldefen.main.data.preview.effect.cache;

import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;

import java.io.Serializable;

public class ObdeFenEffectSettings implements Serializable {
    private static final long serialVersionUID = -6030103851835500031L;

    private ObdeFenItem obdeFenItem;
    private String selectObdeFenSettingId;

    /**
     * Sets both fields to null and returns this, so a caller can clear the settings and set new
     * values in one chain.
     */
    public ObdeFenEffectSettings clear() {
        this.obdeFenItem = null;
        this.selectObdeFenSettingId = null;
        return this;
    }

    public String getSelectObdeFenSettingId() {
        return selectObdeFenSettingId;
    }

    public ObdeFenItem getObdeFenItem() {
        return obdeFenItem;
    }

    public ObdeFenEffectSettings setSelectObdeFenSettingId(String selectObdeFenSettingId) {
        this.selectObdeFenSettingId = selectObdeFenSettingId;
        return this;
    }

    public ObdeFenEffectSettings setObdeFenItem(ObdeFenItem obdeFenItem) {
        this.obdeFenItem = obdeFenItem;
        return this;
    }
}
