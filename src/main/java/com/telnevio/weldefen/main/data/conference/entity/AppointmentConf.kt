/*
 * Holds one scheduled conference's details and converts them into a ConferencePojo for the storage
 * layer. The public conversion sets host and creator to the signed-in account. Subclasses can call
 * the protected variant with false to leave those fields to themselves. The optional
 * ConferenceProperties supplies record, calendar-sync and waiting-room flags, and each falls back
 * to 0 when absent.
 */
package com.telnevio.weldefen.main.data.conference.entity

import com.google.gson.annotations.SerializedName
import com.telnevio.core.base.BaseApplication
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import java.io.Serializable

/**
 * All constructor values stay mutable; joinAgent is private and is read only when building the
 * pojo.
 */
open class AppointmentConf(
    var conferenceName: String,
    var conferenceId: String,
    var conferenceUri: String,
    var createTime: Long,
    var creatorName: String?,
    var startTime: Long,
    var endTime: Long,
    var status: Int,
    var asrStatus: Int,
    private var joinAgent: String?
) : Serializable {

    companion object {
        private const val serialVersionUID = -8357L
    }

    class ConferenceProperties : Serializable {
        var recordStatus = 0

        /**
         * Gson fills this field from the JSON key syncCalendar, not from the property name.
         */
        @SerializedName("syncCalendar")
        var syncSystemCalendar = 0

        var enableWaitingRoom = 0

        companion object {
            private const val serialVersionUID = -8356L
        }
    }

    var conferenceProperties: ConferenceProperties? = null

    var creatorCode: String? = null

    var hostName: String? = null

    /**
     * Uses the same units as startTime and endTime, so start 1000 and end 4600 give 3600; the
     * result is negative if endTime precedes startTime.
     */
    val confDuration: Long
        get() = endTime - startTime

    /**
     * Needs an initialized BaseApplication to resolve the strings; status codes other than 1, 2, 3
     * and 105 give an empty string.
     */
    val confStatusStr: String
        get() {
            return when (status) {
                1 -> {
                    BaseApplication.getInstance().getString(R.string.tmt_logged_in_home__upcoming)
                }
                2 -> {
                    BaseApplication.getInstance().getString(R.string.tmt_logged_in_home__in_process)
                }
                3 -> {
                    BaseApplication.getInstance().getString(R.string.tmt_logged_in_home__ended)
                }
                105 -> {
                    BaseApplication.getInstance().getString(R.string.tmt_logged_in_home__other_device_is_in_meeting)
                }
                else -> {
                    ""
                }
            }
        }

    /**
     * Always passes true, so the pojo's creator name is the account username, not this object's
     * creatorName.
     */
    open fun transform2ConferencePojo(): ConferencePojo {
        return transform2ConferencePojo(true)
    }

    /**
     * Builds a new pojo on every call, so changes to the result never affect this object.
     */
    protected fun transform2ConferencePojo(setLocalCreator: Boolean): ConferencePojo {
        val conferencePojo = ConferencePojo()

        // 会议地址
        conferencePojo.setConferenceUri(this.conferenceUri)
        // 会议ID
        conferencePojo.setConferenceId(this.conferenceId)
        // 会议主题
        conferencePojo.setConferenceName(this.conferenceName)
        // 主持人和创建者设置为本人
        if (setLocalCreator) {
            // Host and creator both get the same account code and username.
            conferencePojo.setHostId(AccountMemory.getInstance().code)
            conferencePojo.setHostName(AccountMemory.getInstance().username)
            conferencePojo.setCreatorId(AccountMemory.getInstance().code)
            conferencePojo.setCreatorName(AccountMemory.getInstance().username)
        }
        // 创建时间
        conferencePojo.setCreateTime(this.createTime)
        // 开始时间
        conferencePojo.setStartTime(this.startTime)
        // 结束时间
        conferencePojo.setEndTime(this.endTime)
        // 会议状态
        conferencePojo.setConferenceState(this.status)
        // 会议类型
        conferencePojo.setConferenceType(3)
        // 入会方式
        conferencePojo.setJoinAgent(joinAgent)
        // conferenceProperties
        conferencePojo.conferenceProperties.recordStatus = this.conferenceProperties?.recordStatus ?: 0
        // asrStatus comes from the constructor field and is copied even when conferenceProperties
        // is null; the other three flags fall back to 0 in that case.
        conferencePojo.conferenceProperties.asrStatus = this.asrStatus
        conferencePojo.conferenceProperties.syncSystemCalendar = this.conferenceProperties?.syncSystemCalendar ?: 0
        conferencePojo.conferenceProperties.enableWaitingRoom = this.conferenceProperties?.enableWaitingRoom ?: 0

        return conferencePojo
    }
}
