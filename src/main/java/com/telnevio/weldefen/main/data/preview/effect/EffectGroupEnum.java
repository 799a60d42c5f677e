package com.telnevio.weldefen.main.data.preview.effect;

/**
 * 视频效果类型
 */
public enum EffectGroupEnum {

    /**
     * 背景（背景、虚拟背景）
     */
    BACKGROUND(0),
    /**
     * 美颜、滤镜
     */
    BEAUTY(1),

    /**
     * 趣味（趣味、魔法相机）
     */
    FUN(2),
    /**
     * 魔法相机、趣味
     */
    MAGIC_CAM(3);

    /**
     * Each constant's fixed code, 0 to 3, in declaration order.
     */
    private int value;

    EffectGroupEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
