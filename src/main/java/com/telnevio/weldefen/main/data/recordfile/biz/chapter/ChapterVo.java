/*
 * Holds one chapter of a record: a topic and a start time, plus display state for the list row
 * (formatted time, highlight and playing flags, click listener). Only topic, beginTime and
 * beginTimeFaultTolerance survive Java serialization. The other fields are transient and come back
 * as null or false, and Gson also skips transient fields by default. Gson fills beginTime from the
 * JSON key "time". As a list item it reports the CHAPTER view type (0).
 */
package com.telnevio.weldefen.main.data.recordfile.biz.chapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;

import java.io.Serializable;
import java.util.Objects;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

/**
 * 章节VO
 */
public class ChapterVo implements ListItem, Serializable {

    private static final long serialVersionUID = -7651131837863609586L;

    /**
     * Receives the tapped chapter and the panel type it was tapped from; each item carries its own
     * listener in itemClick.
     */
    public interface OnItemClickListener {
        void onItemClick(@NonNull ChapterVo item, @NonNull RecordDetailConstants.ChapterPanelType from);
    }

    /**
     * 主题
     */
    private String topic;
    /**
     * 开始时间（接口返回）
     */
    @SerializedName("time")
    private long beginTime;
    /**
     * 开始时间（容错）
     */
    private long beginTimeFaultTolerance;
    /**
     * 开始时间（格式化）
     */
    private transient String beginTimeFormat;
    /**
     * 是否高亮
     */
    private transient boolean highLight;
    /**
     * 是否播放中
     */
    private transient boolean playing;

    /**
     * Transient, so it is lost when the item is serialized and must be set again, yet it still
     * takes part in equals and hashCode.
     */
    private transient OnItemClickListener itemClick;

    public String getTopic() { return topic; }

    public void setTopic(String topic) { this.topic = topic; }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getBeginTimeFaultTolerance() {
        return beginTimeFaultTolerance;
    }

    public void setBeginTimeFaultTolerance(long beginTimeFaultTolerance) {
        this.beginTimeFaultTolerance = beginTimeFaultTolerance;
    }

    public String getBeginTimeFormat() {
        return beginTimeFormat;
    }

    public void setBeginTimeFormat(String beginTimeFormat) {
        this.beginTimeFormat = beginTimeFormat;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public OnItemClickListener getItemClick() {
        return itemClick;
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    @Nullable
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return ChapterItemType.CHAPTER.getValue();
    }

    @Override
    public String toString() {
        return "ChapterVo{" +
                "topic='" + topic + '\'' +
                ", beginTime=" + beginTime +
                ", beginTimeFaultTolerance=" + beginTimeFaultTolerance +
                ", beginTimeFormat='" + beginTimeFormat + '\'' +
                ", isHighLight=" + highLight +
                ", isPlaying=" + playing +
                ", itemClick=" + itemClick +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, including the transient flags and the
        // listener. Toggling highLight or playing therefore changes the hash, so an item held in a
        // HashMap key or HashSet must not be changed while stored.
        return Objects.hash(topic, beginTime, beginTimeFaultTolerance, beginTimeFormat, highLight, playing, itemClick);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain ChapterVo, even
        // when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChapterVo that = (ChapterVo) obj;
        // Two items with the same topic and times still differ if their highlight, playing flag,
        // formatted time or listener differ; listeners compare by their own equals, which is
        // identity unless overridden.
        return beginTime == that.beginTime &&
                beginTimeFaultTolerance == that.beginTimeFaultTolerance &&
                highLight == that.highLight &&
                playing == that.playing &&
                Objects.equals(topic, that.topic) &&
                Objects.equals(beginTimeFormat, that.beginTimeFormat) &&
                Objects.equals(itemClick, that.itemClick);
    }
}
