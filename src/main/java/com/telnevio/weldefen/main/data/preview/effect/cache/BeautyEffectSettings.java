/*
 * Serializable holder for a beauty selection: a concurrent map of BeautyItemWrapper entries keyed
 * by string, the selected beauty and fun setting ids, and a FunType. Every setter returns this, so
 * calls chain. Nothing is validated, so any field, including the map, stays null until it is set.
 * It is reached through EffectSettings.getBeautyEffectSettings and saved as part of that object.
 */
package com.telnevio.weldefen.main.data.preview.effect.cache;

import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class BeautyEffectSettings implements Serializable {
    /**
     * Fixed so that serialized instances still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = -3205652937395201674L;

    /**
     * Stored by reference, not copied, so a caller that changes the map it passed in or got back
     * changes this object's state directly.
     */
    private ConcurrentHashMap<String, BeautyItemWrapper> beautyItemWrapperMap;
    private String selectBeautySettingId;
    private String selectFunSettingId;
    private FunType funType;

    public ConcurrentHashMap<String, BeautyItemWrapper> getBeautyItemWrapperMap() {
        return beautyItemWrapperMap;
    }

    public FunType getFunType() {
        return funType;
    }

    public String getSelectBeautySettingId() {
        return selectBeautySettingId;
    }

    public String getSelectFunSettingId() {
        return selectFunSettingId;
    }

    public BeautyEffectSettings setBeautyItemWrapperMap(ConcurrentHashMap<String, BeautyItemWrapper> beautyItemWrapperMap) {
        this.beautyItemWrapperMap = beautyItemWrapperMap;
        return this;
    }

    public BeautyEffectSettings setFunType(FunType funType) {
        this.funType = funType;
        return this;
    }

    public BeautyEffectSettings setSelectBeautySettingId(String selectBeautySettingId) {
        this.selectBeautySettingId = selectBeautySettingId;
        return this;
    }

    public BeautyEffectSettings setSelectFunSettingId(String selectFunSettingId) {
        this.selectFunSettingId = selectFunSettingId;
        return this;
    }
}
