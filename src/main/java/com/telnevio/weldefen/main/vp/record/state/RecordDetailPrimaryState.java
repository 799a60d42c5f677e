/*
 * Lists the main states of a record detail, from unknown through speech recognition and summary
 * generation to deleted. A helper tells whether speech recognition has at least succeeded.
 */
package com.telnevio.weldefen.main.vp.record.state;

/**
 * 详情的主状态
 */
public enum RecordDetailPrimaryState {
    /**
     * 当前状态未知
     */
    UNKNOWN,

    /**
     * 兼容服务端旧版本无法区分语音识别和总结的合成成功
     */
    LEGACY_COMPOSITE_SUCCESS,

    /**
     * 合成（语音识别和总结）失败
     */
    COMPOSITE_FAILED,

    /**
     * 语音识别中
     */
    ASR_IN_PROGRESS,

    /**
     * 语音识别成功
     */
    ASR_SUCCESS,

    /**
     * 总结（总结和衍生文本）生成中
     */
    SUMMARY_GENERATING,

    /**
     * 总结（总结和衍生文本）生成成功
     */
    SUMMARY_GENERATE_SUCCESS,

    /**
     * 已删除
     */
    DELETED;

    /**
     * 判断总结生成所处的转写状态是否至少是转写成功
     */
    public static boolean isAtLeastASRSuccess(RecordDetailPrimaryState rdps) {
        // Returns true only for ASR_SUCCESS and the two summary states; LEGACY_COMPOSITE_SUCCESS,
        // the failure states and null all give false.
        return rdps == ASR_SUCCESS
            || rdps == SUMMARY_GENERATING
            || rdps == SUMMARY_GENERATE_SUCCESS;
    }
}
