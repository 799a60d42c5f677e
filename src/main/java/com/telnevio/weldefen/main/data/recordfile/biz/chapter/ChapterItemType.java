/*
 * Maps the two chapter-list row kinds to the int view-type values that ChapterVo (0) and
 * ChapterFooterVo (1) return.
 */
package com.telnevio.weldefen.main.data.recordfile.biz.chapter;

/**
 * 章节列表项类型
 */
public enum ChapterItemType {

    CHAPTER(0),
    FOOTER(1);

    ChapterItemType(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return this.value;
    }
}
