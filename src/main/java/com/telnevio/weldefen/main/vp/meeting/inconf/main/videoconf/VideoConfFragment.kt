/*
 * Runs the main single-speaker video screen of a conference: it inflates its binding into the base
 * fragment's content layout, sets up a renderer on the shared EGL context, a zoomable layout and a
 * single-member invite panel, then hands the renderer to a lazily created presenter. The presenter
 * pushes state back through the VideoConfView callbacks, which set names, avatar, mute and
 * translation icons, zoom permission and the pin button image. Pin button visibility is derived
 * from three fields, mainIndex, hostTabVisible and rightBottomShown, and is recomputed whenever
 * any of them changes. Nickname-change events reach the presenter through main-thread EventBus
 * subscriptions. initViews must run before any method that reads binding.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconf

import app.analytics2.AnalyticsManager
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.base2.BasePresenter
import app.base2.ViewContract
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.telnevio.weldefen.conf.videoconf.VideoConfComponentFragment
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants
import com.telnevio.weldefen.main.analytics.inmeeting.speakerscreen.MeetingSpeakerScreenAS
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import com.telnevio.weldefen.main.databinding.FragmentVideoConfBinding
import com.telnevio.weldefen.main.databinding.LayoutResolutionBinding
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainFragment
import com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist.VideoConfListAdapter
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper
import app.conference.ConferenceMemory
import app.conference.ZendaNexEngine
import events.EBAppendResolution
import app.events.EBRecordNameChanged
import app.meeting.ShareInviteHelper
import kotlin.math.min
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.zendanex.droid.lib.PeerConnectionUtils
import org.zendanex.droid.lib.enumeration.MediaType
import translation.TranslationIconVisibilityHandler
import app.util2.ClickUtils
import app.util2.ClipboardUtils
import app.util2.FileLogger
import app.util2.ImageLoaderUtil

class VideoConfFragment : VideoConfComponentFragment(), VideoConfView {
    /**
     * Assigned only by the resolution stub's inflate listener, so it stays null while the stub has
     * never been inflated.
     */
    private var resolutionBinding: LayoutResolutionBinding? = null
    /**
     * Supplied from outside through setSpeechLockButton; the null-safe calls make every use a
     * no-op until then, and bindListeners attaches the click handler only if the button was
     * already set when it ran.
     */
    private var speechLockButton: AppCompatImageButton? = null

    /**
     * Set by setSharingEnabled and also returned by isVideoConfEnabled; one of the three
     * conditions for showing the pin button.
     */
    private var hostTabVisible = false
    /**
     * Index of the participant in the main view; the pin button shows only while this is 0.
     */
    private var mainIndex = 0
    /**
     * Starts true because initPresenter already calls presenter.onResume during initViews, so the
     * first lifecycle onResume is skipped and only later resumes refresh renderers.
     */
    private var skipNextResume = true

    /**
     * Created on first access, which is initPresenter during initViews.
     */
    private val presenter by lazy {
        VideoConfPresenter(this)
    }

    /**
     * Order matters: the binding and renderer must exist before listeners are attached and before
     * the presenter receives the renderer.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)

        initVideoView()
        bindListeners()
        initPresenter()
    }

    private fun initVideoView() {
        setTitleBarVisibility(View.GONE)
        autoRegisterBack = false

        // create binding object
        binding = FragmentVideoConfBinding.inflate(LayoutInflater.from(activity), contentLayout, true)
        binding.videoRenderer.apply {
            setIfAdjustScalingType(true)
            // Initialises the renderer on the EGL context shared through PeerConnectionUtils,
            // passing null for the renderer events callback.
            init(PeerConnectionUtils.getEglContext(), null)
            setNeedCheckBufferSizeMatchSurfaceViewSize(true)
        }

        inflateStubIfNeeded()

        initComponentViews()

        // the invite layout spans the shorter screen side minus a margin on each side
        val selfVideoMargin = resources.getDimensionPixelSize(R.dimen.tmt_dimen_38_dp)
        val minScreenSide = min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        // For example, a 1080 x 2340 screen with a 114 px margin gives 1080 - 2 * 114 = 852 px,
        // whatever the orientation.
        val selfVideoWidth = minScreenSide - selfVideoMargin * 2
        val selfVideoLayoutParams = getSelfVideoView().layoutParams
        selfVideoLayoutParams.width = selfVideoWidth
        getSelfVideoView().layoutParams = selfVideoLayoutParams
    }

    private fun inflateStubIfNeeded() {
        val localScreenSharing = ConferenceMemory.getInstance().isScreenSharing

        // Inflates at most once, and only while the local user is screen sharing; otherwise the
        // stub stays uninflated.
        if (localScreenSharing && !binding.resolutionLayoutStub.isInflated) {
            binding.resolutionLayoutStub.viewStub?.inflate()
        }
    }

    private fun applyOrientation(isPortrait: Boolean) {
    }

    private fun initPresenter() {
        // Calls the presenter's resume directly here instead of waiting for the lifecycle, which
        // is why skipNextResume exists.
        presenter.onResume()
        presenter.setLayoutListener(videoRenderer)
    }

    private fun bindListeners() {
        // A tap anywhere on the root clears the renderer's overlay state.
        binding.root.setOnClickListener {
            videoRenderer?.onClear()
        }

        binding.resolutionLayoutStub.setOnInflateListener { _, inflated ->
            resolutionBinding = LayoutResolutionBinding.bind(inflated)
        }

        speechLockButton?.setOnClickListener {
            // Toggles the speech lock stored in the shared ConferenceMemory conference info, so
            // other readers of that state see the change.
            val pinned = !ConferenceMemory.getInstance().conferenceInfo.isSpeechLock()

            ConferenceMemory.getInstance().conferenceInfo.setSpeechLock(pinned)

            setLocalVideoEnabled(pinned)

            val params = HashMap<String, Any?>(1).apply {
                // compareTo(false) turns the flag into 1 for pinned and 0 for unpinned for the
                // analytics value.
                put("value", pinned.compareTo(false))
            }

            AnalyticsManager.getService(MeetingSpeakerScreenAS::class.java)
                .logEvent("MeetingSpeakerScreen_Click_Pin", params)
        }

        binding.zoomLayout.addOnTapListener { _, _ ->
            videoRenderer?.onClear()
            // Returning true consumes the tap.
            true
        }

        // Switches between max and min scale around the tap point; any scale other than exactly
        // maxScale, including a partial zoom, jumps to maxScale.
        binding.zoomLayout.addOnDoubleTapListener { zoomLayout, details ->
            zoomLayout.setScale(
                if (zoomLayout.scale == zoomLayout.maxScale) zoomLayout.minScale else zoomLayout.maxScale,
                details.x, details.y, true
            )
            true
        }

        binding.singleMemberInviteBinding.copyLinkView.setOnClickListener {
            // The link is built from the current conference id, copied to the clipboard and
            // confirmed with a short toast.
            val inviteLink = ShareInviteHelper.buildInviteLink(
                ConferenceMemory.getInstance().conferenceInfo.getConferenceId()
            )
            FileLogger.debug(logTag, "copyConfInviteLink inviteLink=$inviteLink")

            ClipboardUtils.copyText(context, inviteLink)
            ToastUtils.showShort(R.string.tmt_common_copy_successfully)

            // analytics
            InMeetingConstants.clickCopyLink(InMeetingConstants.ClickCopyLinkChannel.MAIN)
        }

        binding.singleMemberInviteBinding.inviteButton.setOnClickListener {
            // Ignores repeated taps inside the global fast-click window, so the share sheet is not
            // opened twice.
            if (ClickUtils.isGlobalFastClick()) return@setOnClickListener

            InMeetingConstants.clickMemberListInvite(InMeetingConstants.InviteChannel.MAIN)
            ShareInviteHelper.shareInvite(context)
        }
    }

    private fun resetZoom(animate: Boolean) {
        // Snaps back to minScale, animated only when asked; called without animation on rotation
        // and with animation when video turns off.
        binding.zoomLayout.apply { setScale(minScale, animate) }
    }

    fun setSpeechLockButton(speechLockView: AppCompatImageButton) {
        speechLockButton = speechLockView
    }

    override fun onConfEnded() {
        FileLogger.debug(logTag, "changeCam")
        presenter.refreshMirror()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBAppendResolution) {
        FileLogger.debug(logTag, "onEventMainThread EBAppendResolution")
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBRecordNameChanged) {
        FileLogger.debug(logTag, "onEventMainThread EBModifyNicknameInConf")
        presenter.refreshParticipant(event.mUserCode)
    }

    override fun onResume() {
        super.onResume()

        if (skipNextResume) {
            skipNextResume = false
        } else {
            // On every resume after the first, renderers, orientation, pin visibility and the zoom
            // tip are refreshed in this order.
            presenter.refreshAllRenderers(rightBottomShown)
            applyOrientation(ScreenUtils.isPortrait())
            updatePinButtonVisibility()
            presenter.checkZoomTip()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The presenter is told about the orientation before the renderer recomputes its scaling
        // type, and zoom is reset last so the new layout starts unzoomed.
        presenter.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)

        binding.videoRenderer.adjustScalingType()

        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)

        resetZoom(false)
    }

    override fun isMultiVideo(): Boolean {
        // Reports multi-video only while the fragment is resumed.
        return isResumed
    }

    override fun getSurfaceRenderer(): SurfaceViewRendererWrapper {
        return binding.videoRenderer
    }

    override fun getShareView(): View {
        return binding.noVideoLayout
    }

    override fun isVideoSupported(): Boolean {
        // Returns whether the no-video layout is currently shown on screen.
        return binding.noVideoLayout.isShown
    }

    override fun onVideoEnabledChanged(enabled: Boolean) {
        super.onVideoEnabledChanged(enabled)
        presenter.setFloatingShowing(enabled)
    }

    override fun onLayoutChanged() {
        binding.videoRenderer.clearTags()

        presenter.dismissFloatingView()
    }

    override fun onVideoResumed() {
        presenter.refreshSelectedParticipants()
    }

    override fun releaseVideo() {
        // The presenter is released before the renderer so it stops using the renderer first.
        presenter.release()
        if (binding != null) {
            binding.videoRenderer.release()
        }
    }

    override fun getVideoContainer(): View {
        return binding.singleMemberInviteBinding.root
    }

    override fun getSelfVideoView(): View {
        return binding.singleMemberInviteBinding.centerInviteLayout
    }

    override fun getActivity2(): Activity {
        return requireActivity()
    }

    override fun getRootLayout(): ConstraintLayout {
        return binding.contentLayout
    }

    override fun getBottomLayout(): ConstraintLayout {
        // Assumes the binding root is a ConstraintLayout; the cast throws otherwise.
        return binding.root as ConstraintLayout
    }

    override fun refreshLayout() {
        // Floating layout is refreshed only on tablets; on phones this does nothing.
        if (DeviceUtils.isTablet()) {
            presenter.refreshFloatingLayout()
        }
    }

    override fun showMeetingInviteLink(inviteLink: String?) {
        FileLogger.debug(logTag, "showMeetingInviteLink : meetingInviteLink=$inviteLink")
        binding.singleMemberInviteBinding.inviteLinkText.text = inviteLink
    }

    override fun onParticipantUpdated(participantPojo: ParticipantPojo) {
        FileLogger.debug(logTag, "switchMainVideoAndLockSpeech $participantPojo")
        presenter.onParticipantSelected(participantPojo)
    }

    override fun updateParticipantVideo(index: Int, fromUser: Boolean) {
        // fromUser is not used; only the index drives pin visibility.
        mainIndex = index
        updatePinButtonVisibility()
    }

    private fun updatePinButtonVisibility() {
        // For example, mainIndex 0 with sharing enabled and the right-bottom area shown gives
        // VISIBLE; any other combination gives INVISIBLE, which keeps the button's space in the
        // layout.
        speechLockButton?.visibility =
            if (mainIndex == 0 && hostTabVisible && rightBottomShown) View.VISIBLE else View.INVISIBLE
    }

    private fun updateAudioIcon(code: String) {
        val isRemote: Boolean
        // For the current user the icon follows the local audio producer: a producer that is not
        // paused sets isRemote to true. For others it takes the result of isConsumerRemote for
        // that participant's audio consumer.
        if (AccountMemory.getInstance().isCurrentUser(code)) {
            val audioProducer = ZendaNexEngine.getProducer(MediaType.AUDIO)
            val audioProducerState = ZendaNexEngine.isProducerPaused(audioProducer)
            isRemote = !audioProducerState
        } else {
            val audioConsumer = ZendaNexEngine.getConsumerWrapper(code, MediaType.AUDIO)
            val audioConsumerState = ZendaNexEngine.isConsumerRemote(audioConsumer)
            isRemote = audioConsumerState
        }

        // true selects the mute drawable and false the unmute drawable.
        if (isRemote) {
            showMuteIcon(code)
        } else {
            showUnmuteIcon(code)
        }
    }

    override fun setLocalVideoEnabled(enabled: Boolean) {
        speechLockButton?.setImageResource(if (enabled) R.drawable.ic_speech_lock else R.drawable.ic_speech_unlock)
    }

    private fun showUnmuteIcon(code: String) {
        val hostId = ConferenceMemory.getInstance().conferenceInfo.getHostCode()
        // The host gets its own drawable, found by comparing the code with the conference host
        // code; everyone else gets the common one.
        val resId = if (TextUtils.equals(code, hostId)) R.drawable.ic_host_unmute else R.drawable.ic_common_unmute
        binding.muteIcon.setImageResource(resId)
    }

    private fun showMuteIcon(code: String) {
        val hostId = ConferenceMemory.getInstance().conferenceInfo.getHostCode()
        val iconRes = if (TextUtils.equals(code, hostId)) R.drawable.ic_host_mute else R.drawable.ic_common_mute
        binding.muteIcon.setImageResource(iconRes)
    }

    override fun isVideoConfEnabled(): Boolean {
        return hostTabVisible
    }

    override fun updateParticipantVideo(code: String, enable: Boolean) {
        if (!enable) {
            resetZoom(true)
        }

        // Zoom is allowed only when video is enabled and the participant is not the current user.
        binding.zoomLayout.setAllowZoom(enable && !AccountMemory.getInstance().isCurrentUser(code))
    }

    override fun updateParticipantAudio(headUrl: String?, ifShowHostTab: Boolean) {
        FileLogger.debug(logTag, "showHeadUrl headUrl=$headUrl,ifShowHostTab=$ifShowHostTab")

        // The same default avatar serves as placeholder and error image; the zeros are passed
        // through as the loader's size arguments.
        ImageLoaderUtil.loadImageWithFallback(
            binding.hostAvatarView, headUrl, 0, 0,
            ContextCompat.getDrawable(requireContext(), R.drawable.tmt_ic_default_user_avatar),
            ContextCompat.getDrawable(requireContext(), R.drawable.tmt_ic_default_user_avatar)
        )
    }

    override fun updateParticipantInfo(name: String?, hostName: String?, code: String, isOpenShare: Boolean, isScreenShare: Boolean) {
        FileLogger.debug(logTag, "showName name=$name, code=$code, isOpenShare=$isOpenShare, isScreenShare=$isScreenShare")

        binding.participantNameText.text = name
        binding.hostNameText.text = hostName
        updateAudioIcon(code)

        // Translation icon and translating tip visibility are delegated per participant code, the
        // tip also taking the screen-share flag.
        TranslationIconVisibilityHandler.updateTranslationIconVisibility(binding.translateIcon, code)
        TranslationIconVisibilityHandler.updateTranslatingTipVisibility(binding.translatingTipView, code, isScreenShare)

        binding.screenShareIcon.visibility = if (isOpenShare) View.VISIBLE else View.GONE
    }

    override fun updateVideoList(participantCodeList: List<String>, payload: Int) {
        // Only translation payloads are handled here; other payloads and a null list are ignored.
        if (payload == VideoConfListAdapter.PAYLOAD_TRANSLATION_UPDATE && participantCodeList != null) {
            participantCodeList.forEach { presenter.updateAudioParticipant(it, false) }
        }
    }

    override fun setRightBottomVisible(visible: Boolean) {
        super.setRightBottomVisible(visible)

        // The bottom user-info bar is the opposite of the right-bottom area: INVISIBLE when it is
        // shown, VISIBLE when it is hidden.
        binding.userInfoBottomLayout.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        // Pin visibility is recomputed here only while sharing is enabled.
        if (hostTabVisible) updatePinButtonVisibility()
    }

    override fun setVideoTileState(kind: String, state: Int, enabled: Boolean) {
        // Always reports for the current user's code; the state argument is not used.
        presenter.onPeerMediaPaused(AccountMemory.getInstance().code, enabled, kind)
    }

    override fun setSpeakerState(peerId: String, kind: String, enabled: Boolean, speakerIndex: Int) {
        // speakerIndex is not used; peer, enabled flag and media kind go to the presenter.
        presenter.onPeerMediaResumed(peerId, enabled, kind)
    }

    override fun setSharingEnabled(enabled: Boolean) {
        hostTabVisible = enabled
        updatePinButtonVisibility()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getReleasables(): List<BasePresenter<ViewContract>> {
        // The presenter is exposed as the single releasable through an unchecked cast to the
        // generic contract type.
        return listOf(presenter as BasePresenter<ViewContract>)
    }

    override fun setLayoutMode(layoutMode: Int) {
        // The layout mode value is used directly as a drawable resource id for the host avatar.
        binding.hostAvatarView.setImageResource(layoutMode)
    }

    override fun isBackIntercepted(): Boolean {
        (parentFragment as InConfMainFragment).isBackIntercepted()

        // Always reports the back press as intercepted, whatever the parent InConfMainFragment
        // returns.
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): VideoConfFragment {
            // Takes no arguments; all state comes from ConferenceMemory and the presenter once
            // views are initialised.
            return VideoConfFragment()
        }
    }
}
