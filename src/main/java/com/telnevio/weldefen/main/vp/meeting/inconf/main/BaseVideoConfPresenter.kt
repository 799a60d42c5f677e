/*
 * Presenter base that sends a list of participants whose video should resume to a lazily created
 * VideoPauseResumeHandler. It passes them with the current room roster and the handler's default
 * submit delay.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main

import app.base2.BasePresenter
import app.base2.ViewContract
import app.conference.ConferenceMemory
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import conference.media.VideoPauseResumeHandler

abstract class BaseVideoConfPresenter<V: ViewContract>(view: V)
    : BasePresenter<V>(view) {

    private val participantResumeHandler: VideoPauseResumeHandler by lazy {
        VideoPauseResumeHandler()
    }

    open fun onResumeParticipants(resumeParticipantList: List<ParticipantPojo>) {
        // The roster is read from ConferenceMemory on each call, so each request sees the current
        // participant list.
        val roster = ConferenceMemory.getInstance().roomSession.participantList
        participantResumeHandler.submitVideoPauseResumeRequest(
            resumeParticipantList,
            roster,
            VideoPauseResumeHandler.submitDelayMillis
        )
    }
}
