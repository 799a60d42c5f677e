package com.telnevio.weldefen.main.vp.record.entity.list;

/**
 * 录制详情列表项类型
 */
public enum RecordDetailItemType {
    /** 转写中 */
    ASR_IN_PROGRESS,
    /** 转写结果加载中 */
    ASR_RESULT_LOADING,
    /** 合成失败 */
    COMPOSITE_FAILED,
    /** 已删除 */
    DELETED,
    /** 空白占位 */
    EMPTY_PLACE_HOLDER,
    /** 未检测到声音 */
    NO_SOUND_DETECTED,
    /** 观看者：已申请，等待审批 */
    VIEWER_NEED_APPLY_APPLYING,
    /** 观看者：申请被拒绝 */
    VIEWER_NEED_APPLY_APPLY_REJECT,
    /** 观看者：需要申请，尚未申请 */
    VIEWER_NEED_APPLY_NOT_APPLY,
    /** 观看者：没有转写 */
    VIEWER_NO_ASR,
    /** 观看者：没有观看权限 */
    VIEWER_NO_VIEW_PERMISSION
}
