package com.telnevio.weldefen.conf.common.data.service.biz.decibelstats;

/**
 * @description 音频数据类型
 */
public enum AudioDataType {

    /**
     * 原声
     */
    ORIGINAL,

    /**
     * 所有类型的传译声音
     */
    INTERPRET,

}
