package com.telnevio.weldefen.main.vp.record.entity.list;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.record.detail.RecordDetailProvider;

/**
 * The rows the record detail list shows when the tabs are hidden (no permission, composite failed,
 * deleted, transcription in progress ...).
 */
public class RecordDetailListData {
    @NonNull
    private final List<RecordDetailProvider> items;

    public RecordDetailListData(@NonNull List<RecordDetailProvider> items) {
        this.items = new ArrayList<>(items);
    }

    @NonNull
    public List<RecordDetailProvider> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "RecordDetailListData{items=" + items + '}';
    }
}
