/*
 * Maps the codes 1, 2 and 3 to ordinary, interview and subscription meetings, with ORDINARY as the
 * fallback.
 */
package com.telnevio.weldefen.conf.base.enumeration;

/**
 * description: 会议类型
 */
public enum ConferenceType {
    /**
     * 普通会议
     */
    ORDINARY(1),
    /**
     * 面试会议
     */
    INTERVIEW(2),
    /**
     * 订阅会议
     */
    SUBSCRIBE(3);

    private int value;

    ConferenceType(int value) {
        this.value = value;
    }

    /**
     * 根据对应的枚举类的value获取ConferenceType对象，找不到时返回默认类型
     */
    public static ConferenceType getConferenceTypeByValue(int value) {
        // Searches the three constants in order. For example, 2 returns INTERVIEW, while 0 or 7
        // match nothing and fall back to ORDINARY.
        ConferenceType[] values = ConferenceType.values();
        ConferenceType result = null;

        for (ConferenceType conferenceType : values) {
            if (conferenceType.getValue() == value) {
                result = conferenceType;
                break;
            }
        }

        return result == null ? getDefaultConferenceType() : result;
    }

    public static ConferenceType getDefaultConferenceType() {
        return ORDINARY;
    }

    public int getValue() {
        return this.value;
    }
}
