/*
 * Wraps a recording list: used and total storage as raw longs, plus the RecordFile entries that
 * Gson reads from the "recordInfo" key. No unit conversion or ratio is computed here. The list
 * getter returns null when the key is absent.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 我的录制 - 云录制/本地录制 映射实体, 记录每次录制信息
 */
public class MyRecords implements Serializable {
    private static final long serialVersionUID = 840350105689936987L;

    //已用空间
    private long diskUsage;

    //全部空间
    private long diskTotal;

    //录制信息
    @SerializedName("recordInfo")
    private List<RecordFile> recordInfoList;

    public List<RecordFile> getRecordInfoList() {
        return recordInfoList;
    }

    public void setRecordInfoList(List<RecordFile> recordInfoList) {
        this.recordInfoList = recordInfoList;
    }

    public long getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(long diskUsage) {
        this.diskUsage = diskUsage;
    }

    public long getDiskTotal() {
        return diskTotal;
    }

    public void setDiskTotal(long diskTotal) {
        this.diskTotal = diskTotal;
    }
}
