/*
 * Maps environments to integer codes. getEnvByValue scans the values and falls back to PRO when
 * none matches, so an unknown code such as 7 yields PRO.
 */
package com.telnevio.core.debug;

public enum Env {
    PRO(0),//生产环境
    PRE(1),//预发环境
    TEST(2),//测试环境
    GRAY(3);//灰度

    private int value;
    Env(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public  static Env getEnvByValue(int value){
        Env env=PRO;
        for (Env element : Env.values()) {
            if (element.getValue()==value){
                env = element;
                break;
            }
        }
        return env;
    }
}
