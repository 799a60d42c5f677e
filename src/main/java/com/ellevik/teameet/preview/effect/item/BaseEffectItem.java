/*
 * Serializable base for every effect list item. It holds the group that EffectItemAdapter turns
 * into a view type, and subclasses supply getId.
 */
package com.ellevik.teameet.preview.effect.item;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

import java.io.Serializable;

public abstract class BaseEffectItem implements Serializable {
    private static final long serialVersionUID = 346847167082383140L;
    @NonNull
    private EffectGroupEnum effectGroupEnum;

    public BaseEffectItem(@NonNull EffectGroupEnum groupEnum) {
        this.effectGroupEnum = groupEnum;
    }

    @NonNull
    public EffectGroupEnum getEffectGroupEnum() {
        return effectGroupEnum;
    }

    /**
     * 获取特效数据的唯一标识
     */
    public abstract String getId();
}
