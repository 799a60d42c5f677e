package com.telnevio.weldefen.main.vp.record;

/**
 * Indicate whether the language can be applied to automatic speech recognition currently
 * */
public enum LangSupportASR {

    /**
     * Support has not been determined; this is neither SUPPORTED nor UNSUPPORTED.
     */
    UNKNOWN,

    SUPPORTED, // The language can be applied to automatic speech recognition

    UNSUPPORTED // The language cannot be applied to automatic speech recognition

}
