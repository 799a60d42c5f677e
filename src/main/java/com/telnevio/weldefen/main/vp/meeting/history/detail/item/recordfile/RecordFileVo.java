/*
 * List-row model for a recording file: it extends RecordFile with display-ready strings, swipe
 * flags and the recording state, and every instance reports the RECORD view type to the grouped
 * list. The view holder proxy reads these fields while binding and writes openSwipeMenu back when
 * the swipe menu opens or closes.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.domain.RecordFile;
import com.telnevio.weldefen.main.vp.myrecords.RecordListType;

import app.group.GroupChildItem;

import app.model.StringSupplier;

public class RecordFileVo extends RecordFile implements GroupChildItem, StringSupplier {

    private static final long serialVersionUID = -7524534289979696124L;
    private boolean canSwipe;
    private String durationFromServerFormat;
    private String startTimeFormat;
    /**
     * Null means the row has never reported an open or close; the proxy treats null the same as
     * false and closes the row.
     */
    private Boolean openSwipeMenu;
    /**
     * Stays null until the setter runs; the click handler and the proxy both check for null before
     * reading it.
     */
    private RecordStateAllStep recordStateAllStep;

    // transient字段在序列化时忽略，只在内存中临时存放
    private transient long startTimeOfMonthSecond;

    /**
     * Transient like the field above, so Java serialisation and Gson with default settings skip
     * it, and it is lost when the object is converted.
     */
    private transient GroupChildUIType groupChildUIType;

    @Override
    public int getItemViewType() {
        return RecordListType.RECORD.getValue();
    }

    public boolean canSwipe() {
        return canSwipe;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public String getDurationFromServerFormat() {
        return durationFromServerFormat;
    }

    public void setDurationFromServerFormat(String durationFromServerFormat) {
        this.durationFromServerFormat = durationFromServerFormat;
    }

    public String getStartTimeFormat() {
        return startTimeFormat;
    }

    public void setStartTimeFormat(String startTimeFormat) {
        this.startTimeFormat = startTimeFormat;
    }

    public long getStartTimeOfMonthSecond() {
        return startTimeOfMonthSecond;
    }

    public void setStartTimeOfMonthSecond(long startTimeOfMonthSecond) {
        this.startTimeOfMonthSecond = startTimeOfMonthSecond;
    }

    public Boolean getOpenSwipeMenu() {
        return openSwipeMenu;
    }

    public void setOpenSwipeMenu(Boolean openSwipeMenu) {
        this.openSwipeMenu = openSwipeMenu;
    }

    public RecordStateAllStep getRecordStateAllStep() {
        return recordStateAllStep;
    }

    public void setRecordStateAllStep(@NonNull RecordStateAllStep recordStateAllStep) {
        this.recordStateAllStep = recordStateAllStep;
    }

    @NonNull
    @Override
    public GroupChildUIType getGroupChildType() {
        // Declared @NonNull but returns null until setGroupChildUIType has been called, so the
        // grouping code must set it before reading.
        return groupChildUIType;
    }

    @Override
    public void setGroupChildUIType(GroupChildUIType groupChildUIType) {
        this.groupChildUIType = groupChildUIType;
    }
}
