/*
 * Abstract base for in-conference video pages: subclasses supply the tile, speaker and layout
 * logic, and this class ties their hooks to the lifecycle. initViews creates a rotation listener
 * that onStart enables and onPause disables. onResume queues onVideoResumed one second later on a
 * main-looper PauseResumeHandler, and onPause cancels it. When the activity is finishing, onPause
 * calls releaseVideo at most once. setRightBottomLayout must run before rightBottomShown is
 * assigned, because its setter writes to the lateinit layout.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.meeting.participant.ParticipantListener
import app.util2.FileLogger
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import com.telnevio.weldefen.main.utils.ScreenRotationListener
import com.telnevio.weldefen.main.vp.meeting.inconf.BaseInConfFragment

abstract class BaseVideoConfFragment : BaseInConfFragment() {

    var position = 0

    protected lateinit var mRightBottomLayout: ViewGroup

    protected var rightBottomShown: Boolean = true
        set(value) {
            field = value
            updateRightBottomVisibility(value)
        }

    /**
     * Stays true once releaseVideo has run, so repeated onPause calls while the activity is
     * finishing do not release again.
     */
    private var released = false

    var videoRenderer: ParticipantListener? = null
    private var orientationListener: ScreenRotationListener? = null
    private var orientation = 0

    abstract fun setVideoTileState(userId: String, viewIndex: Int, open: Boolean)
    open fun onParticipantsVideoUpdated(changes: List<String>) {}

    /**
     * 更新布局
     */
    abstract fun refreshLayout()

    abstract fun onLayoutChanged()

    abstract fun onConfEnded()

    open fun onVideoEnabledChanged(enabled: Boolean) {}

    abstract fun isVideoSupported(): Boolean

    /**
     * Only landscape values are stored, so refreshLayout runs only when the screen moves from one
     * landscape side to the other. Starting at 0 and turning to 90 stores 90 without a refresh.
     * Turning on to 270 refreshes. Going 90, then 0, then 270 also refreshes, because 0 was never
     * stored.
     */
    private fun onOrientationChanged(orientation: Int, isLocked: Boolean) {
        if (isLocked) {
            return
        }

        val oldOrientation = this.orientation
        if (orientation == oldOrientation) {
            return
        }

        val wasLandscape = (oldOrientation == 90 || oldOrientation == 270)
        val isLandscape = (orientation == 90 || orientation == 270)
        if (isLandscape) {
            this.orientation = orientation
        }
        // 仅在横屏之间切换（90 与 270）时刷新布局
        if (isLandscape && wasLandscape) {
            refreshLayout()
        }
    }

    open fun onParticipantsChanged(participantPojoList: List<ParticipantPojo>) {

    }

    open fun onParticipantUpdated(participantPojo: ParticipantPojo) {

    }

    abstract fun setSpeakerState(
        deviceId: String,
        userId: String,
        isSpeaking: Boolean,
        tileIndex: Int
    )

    abstract fun updateParticipantVideo(viewIndex: Int, open: Boolean)

    private val resumePauseHandler: PauseResumeHandler by lazy {
        PauseResumeHandler(this, Looper.getMainLooper())
    }

    abstract fun onVideoResumed()

    /**
     * 释放视频资源
     */
    abstract fun releaseVideo()

    abstract fun updateVideoList(participantCodeList: List<String>, payload: Int)

    override fun onResume() {
        super.onResume()
        // The 1000 ms delay lets the page settle before subclasses resume video.
        resumePauseHandler.sendEmptyMessageDelayed(PauseResumeHandler.RESUME, 1000)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        orientationListener = ScreenRotationListener(activity)
        orientationListener!!.setRotationCallback { rotation: Int, locked: Boolean ->
            onOrientationChanged(
                rotation,
                locked
            )
        }
    }

    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
        // Drops the pending RESUME so onVideoResumed never fires after the fragment has paused.
        resumePauseHandler.removeCallbacksAndMessages(null)
        val lActivity = activity
        if (lActivity?.isFinishing == true) {
            FileLogger.debug(logTag, "release")
            if (released) {
                return
            }
            releaseVideo()
            released = true
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener?.enable()
    }

    fun setRightBottomLayout(rightBottomLayout: ViewGroup) {
        mRightBottomLayout = rightBottomLayout
    }

    open fun setRightBottomVisible(visible: Boolean) {
        rightBottomShown = visible
    }

    private fun updateRightBottomVisibility(visible: Boolean) {
        mRightBottomLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object
}
