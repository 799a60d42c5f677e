/*
 * Drives a two-pane video conference screen where one participant fills a full-screen renderer and
 * another sits in a floating view. mainParticipant records the full-screen slot and
 * speechParticipant the floating slot, each as a code plus a share flag; updateFullScreenRenderer
 * and showFloatingView create or update them. Room-session notifiers, subscribed in onResume and
 * unsubscribed in release, push participant-list, main/speaker-pair and active-speaker changes
 * into those two slots. The conference-wide speech-lock and speech-full-screen flags decide which
 * slot a speaker lands in and whether speaker changes move anything at all. Peer media pause and
 * resume events are routed to whichever slot currently shows that code.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconf

import android.text.TextUtils
import android.view.View
import app.analytics2.AnalyticsManager
import app.conference.callback.ParticipantCallback
import app.conference.callback.ParticipantListCallback
import app.conference.callback.ParticipantPairCallback
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.analytics.inmeeting.speakerscreen.MeetingSpeakerScreenAS
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import com.telnevio.weldefen.main.data.conference.entity.SimpleParticipant
import com.telnevio.weldefen.main.vp.meeting.inconf.main.BaseVideoConfPresenter
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper
import com.telnevio.weldefen.main.widget.VideoConfFloatingView
import app.conference.ConferenceMemory
import app.conference.ZendaNexEngine
import app.meeting.ShareInviteHelper
import org.zendanex.droid.lib.enumeration.MediaKind
import org.zendanex.droid.lib.enumeration.MediaType
import app.meeting.participant.ParticipantListener
import app.util2.FileLogger

class VideoConfPresenter(view: VideoConfView) : BaseVideoConfPresenter<VideoConfView>(view) {

    /**
     * Created on the first successful updateFullScreenRenderer call and then mutated in place, so
     * slot identity is always compared by code plus isShare rather than by reference.
     */
    var mainParticipant: SimpleParticipant? = null
        private set
    /**
     * Created on the first showFloatingView call and then mutated in place; onParticipantSelected
     * may also overwrite its fields directly before a swap.
     */
    var speechParticipant : SimpleParticipant? = null
        private set
    /**
     * Stays null until showFloatingView runs with the view attached, so every use goes through a
     * safe call.
     */
    private var floatingView: VideoConfFloatingView? = null
    /**
     * Receives onRefresh each time the no-video placeholder visibility is changed.
     */
    private var layoutListener: ParticipantListener? = null
    /**
     * The listener objects are held as single instances so release removes the very objects that
     * onResume added.
     */
    private val participantListListener = ParticipantListListener()
    private val mainParticipantListener = MainParticipantListener()
    private val speechParticipantListener = SpeechParticipantListener()
    /**
     * Orientation cached at construction; onOrientationChanged compares against it so only a real
     * change triggers a relayout.
     */
    private var isPortrait: Boolean = ScreenUtils.isPortrait()
    /**
     * One-shot flag: the screen-share zoom tip is shown at most once per presenter instance.
     */
    private var showZoomTip: Boolean = true

    private inner class ParticipantListListener : ParticipantListCallback {
        override fun onParticipantsLoaded(plist: MutableList<ParticipantPojo>?) {
            // The size of the loaded list switches between the single-member layout and the
            // multi-member layout.
            updateSingleMemberInviteMode(app.util2.CollectionUtils.listSize(plist))
        }

        override fun onNamesReceived(nameList: List<String>?, totalNum: Int) {}
    }

    private inner class MainParticipantListener : ParticipantPairCallback {
        override fun onParticipantPairChanged(mainParticipant: ParticipantPojo?, speechParticipant: ParticipantPojo?) {
            // Every branch below ends up touching the view, so events arriving after detach are
            // dropped.
            if (!isViewAttached) return

            FileLogger.debug(tag, "mainParticipantPojo = $mainParticipant, speechParticipantPojo = $speechParticipant")
            // The local video control is enabled only while the speech lock is set.
            view?.setLocalVideoEnabled(ConferenceMemory.getInstance().conferenceInfo.isSpeechLock())

            // With exactly one participant in the room only the floating slot is updated and the
            // full-screen slot is left as it is.
            if (CollectionUtils.size(ConferenceMemory.getInstance().roomSession.participantList) == 1) {
                speechParticipant?.let { showFloatingView(it.code, it.isShare) }
            } else {
                // Speech-full-screen means the roles are swapped: the speaker goes full screen and
                // the main participant floats. The lock freezes the speaker's slot so a user's
                // pick stays put, while the other slot still follows. Example: full-screen flag
                // true, lock false gives speaker to full screen and main to floating.
                if (ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen()) {
                    if (!ConferenceMemory.getInstance().conferenceInfo.isSpeechLock()) {
                        speechParticipant?.let { updateFullScreenRenderer(it.code, it.isShare) }
                    }
                    mainParticipant?.let { showFloatingView(it.code, it.isShare) }
                } else {
                    if (!ConferenceMemory.getInstance().conferenceInfo.isSpeechLock()) {
                        speechParticipant?.let { showFloatingView(it.code, it.isShare) }
                    }
                    mainParticipant?.let { updateFullScreenRenderer(it.code, it.isShare) }
                }
            }

            // Re-requests streams for whatever now occupies the two slots.
            refreshSelectedParticipants()
        }
    }

    private inner class SpeechParticipantListener : ParticipantCallback {
        override fun onParticipantChanged(participantPojo: ParticipantPojo) {
            FileLogger.debug(tag, "onSpeechParticipantChanged: $participantPojo")
            // While locked, active-speaker changes never move either slot.
            if (ConferenceMemory.getInstance().conferenceInfo.isSpeechLock()) return

            // A speaker already visible in either slot needs no change, including a participant
            // whose camera is in one slot and share in the other only when the share flag also
            // matches.
            if (mainParticipant?.code == participantPojo.code
                && mainParticipant?.isShare == participantPojo.isShare) return
            if (speechParticipant?.code == participantPojo.code
                && speechParticipant?.isShare == participantPojo.isShare) return

            // A new speaker replaces the full-screen slot in speech-full-screen mode and the
            // floating slot otherwise.
            if (ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen()) {
                if (!(mainParticipant?.code == participantPojo.code
                    && mainParticipant?.isShare == participantPojo.isShare)) {
                    updateFullScreenRenderer(participantPojo.code, participantPojo.isShare)
                }
            } else {
                if (!(speechParticipant?.code == participantPojo.code
                    && speechParticipant?.isShare == participantPojo.isShare)) {
                    showFloatingView(participantPojo.code, participantPojo.isShare)
                }
            }

            refreshSelectedParticipants()
        }

    }

    /**
     * Subscribes all three notifiers; release undoes each one.
     */
    private fun addAllListeners() {
        addParticipantListListener()
        addMainParticipantListener()
        addSpeechParticipantListener()
    }

    /**
     * Releases the floating view before unsubscribing, so no notifier callback can reach it
     * afterwards through the listeners removed here.
     */
    fun release() {
        floatingView?.release()
        removeParticipantListListener()
        removeMainParticipantListener()
        removeSpeechParticipantListener()
    }

    fun onResume() {
        addAllListeners()
        // The invite link is rebuilt from the current conference id on every resume and shown only
        // if the view is still attached.
        val inviteLink = ShareInviteHelper.buildInviteLink(ConferenceMemory.getInstance().conferenceInfo.getConferenceId())
        if (isViewAttached) view?.showMeetingInviteLink(inviteLink)
    }

    /**
     * Handles a user tap on a participant. Selecting the local camera that is already on screen
     * only rearranges the layout; any other selection is placed in the full-screen slot and locks
     * the speech layout. Afterwards the lock state is pushed to the view and, when locked, to the
     * room session as the secondary participant.
     */
    fun onParticipantSelected(participantPojo: ParticipantPojo) {
        // The local camera that is already on screen only switches the layout
        if (participantPojo.code == AccountMemory.getInstance().code
            && !participantPojo.isShare
            && ((mainParticipant?.code == participantPojo.code &&
                mainParticipant?.isShare == participantPojo.isShare) ||
                (speechParticipant?.code == participantPojo.code &&
                speechParticipant?.isShare == participantPojo.isShare))) {
            // Own camera already full screen in speech-full-screen mode: just lock it there.
            if (ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen() && mainParticipant?.code == participantPojo.code) {
                ConferenceMemory.getInstance().conferenceInfo.setSpeechLock(true)
            } else if (!ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen() && speechParticipant?.code == participantPojo.code) {
                swapRenderers(true)
            } else if (speechParticipant?.code == participantPojo.code) {
                swapRenderers(false)
            }
        } else if (!ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen()) {
            speechParticipant?.code = participantPojo.code
            speechParticipant?.isShare = participantPojo.isShare
            swapRenderers(true)
        } else {
            updateFullScreenRenderer(participantPojo.code, participantPojo.isShare)
            ConferenceMemory.getInstance().conferenceInfo.setSpeechLock(true)
        }
        val isSpeechLocked = ConferenceMemory.getInstance().conferenceInfo.isSpeechLock()
        view?.setLocalVideoEnabled(isSpeechLocked)
        // The unlock hint toast appears on each selection while the view reports video conference
        // enabled.
        if (view?.isVideoConfEnabled == true) {
            ToastUtils.showShort(R.string.tips_unlock_speech)
        }
        // Only a locked selection is recorded in the room session.
        if (isSpeechLocked) {
            ConferenceMemory.getInstance().roomSession.setSecondaryParticipant(participantPojo)
        }
    }

    /**
     * The tip needs multi-video mode, a not-yet-shown flag and a remote screen share in the
     * full-screen slot; once shown it is never shown again.
     */
    fun checkZoomTip() {
        if (isViewAttached
            && view.isMultiVideo
            && showZoomTip
            && mainParticipant?.isShare == true
            && !AccountMemory.getInstance().isCurrentUser(mainParticipant?.code)) {
            showZoomTip = false
            ToastUtils.showShort(R.string.screen_share_video_zoom_tips)
        }
    }

    /**
     * Shows a participant in the full-screen renderer. The view parts and the code are validated
     * before mainParticipant is written, so a rejected call leaves the slot unchanged. It then
     * picks live video or a placeholder, and finally refreshes the participant's video state and
     * bottom info bar.
     */
    fun updateFullScreenRenderer(code: String, isScreenShare: Boolean) {
        FileLogger.debug(tag, "updateSelectFullScreenRenderer code=$code,isScreenShare=$isScreenShare")
        if (!isViewAttached) return

        val noVideoLayout: View? = view?.shareView
        val renderer: SurfaceViewRendererWrapper? = view?.surfaceRenderer
        if (noVideoLayout == null) {
            FileLogger.error(tag, "updateSelectFullScreenRenderer noVideoLayout is null>error!")
            return
        }
        if (renderer == null) {
            FileLogger.error(tag, "updateSelectFullScreenRenderer renderer is null>error!")
            return
        }
        if (TextUtils.isEmpty(code)) {
            FileLogger.error(tag, "updateSelectFullScreenRenderer code is null>error!")
            return
        }

        if (mainParticipant == null) {
            mainParticipant = SimpleParticipant(code, isScreenShare)
        } else {
            mainParticipant?.code = code
            mainParticipant?.isShare = isScreenShare
        }
        checkZoomTip()
        // Mirroring applies only to the local user's stream while auto-subscribe is on.
        renderer.setMirror(shouldMirror(code))

        // For the local user the decision comes from the local producer's paused state and is
        // false for a screen share; for anyone else video shows unless their consumer is muted.
        val isCurrentUser = code == AccountMemory.getInstance().code
        val mediaType = if (isScreenShare) MediaType.VIDEO_SHARED else MediaType.VIDEO
        val showVideo = if (isCurrentUser) {
            val producer = ZendaNexEngine.getProducer(mediaType)
            ZendaNexEngine.isProducerPaused(producer) && !isScreenShare
        } else {
            val consumerWrapper = ZendaNexEngine.getConsumerWrapper(code, mediaType)
            !ZendaNexEngine.isConsumerMuted(consumerWrapper)
        }
        if (showVideo) {
            setNoVideoVisibility(noVideoLayout, View.GONE)
            renderer.attachTrack(code, isScreenShare)
        } else {
            // Placeholder path: the last frame is cleared, then the layout shows a share-screen
            // head icon for the local user's own share or the participant's avatar otherwise.
            setNoVideoVisibility(noVideoLayout, View.VISIBLE)
            renderer.clearImage()
            val participant = ConferenceMemory.getInstance().roomSession.findParticipant(code, isScreenShare)
            if(participant != null) {
                // The host code marks the speaker; an empty host code never matches, so no avatar
                // is highlighted then.
                val speakerCode = ConferenceMemory.getInstance().conferenceInfo.getHostCode()
                val isSharingScreen = AccountMemory.getInstance().isCurrentUser(code) && participant.isShare
                if (isSharingScreen) {
                    view?.setLayoutMode(R.drawable.ic_share_screen_head)
                } else {
                    val isSpeaker = !TextUtils.isEmpty(speakerCode) && speakerCode == code
                    view?.updateParticipantAudio(participant.getAvatar(), isSpeaker)
                }
            }
        }
        // Runs for both the video and the placeholder path.
        view?.updateParticipantVideo(code, isScreenShare)
        showUserInfoBottom(code, isScreenShare)
    }

    /**
     * True only for the local user's code while auto-subscribe is on.
     */
    private fun shouldMirror(code: String) = AccountMemory.getInstance().isCurrentUser(code) && ConferenceMemory.getInstance().isAutoSubscribe

    /**
     * Re-applies mirroring to the local camera. The full-screen slot is checked first and returns
     * early, so the floating view is touched only when the local camera is not full screen.
     */
    fun refreshMirror() {
        FileLogger.debug(tag, "changeMirrorIfRenderSelf")
        if (mainParticipant != null &&
            AccountMemory.getInstance().code == mainParticipant!!.code &&
            !mainParticipant!!.isShare) {
            val renderer = view?.surfaceRenderer
            renderer?.setMirror(shouldMirror(AccountMemory.getInstance().code))
            return
        }
        if (speechParticipant != null &&
            speechParticipant!!.code == AccountMemory.getInstance().code &&
            !speechParticipant!!.isShare) {
            floatingView?.setMirror(AccountMemory.getInstance().code)
        }
    }

    /**
     * Pauses rendering without releasing the floating view, so a later showFloatingView can reuse
     * it.
     */
    fun dismissFloatingView() {
        if (floatingView != null) {
            floatingView!!.pauseRender()
        }
    }

    /**
     * The kind string is compared with the media-kind values; any other kind is ignored.
     */
    fun onPeerMediaResumed(peerId: String, isScreenShare: Boolean, kind: String) {
        if (MediaKind.VIDEO.value == kind) {
            updateVideoParticipant(peerId, isScreenShare)
        } else if (MediaKind.AUDIO.value == kind) {
            updateAudioParticipant(peerId, isScreenShare)
        }
    }

    /**
     * Video pauses follow the same refresh path as resumes; an audio pause refreshes the info bar.
     */
    fun onPeerMediaPaused(peerId: String, isScreenShare: Boolean, kind: String) {
        if (MediaKind.VIDEO.value == kind) {
            updateVideoParticipant(peerId, isScreenShare)
        } else if (MediaKind.AUDIO.value == kind) {
            updateAudioParticipant(peerId, false)
        }
    }

    /**
     * A code can occupy both slots at once, for example the camera in one and the screen share in
     * the other, so both bottom bars are refreshed. Each slot passes its own stored share flag.
     */
    fun updateAudioParticipant(code: String, isScreenShare: Boolean) {
        if (code == mainParticipant?.code && code == speechParticipant?.code) {
            mainParticipant?.let { showUserInfoBottom(code, it.isShare) }
            speechParticipant?.let { floatingView?.showUserInfoBottom(code, it.isShare) }
            return
        }
        if (code == mainParticipant?.code) {
            mainParticipant?.let { showUserInfoBottom(code, it.isShare) }
            return
        }
        if (code == speechParticipant?.code) {
            speechParticipant?.let { floatingView?.showUserInfoBottom(code, it.isShare) }
            return
        }
    }

    /**
     * Re-renders every slot showing this code, each with its own stored share flag, so a camera
     * and a share of the same user both update.
     */
    private fun updateVideoParticipant(code: String, isScreenShare: Boolean) {
        if (code == mainParticipant?.code && code == speechParticipant?.code) {
            mainParticipant?.let { updateFullScreenRenderer(code, it.isShare) }
            speechParticipant?.let { showFloatingView(code, it.isShare) }
            return
        }
        if (code == mainParticipant?.code) {
            mainParticipant?.let { updateFullScreenRenderer(code, it.isShare) }
            return
        }
        if (code == speechParticipant?.code) {
            speechParticipant?.let { showFloatingView(code, it.isShare) }
            return
        }
    }

    /**
     * When the code is in both slots only the full-screen info bar is refreshed.
     */
    fun refreshParticipant(code: String) {
        if (code == mainParticipant?.code) {
            mainParticipant?.let { showUserInfoBottom(code, it.isShare) }
        } else if (code == speechParticipant?.code) {
            speechParticipant?.let { floatingView?.showParticipantInfo(code, it.isShare) }
        }
    }

    /**
     * Fills the full-screen bottom bar from the room session's entry for this code and share flag.
     * For the local user's own share the second label is replaced by a sharing notice. The sharing
     * control is enabled only with more than two participants and when the entry is not the main
     * share and either belongs to someone else or the layout is speech-full-screen. Example: three
     * participants, own camera full screen in the normal layout gives disabled; in
     * speech-full-screen, enabled.
     */
    private fun showUserInfoBottom(code: String, isScreenShare: Boolean) {
        if (TextUtils.isEmpty(code)) {
            FileLogger.error(tag, "showUserInfoBottom() code is null>error!")
            return
        }
        val pojo = ConferenceMemory.getInstance().roomSession.findParticipant(code, isScreenShare)
        if (pojo == null) {
            FileLogger.error(tag, "showUserInfoBottom() pojo is null>error!")
            return
        }
        view?.updateParticipantInfo(
            pojo.getNameExpandInConf(),
            if (AccountMemory.getInstance().isCurrentUser(code) && pojo.isShare) getString(R.string.screen_share_is_working2) else pojo.getNameExpandInConf(),
            code,
            pojo.isOnSharing,
            pojo.isShare
        )
        if (CollectionUtils.size(ConferenceMemory.getInstance().roomSession.participantList) > 2) {
            view?.setSharingEnabled(
                !pojo.isMainShare && (code != AccountMemory.getInstance().code || ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen())
            )
        } else {
            view?.setSharingEnabled(false)
        }
    }

    fun refreshFloatingLayout() {
        floatingView?.resetPosition()
    }

    fun setFloatingShowing(isShowing: Boolean) {
        floatingView?.snapToVerticalEdge(isShowing)
    }

    /**
     * If there is no room session, each of these add and remove helpers does nothing.
     */
    private fun removeMainParticipantListener() {
        FileLogger.debug(tag, "removeOnMainParticipantChangedListener")
        val room = ConferenceMemory.getInstance().roomSession
        room?.mainParticipantNotifier?.remove(mainParticipantListener)
    }

    private fun removeParticipantListListener() {
        val room = ConferenceMemory.getInstance().roomSession
        room?.participantListNotifier?.remove(participantListListener)
    }

    private fun removeSpeechParticipantListener() {
        FileLogger.debug(tag, "removeOnSpeechParticipantChangedListener")
        val room = ConferenceMemory.getInstance().roomSession
        room?.speechNotifier?.remove(speechParticipantListener)
    }

    private fun addMainParticipantListener() {
        FileLogger.debug(tag, "addOnMainParticipantChangedListener")
        val room = ConferenceMemory.getInstance().roomSession
        room?.mainParticipantNotifier?.add(mainParticipantListener)
    }

    private fun addParticipantListListener() {
        val room = ConferenceMemory.getInstance().roomSession
        room?.participantListNotifier?.add(participantListListener)
    }

    private fun addSpeechParticipantListener() {
        FileLogger.debug(tag, "addOnSpeechParticipantChangedListener")
        val room = ConferenceMemory.getInstance().roomSession
        room?.speechNotifier?.add(speechParticipantListener)
    }

    /**
     * Returns only when the view explicitly reports single-video mode; a null view still proceeds.
     * Each slot is looked up in the participant list by code and share flag, main first, and an
     * entry is null when not found.
     */
    fun refreshSelectedParticipants() {
        if (view?.isMultiVideo == false) return
        val codes = listOf(
            CollectionUtils.find(ConferenceMemory.getInstance().roomSession.participantList) { it.code == mainParticipant?.code && it.isShare == mainParticipant?.isShare },
            CollectionUtils.find(ConferenceMemory.getInstance().roomSession.participantList) { it.code == speechParticipant?.code && it.isShare == speechParticipant?.isShare }
        )
        onResumeParticipants(codes)
    }

    /**
     * Relayouts only on an actual orientation change.
     */
    fun onOrientationChanged(isPortrait: Boolean) {
        FileLogger.debug(tag, "setOrientationChanged isPortrait=$isPortrait")
        if (isPortrait != this.isPortrait) {
            this.isPortrait = isPortrait
            refreshFloatingLayout()
        }
    }

    fun setLayoutListener(listener: ParticipantListener?) {
        layoutListener = listener
    }

    /**
     * True when the room session lists at least two participants.
     */
    private fun hasMultipleMembers() = CollectionUtils.size(ConferenceMemory.getInstance().roomSession.participantList) > 1

    /**
     * Updates the floating slot and shows that participant in the floating view, creating the view
     * on first use. The slot is written before the view exists, so speechParticipant can be set
     * even if the view is created later.
     */
    fun showFloatingView(code: String, isScreenShare: Boolean) {
        FileLogger.debug(tag, "showVideoConfFloatingView code=$code, isShare=$isScreenShare")
        if (!isViewAttached) return
        if (speechParticipant == null) {
            speechParticipant = SimpleParticipant(code, isScreenShare)
        } else {
            speechParticipant?.code = code
            speechParticipant?.isShare = isScreenShare
        }

        // The floating view is created on first use and its click listener is attached only once.
        // The isViewAttached check above guards the activity2 and rootLayout dereferences.
        if (floatingView == null) {
            floatingView = VideoConfFloatingView(view!!.activity2, view!!.rootLayout)
            floatingView?.show(code, isScreenShare)
            floatingView?.setOnFloatingViewClickListener(object : VideoConfFloatingView.OnFloatingViewClickListener {
                // A tap swaps the two slots and clears the speech lock, unless the room has only
                // one member.
                override fun onFloatingViewClicked() {
                    AnalyticsManager.getService(MeetingSpeakerScreenAS::class.java).logSimpleEvent("MeetingSpeakerScreen_Click_Float")
                    if (!hasMultipleMembers()) {
                        FileLogger.debug(tag, "showVideoConfFloatingView : can't switch windows cause by only one member")
                        return
                    }
                    swapRenderers(false)
                    view?.setLocalVideoEnabled(ConferenceMemory.getInstance().conferenceInfo.isSpeechLock())
                }
            })
        } else {
            floatingView?.show(code, isScreenShare)
        }
    }

    // Swaps the full-screen participant with the floating one
    private fun swapRenderers(isMainSpeechAndFloating: Boolean) {
        ConferenceMemory.getInstance().conferenceInfo.setSpeechLock(isMainSpeechAndFloating)
        ConferenceMemory.getInstance().conferenceInfo.setSpeechFullScreen(!ConferenceMemory.getInstance().conferenceInfo.isSpeechFullScreen())
        val tempCode = speechParticipant!!.code
        val tempShare = speechParticipant!!.isShare
        showFloatingView(mainParticipant!!.code, mainParticipant!!.isShare)
        updateFullScreenRenderer(tempCode, tempShare)
    }

    /**
     * Re-renders both slots from their stored participants, then applies the floating view's edge
     * snapping.
     */
    fun refreshAllRenderers(isShowing: Boolean) {
        mainParticipant?.let { updateFullScreenRenderer(it.code, it.isShare) }
        speechParticipant?.let { showFloatingView(it.code, it.isShare) }
        speechParticipant?.let { showFloatingView(it.code, it.isShare) }
        setFloatingShowing(isShowing)
    }

    /**
     * Sets the placeholder's visibility and then notifies the layout listener, if one is set.
     */
    private fun setNoVideoVisibility(noVideoLayout: View?, visibility: Int) {
        FileLogger.debug(tag, "setNoVideoLayoutVisible visibility=$visibility")
        if (noVideoLayout == null) {
            FileLogger.error(tag, "setNoVideoLayoutVisible noVideoLayout is null>error!")
            return
        }
        noVideoLayout.visibility = visibility
        if (this.layoutListener != null) this.layoutListener!!.onRefresh()
    }

    // Update invite mode based on participant count
    private fun updateSingleMemberInviteMode(participantCount: Int) {
        // Self video always stays visible; with more than one participant the root layout shows
        // and the video container hides, and with one or none the reverse. Example: count 1 gives
        // container visible, root layout gone.
        FileLogger.debug(tag, "updateSingleMemberInviteMode participantCount=$participantCount")
        view?.selfVideoView?.visibility = View.VISIBLE
        view?.rootLayout?.visibility = if (participantCount > 1) View.VISIBLE else View.GONE
        view?.videoContainer?.visibility = if (participantCount <= 1) View.VISIBLE else View.GONE
    }
}
