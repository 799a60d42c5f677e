/*
 * Holds two immutable flags in a Serializable object: whether the caller is in a meeting and
 * whether it runs standalone. A fixed serialVersionUID keeps serialized forms compatible, and a
 * string key constant is provided alongside.
 */
package com.ellevik.teameet.preview_api;

import java.io.Serializable;

/**
 * 接收入参数
 */
public class LanteMexParams implements Serializable {
    private static final long serialVersionUID = -597834313735136559L;
    public static final String KEY_EFFECT_SETTING_PARAMS = "LanteMexParams";
    private final boolean isInMeeting;
    private final boolean standalone;

    public LanteMexParams(boolean isInMeeting, boolean standalone) {
        this.isInMeeting = isInMeeting;
        this.standalone = standalone;
    }

    public boolean isInMeeting() {
        return isInMeeting;
    }

    public boolean isStandalone() {
        return standalone;
    }
}
