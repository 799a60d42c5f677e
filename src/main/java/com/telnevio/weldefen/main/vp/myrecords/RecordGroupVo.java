/*
 * Row model for a month header in the recordings list, holding the month start in milliseconds and
 * its formatted label. Equality and hash code depend on both fields, so it works as a map key and
 * two headers with the same month and label are equal; its view type is MONTH_GROUP.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import app.group.GroupItem;
import app.recycler.RecyclerItemUtils;

/**
 * 录制文件分组实体类。
 */
public class RecordGroupVo implements GroupItem, Serializable {
    private static final long serialVersionUID = -8302115059570807790L;

    private long timeMillis;

    private String timeFormatStr;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RecordGroupVo that = (RecordGroupVo) o;
        return timeMillis == that.timeMillis && Objects.equals(timeFormatStr, that.timeFormatStr);
    }

    @Nullable
    @Override
    public String getId() {
        // The id comes from RecyclerItemUtils.getItemTag rather than from the fields.
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecordListType.MONTH_GROUP.getValue();
    }

    public String getTimeFormatStr() {
        return timeFormatStr;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeMillis, timeFormatStr);
    }

    public void setTimeFormatStr(String timeFormatStr) {
        this.timeFormatStr = timeFormatStr;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
