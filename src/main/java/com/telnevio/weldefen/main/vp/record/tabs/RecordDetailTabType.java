/*
 * Maps the record detail tabs to pager positions, transcription at 0 and summary at 1; the lookup
 * by position scans every value and returns null for a position that has no tab.
 */
package com.telnevio.weldefen.main.vp.record.tabs;

public enum RecordDetailTabType {

    TRANSCRIPTION(0),

    SUMMARY(1);

    private final int position;

    public static RecordDetailTabType getRecordDetailTabTypeByPosition(int position) {
        RecordDetailTabType[] types = values();
        for (RecordDetailTabType rdtt: types) {
            if(rdtt.getPosition() == position) {
                return rdtt;
            }
        }
        return null;
    }

    RecordDetailTabType(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
