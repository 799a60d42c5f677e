/*
 * A conference entry whose creator and type come from the caller, not from the signed-in account.
 */
package com.telnevio.weldefen.main.data.conference.entity

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo

/**
 * asrStatus is always passed to the parent as 0.
 */
class ConferenceBean(
    conferenceName: String,
    conferenceId: String,
    conferenceUri: String,
    creatorName: String,
    createTime: Long,
    startTime: Long,
    endTime: Long,
    status: Int,
    private val conferenceType: Int,
    joinAgent: String?
) : AppointmentConf(conferenceName, conferenceId, conferenceUri, createTime, creatorName, startTime, endTime, status, 0, joinAgent) {

    /**
     * Calling with false leaves host and creator ids unset; creatorName and conferenceType then
     * replace the defaults.
     */
    override fun transform2ConferencePojo(): ConferencePojo {
        val conferencePojo: ConferencePojo = super.transform2ConferencePojo(false)

        conferencePojo.setCreatorName(creatorName)
        conferencePojo.setConferenceType(conferenceType)

        return conferencePojo
    }
}
