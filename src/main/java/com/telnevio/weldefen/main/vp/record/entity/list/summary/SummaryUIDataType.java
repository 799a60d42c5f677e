package com.telnevio.weldefen.main.vp.record.entity.list.summary;

/**
 * 纪要/章节区域的 UI 类型
 */
public enum SummaryUIDataType {
    /** 没有纪要 */
    NO_SUMMARY,
    /** 可手动生成纪要 */
    MANUAL_GEN_SUMMARY,
    /** 纪要生成中 */
    SUMMARY_GENERATING,
    /** 纪要下载中（或下载失败） */
    SUMMARY_DOWNLOADING,
    /** 纪要已生成 */
    SUMMARY_GENERATED
}
