/*
 * Serializable navigation parameters for the join-meeting page; every field has a default, and
 * @JvmOverloads lets Java callers omit trailing arguments.
 */
package com.ellevik.teameet.preview_api

import java.io.Serializable

/**
 * For参与会议Page跳转参数
 */
data class NavJoinMeetingPageParams @JvmOverloads constructor(
    val meetingId: String? = null,
    val username: String? = null,
    val isInterviewer: Boolean = false,
    val checkAndShowJoinMeetingGuideDialog: Boolean = true // 默认检查是否显示加入会议引导弹窗
) : Serializable {
    companion object {
        /**
         * A fixed serial version keeps previously serialized instances readable across builds.
         */
        private const val serialVersionUID = 5550216098186690622L
    }
}
