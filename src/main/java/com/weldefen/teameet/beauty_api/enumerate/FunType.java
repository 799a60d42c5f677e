/*
 * Fun distortion effects, each carrying a short string label such as "Big" or "Frog" that getValue
 * returns.
 */
package com.weldefen.teameet.beauty_api.enumerate;

public enum FunType {
    //无
    NONE("None"),
    //大嘴
    BIG_MOUTH("Big"),
    //蛙脸
    FROG_FACE("Frog"),
    //苦笑
    BITTER_SMILE("Bitter"),
    //天真
    INNOCENT("Innocent");

    private String value;

    FunType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
