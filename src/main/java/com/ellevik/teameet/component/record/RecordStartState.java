package com.ellevik.teameet.component.record;

/**
 * 功能描述：录制视频时候状态
 */

public enum RecordStartState {

    /**
     * 空闲:设置未开始录制时图标，图标不展示
     */
    IDLE,

    /**
     * 开始录制中ing
     */
    RECORD_STARTING,

    /**
     * 录制中
     */
    RECORDING

}
