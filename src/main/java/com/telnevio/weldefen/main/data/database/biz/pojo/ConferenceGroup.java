/*
 * Models a date header row in a grouped conference list: a timestamp, its formatted label and a
 * flag for whether that day is today or earlier. It reports view type 0 through
 * MeetingListType.DATE_GROUP, so the list can tell it apart from ConferencePojo rows, which report
 * 1. Two headers compare equal by value across all three fields.
 */
package com.telnevio.weldefen.main.data.database.biz.pojo;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import app.recycler.RecyclerItemUtils;

import app.group.GroupItem;

/**
 * <p>
 * 时间分组标签
 * </p>
 */
public class ConferenceGroup implements GroupItem, Serializable {
    /**
     * Pins the Java serialization version; changing it makes previously serialized instances fail
     * to load with InvalidClassException.
     */
    private static final long serialVersionUID = 2910566558364245147L;

    /**
     * 时间戳
     */
    private long dateTimestamp;

    /**
     * 格式化之后的字符串
     */
    private String dateFormatStr;

    /**
     * 是否早于或等于今天
     */
    private boolean isLessThanOrEqualsToday;

    @Nullable
    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return MeetingListType.DATE_GROUP.getValue();
    }

    public long getDateTimestamp() {
        return dateTimestamp;
    }

    public void setDateTimestamp(long dateTimestamp) {
        this.dateTimestamp = dateTimestamp;
    }

    public String getDateFormatStr() {
        return dateFormatStr;
    }

    public void setDateFormatStr(String dateFormatStr) {
        this.dateFormatStr = dateFormatStr;
    }

    public boolean isLessThanOrEqualsToday() {
        return isLessThanOrEqualsToday;
    }

    public void setLessThanOrEqualsToday(boolean lessThanOrEqualsToday) {
        isLessThanOrEqualsToday = lessThanOrEqualsToday;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConferenceGroup that = (ConferenceGroup) o;
        // Equal only when the timestamp, the label and the today flag all match; two null labels
        // match each other through Objects.equals.
        return dateTimestamp == that.dateTimestamp && isLessThanOrEqualsToday == that.isLessThanOrEqualsToday && Objects.equals(dateFormatStr, that.dateFormatStr);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal headers always produce equal
        // hash codes.
        return Objects.hash(dateTimestamp, dateFormatStr, isLessThanOrEqualsToday);
    }
}
