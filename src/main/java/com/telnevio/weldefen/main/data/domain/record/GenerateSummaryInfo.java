/*
 * Gson-mapped serializable record of how many meeting-minutes generations remain and whether the
 * user is VIP. The count comes from the JSON key "times", while the flag uses its field name.
 */
package com.telnevio.weldefen.main.data.domain.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenerateSummaryInfo implements Serializable {
    private static final long serialVersionUID = -8959283028590879198L;

    /**
     * 生成会议纪要可用次数
     */
    @SerializedName("times")
    private int availableTimes;

    /**
     * 用户是否为vip用户
     *  0: 否, 非0: 是
     */
    private int isVip;

    public GenerateSummaryInfo() {
    }

    public GenerateSummaryInfo(int availableTimes, int isVip) {
        this.availableTimes = availableTimes;
        this.isVip = isVip;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public int getIsVip() {
        return isVip;
    }

    /**
     * Any non-zero value counts as VIP, so 2 or -1 return true just as 1 does.
     */
    public boolean isVip() {
        return isVip != 0;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
