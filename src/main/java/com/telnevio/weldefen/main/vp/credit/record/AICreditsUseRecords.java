/*
 * Carries the server payload for the consumed-credits request: one page of records and a total
 * count. The view model reads only the record list.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import java.io.Serializable;
import java.util.List;

public class AICreditsUseRecords implements Serializable {

    /**
     * A fixed UID keeps Java serialization compatible across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7356351017939932410L;

    /**
     * 积分消耗记录
     */
    private List<AICreditsUseRecord> records;

    /**
     * 积分消耗总数量
     */
    private int total;

    public List<AICreditsUseRecord> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(List<AICreditsUseRecord> records) {
        this.records = records;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
