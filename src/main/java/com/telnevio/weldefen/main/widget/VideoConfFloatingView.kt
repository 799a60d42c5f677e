/*
 * Implements a draggable floating window, added to a ConstraintLayout, that shows one conference
 * participant's video or an avatar placeholder, plus name, share and microphone badges. The window
 * docks at the left or right screen edge. slideOutToEdge and snapOutToEdge place the video fully
 * on screen beside that edge. slideIn pushes the video past the edge so that only one back tab,
 * rlBackLeft or rlBackRight, stays on screen. Touch handling drags the view by raw screen
 * coordinates and clamps Y between the bars. On release it picks a side from the fling direction
 * or the view's position, then animates X with a ValueAnimator whose duration in milliseconds
 * equals the pixel distance. isOnRight, isHidden and isAnimationLocked are shared state read and
 * written by the touch, click and animation code.
 */
package com.telnevio.weldefen.main.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.Interpolator
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.conference.ConferenceMemory
import app.conference.ZendaNexEngine
import app.state.RepositoryHolder

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.databinding.LayoutVideoConfFloatingViewBinding

import app.util2.ClickUtils
import app.util2.FileLogger
import app.util2.ImageLoaderUtil
import app.util2.NotchScreenUtil

import translation.TranslationIconVisibilityHandler

import org.zendanex.droid.lib.PeerConnectionUtils
import org.zendanex.droid.lib.enumeration.MediaType

import kotlin.math.abs

/**
 * The X math treats the view as a left operation bar, then the video, then a right bar, with the
 * video starting mOperationBarWidth pixels from the view's left edge.
 */
class VideoConfFloatingView constructor(mContext: Context, private val containerLayout: ConstraintLayout) : RelativeLayout(mContext), View.OnClickListener {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * RelativeLayout.
     */
    private val binding: LayoutVideoConfFloatingViewBinding =
        LayoutVideoConfFloatingViewBinding.inflate(LayoutInflater.from(mContext), this, true)
    private var includeTopBar: Boolean = true
    private var clickListener: OnFloatingViewClickListener? = null

    companion object {
        private const val TAG = "VideoConfFloatingView"
    }
    /**
     * Computed once, at first addView, from the isOnRight value at that moment. (Not named
     * mLayoutParams: that name reaches View's own field of it.)
     */
    private val floatLayoutParams:ConstraintLayout.LayoutParams by lazy {
        // The start and top margins place the view at its docked X and at mOriginY inside the
        // parent. Later moves set x and y on the view instead of changing these margins.
        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mVideoViewHeight).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = getOutsideMovedX()
            topMargin = mOriginY
        }
    }
    /**
     * Read from the inflated params on first access, which happens in setupVideoView during init.
     * The value then stays fixed for all later position math.
     */
    private val mVideoViewWidth by lazy {
        binding.rlVideo.layoutParams.width
    }
    private val mVideoViewHeight by lazy {
        binding.rlVideo.layoutParams.height
    }
    private val mStatusBarHeight by lazy {
        BarUtils.getStatusBarHeight()
    }
    /**
     * Default top position, below the status bar and top bar plus the edge margin. It equals the
     * smallest Y that clampY allows while includeTopBar is true.
     */
    private val mOriginY by lazy {
        mTopBarHeight + mStatusBarHeight + mEdgeMargin
    }
    /**
     * Pixel gap kept between the docked video and the screen edges, and also used by the vertical
     * bounds.
     */
    private val mEdgeMargin: Int = 20
    private val mTopBarHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.dimen_88_dip)
    }
    private val mBottomBarHeight :Int by lazy {
        resources.getDimensionPixelSize(R.dimen.dimen_170_dip)
    }
    /**
     * Dock side used by getOutsideMovedX and getIntoSideMovedX. It is set by updateIsOnRight, by a
     * fling's direction, and reset to true when show() makes the view visible again.
     */
    private var isOnRight: Boolean = true
    /**
     * Set during a MOVE when the horizontal speed exceeds flingVelocity, and cleared only on the
     * next ACTION_DOWN. It selects the release branch in onTouchEvent.
     */
    private var isFlinging :Boolean = false
    private var isDragging = false

    //左右操作区宽度
    private val mOperationBarWidth: Int by lazy {
        // Taken from rlBackRight but also used as the video's offset from the view's left edge, so
        // both bars are assumed to have this width.
        binding.rlBackRight.layoutParams.width
    }

    /**
     * Raw pixels per axis that a pointer must exceed before the gesture counts as a drag.
     */
    private val touchSlop = 3
    /**
     * Pixels per second, matching computeCurrentVelocity(1000). For example, more than 70 px in 10
     * ms exceeds it.
     */
    private val flingVelocity = 7000F

    /**
     * True after the video is placed on screen at an edge (slideOutToEdge, snapOutToEdge). False
     * after slideIn moves it past the edge. Dragging can start in onInterceptTouchEvent only while
     * this is true.
     */
    private var isHidden = true
    /**
     * Set when an edge animation is cancelled, typically by ACTION_DOWN. A following release
     * without a drag then settles the view instead of being handled as a tap.
     */
    private var isAnimationLocked = false
    /**
     * View position at ACTION_DOWN. The raw values below are the pointer's screen position at the
     * same moment.
     */
    private var downX = 0
    private var downY = 0
    private var downRawX = 0
    private var downRawY = 0
    /**
     * Obtained lazily in onTouchEvent and recycled in onDetachedFromWindow.
     */
    private var velocityTracker: VelocityTracker? = null
    private var verticalAnimator: ValueAnimator? = null
    private var outsideAnimator: ValueAnimator? = null
    private var insideAnimator: ValueAnimator? = null
    /**
     * A single instance shared by slideIn and slideOutToEdge, so the factor set last applies to
     * whichever animator still holds it.
     */
    private var interpolator : Interpolator? = null
    init {
        // Runs first so the lazy video size is fixed from the inflated layout before any position
        // is computed.
        setupVideoView()
        setListeners()
    }

    fun interface OnFloatingViewClickListener {
        /**
         * Called from onTouchEvent when a tap without a drag lands inside the video band.
         */
        fun onFloatingViewClicked()
    }

    fun setOnFloatingViewClickListener(clickListener: OnFloatingViewClickListener) {
        this.clickListener = clickListener
    }

    fun show(code: String, isScreen: Boolean) {
        FileLogger.debug(TAG, "showFloat")
        // indexOfChild returns -1 while the view is not attached. The first call attaches it and
        // waits one layout pass, so width and x are real before slideOutToEdge reads them.
        if (containerLayout.indexOfChild(this) == -1) {
            containerLayout.addView(this, floatLayoutParams)
            containerLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed before docking so the listener runs only once; later layouts of the
                    // container do not re-dock the view.
                    containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    slideOutToEdge()
                }
            })
        } else {
            // Re-show path: hides both tabs and the foreground, then places the view at the
            // right-edge docked position and mOriginY without animation.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                binding.rlBackLeft.visibility = View.INVISIBLE
                binding.rlBackRight.visibility = View.INVISIBLE
                binding.foregroundView.visibility = View.GONE
                isOnRight = true
                x = getOutsideMovedX().toFloat()
                y = mOriginY.toFloat()
            }
        }
        // Runs on both paths, so each show() call refreshes the video and badges for code.
        showParticipantVideo(code, isScreen)
    }

    /**
     * 显示未静音图标
     */
    private fun setMuteClose(targetUid: String?) {
        // Picks the host-styled drawable when targetUid equals the conference host code, otherwise
        // the common one. setMuteOpen below makes the same choice.
        binding.ivMute.setImageResource(if(targetUid == ConferenceMemory.getInstance().getConferenceInfo().getHostCode()) R.drawable.ic_host_unmute else R.drawable.ic_common_unmute)
    }

    /**
     * 显示静音图标
     */
    private fun setMuteOpen(targetUid: String?) {
        binding.ivMute.setImageResource(if(targetUid == ConferenceMemory.getInstance().getConferenceInfo().getHostCode()) R.drawable.ic_host_mute else R.drawable.ic_common_mute)
    }

    /**
     * 设置人名
     */
    private fun setNameView(nickname: String?) {
        binding.tvParticipantName.text =nickname
    }

    /**
     * 初始化
     */
    private fun setupVideoView() {
        // Reading mVideoViewWidth and mVideoViewHeight here is their first access, which fixes
        // both lazy values from the inflated params.
        binding.rlVideo.layoutParams.apply {
            width = mVideoViewWidth
            height = mVideoViewHeight
            binding.rlVideo.layoutParams = this
        }

        binding.videoRenderer.apply {
            setZOrderOnTop(true)
            setZOrderMediaOverlay(true)
            setIfAdjustScalingType(true)
            // The renderer is initialised with the EGL context returned by PeerConnectionUtils
            // before any track is attached in showParticipantVideo.
            init(PeerConnectionUtils.getEglContext(), null)
        }
    }

    private fun getOutsideMovedX(): Int {
        return if (isOnRight) {
            // Docks the video edge-margin pixels from the edge. With width 1080, video 300, bar 60
            // and margin 20: right gives 1080-300-60-20 = 700, so the video spans 760..1060; left
            // gives 20-60 = -40, so the video starts at 20.
            getAvailableWidth() - mVideoViewWidth - mOperationBarWidth - mEdgeMargin
        } else {
            mEdgeMargin - mOperationBarWidth
        }
    }
    private fun getIntoSideMovedX(): Int {
        // Puts the video just past the edge. With the same numbers, right gives 1080-60 = 1020, so
        // the left tab covers 1020..1080 and the video starts at 1080; left gives -300-60 = -360,
        // so the right tab covers 0..60.
        return (if (isOnRight) getAvailableWidth() else -mVideoViewWidth) - mOperationBarWidth
    }
    private fun getAvailableWidth(): Int {
        // mStatusBarHeight is added only when ScreenUtils.isPortrait() is false, the device has a notch, and not
        // (DeviceUtils.isTablet() with rotation 90).
        return ScreenUtils.getAppScreenWidth() + (if (ScreenUtils.isPortrait() || (DeviceUtils.isTablet() && RepositoryHolder.getInstance().mediaRepository.rotation == 90) || !NotchScreenUtil.hasNotch(context)) 0 else mStatusBarHeight)
    }
    private fun getAvailableHeight(): Int {
        // mStatusBarHeight is added only when ScreenUtils.isPortrait() is true and the device has a notch.
        return ScreenUtils.getAppScreenHeight() + (if (!ScreenUtils.isPortrait() || !NotchScreenUtil.hasNotch(context)) 0 else mStatusBarHeight)
    }

    /**
     * 显示出现剧画
     */
    private fun slideIn() {
        // Unlocks first, so a cancel of this new animation can lock again.
        isAnimationLocked = false
        // The tab on the side facing the screen is shown: the left tab when docked right, the
        // right tab when docked left.
        binding.rlBackLeft.visibility = if (isOnRight) View.VISIBLE else View.INVISIBLE
        binding.rlBackRight.visibility = if (isOnRight) View.INVISIBLE else View.VISIBLE
        binding.ivBackLeft.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_left_back else R.drawable.ic_screen_share_popup_right_back)
        binding.ivBackRight.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_left_back else R.drawable.ic_screen_share_popup_right_back)
        val intoSideMovedX = getIntoSideMovedX()
        // Animates from the current x, which may be mid-drag or mid-animation.
        insideAnimator = ValueAnimator.ofInt(x.toInt(), intoSideMovedX).apply {
            // One millisecond per pixel, so moving from 700 to 1020 lasts 320 ms.
            duration = abs(intoSideMovedX - x.toInt()).toLong()
            addUpdateListener {
                updateXInside(it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {
                    // Marks the interrupted slide so the next ACTION_UP settles the view.
                    isAnimationLocked = true
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })

            // With factor 6 the motion reaches its target within the first sixth of the duration
            // and holds there for the rest.
            setInterpolator(createInterpolator(6F))
            start()
            // Set as soon as the animation starts, not when it ends.
            isHidden = false
        }
    }
    private fun createInterpolator(factor: Float): Interpolator {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and above only WeltInterpolator is ever stored here, which makes the cast
            // hold. The existing instance is reused with the new factor.
            if (interpolator != null) {
                (interpolator as WeltInterpolator).setFactor(factor)
            } else {
                interpolator = WeltInterpolator(factor)
            }
        } else {
            // Below API 22, AccelerateInterpolator(factor) follows input raised to 2*factor, which
            // gives a different curve from the capped linear one.
            interpolator = AccelerateInterpolator(factor)
        }
        return interpolator!!
    }
    /**
     * 添加点击事件的监听
     */
    private fun setListeners() {
        // The root click listener is registered too, but onClick acts only on the two tab ids.
        setOnClickListener(this)
        binding.rlBackRight.setOnClickListener(this)
        binding.rlBackLeft.setOnClickListener(this)
    }

    /**
     * 显示参与人的姓名、屏幕分享标识、是否有音频说话和是否被静音的信息
     */
    fun showUserInfoBottom(code: String, isScreen: Boolean) {
        // An empty code logs and returns without touching any badge.
        if (TextUtils.isEmpty(code)) {
            FileLogger.error(TAG, "showUserInfoBottom() code is null>error!")
            return
        }
        // The lookup is keyed by code and the screen-share flag, so a participant's camera tile
        // and share tile resolve separately.
        val participantPojo = ConferenceMemory.getInstance().getRoomSession().findParticipant(code, isScreen)
            ?: run {
                FileLogger.error(TAG, "showUserInfoBottom() pojo is null>error!")
                return
            }
        setNameView(participantPojo.nameExpandInConf)
        // The share icon is shown for any participant flagged as sharing, whichever tile is
        // displayed.
        binding.ivScreenShareBottom.visibility =
                if (participantPojo.isOnSharing) View.VISIBLE else View.GONE
        setMicrophoneStatusView(code)
        TranslationIconVisibilityHandler.updateTranslationIconVisibility(binding.translateIv, code)
        TranslationIconVisibilityHandler.updateTranslatingTipVisibility(binding.translatingTipView, code, isScreen)
    }

    /**
     * 根据属性动画更新浮窗位置
     */
    private fun slideOutToEdge() {
        // Unlocks, then picks the nearer side from the current x before computing the target.
        isAnimationLocked = false
        updateIsOnRight()
        val outsideMovedX = getOutsideMovedX()
        // If the view is already docked, this returns before any animator exists, so the end
        // callback does not run and neither isHidden nor the tabs change.
        if (x.toInt() == outsideMovedX) {
            return
        }
        outsideAnimator = ValueAnimator.ofInt(x.toInt(), outsideMovedX).apply {
            duration = abs(outsideMovedX - x.toInt()).toLong()
            addUpdateListener{ 
                updateXOutside(it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Tab icons are the reverse of those slideIn sets for the same side.
                    binding.ivBackLeft.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_right_back else R.drawable.ic_screen_share_popup_left_back)
                    binding.ivBackRight.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_right_back else R.drawable.ic_screen_share_popup_left_back)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The tabs and foreground are hidden only when the slide finishes; a cancelled
                    // slide keeps them.
                    binding.rlBackLeft.visibility = View.INVISIBLE
                    binding.rlBackRight.visibility = View.INVISIBLE
                    binding.foregroundView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimationLocked = true
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // Factor 3, so the move completes in the first third of its duration.
            setInterpolator(createInterpolator(3f))
            start()
            isHidden = true
        }
    }

    /**
     * 根据显示的拖拽位置，true为在右边，false为在左边
     */
    private fun updateIsOnRight() {
        // Right when the view's left is at or past the position that would centre it. With width
        // 1080 and view width 420, that is x ≥ 330.
        isOnRight = x >= ((getAvailableWidth() - width) / 2)
    }

    /**
     * 检查移动操作改变拖动位置y值
     */
    private fun clampY(y: Int): Int {
        // With the top bar, Y stays between the status bar plus top bar plus margin and the space
        // above the bottom bar. Without it, only the status bar and margin bound the top, and the
        // screen height bounds the bottom. For example, status 60, top bar 200 and margin 20 give
        // a minimum of 280.
        return if (includeTopBar) {
            when {
                y < mTopBarHeight + mStatusBarHeight + mEdgeMargin -> mTopBarHeight + mStatusBarHeight + mEdgeMargin
                y > getAvailableHeight() - mBottomBarHeight - height - mEdgeMargin -> getAvailableHeight() - mBottomBarHeight - height - mEdgeMargin
                else -> y
            }
        } else {
            when {
                y < mStatusBarHeight + mEdgeMargin -> mStatusBarHeight + mEdgeMargin
                y > getAvailableHeight() - height - mEdgeMargin -> getAvailableHeight() - height - mEdgeMargin
                else -> y
            }
        }
    }

    /**
     * 取消属性动画
     */
    private fun cancelAnimations() {
        // The check is true for a null or running animator; the safe call makes the null case a
        // no-op, and an idle animator is left alone.
        if (outsideAnimator?.isRunning != false) {
            outsideAnimator?.cancel()
        }
        if (insideAnimator?.isRunning != false) {
            insideAnimator?.cancel()
        }
    }

    /**
     * 视频区域的水平中心是否位于屏幕内
     */
    private fun isPartlyVisible(): Boolean {
        // True while the video's horizontal centre is on screen. With width 1080, video 300 and
        // bar 60, x must lie between -210 and 870, so the docked 700 passes and the tucked 1020
        // does not.
        return x >= -mOperationBarWidth - mVideoViewWidth / 2 && x <= getAvailableWidth() - mOperationBarWidth - mVideoViewWidth / 2
    }

    /**
     * 不带动画直接移到边缘外侧
     */
    private fun snapOutToEdge() {
        // Uses the current isOnRight, so callers that need a fresh side call updateIsOnRight
        // first.
        binding.rlBackLeft.visibility = View.INVISIBLE
        binding.rlBackRight.visibility = View.INVISIBLE
        binding.foregroundView.visibility = View.GONE
        binding.ivBackLeft.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_right_back else R.drawable.ic_screen_share_popup_left_back)
        binding.ivBackRight.setImageResource(if (isOnRight) R.drawable.ic_screen_share_popup_right_back else R.drawable.ic_screen_share_popup_left_back)

        val outsideMovedX = getOutsideMovedX()
        x = outsideMovedX.toFloat()
        isHidden = true
    }

    override fun onDetachedFromWindow() {
        if (velocityTracker != null) {
            // Cleared so the next onTouchEvent obtains a new tracker.
            velocityTracker!!.recycle()
            velocityTracker = null
        }
        super.onDetachedFromWindow()
    }

    private fun shouldMirror(participantCode: String) =
        if (AccountMemory.getInstance().isCurrentUser(participantCode)) {
            ConferenceMemory.getInstance().isAutoSubscribe()
        } else {
            false
        }

    /**
     * 显示参与人视频信息
     */
    fun showParticipantVideo(code: String, isScreenShare: Boolean) {
        // An empty code logs and returns, leaving the previous video and badges in place.
        if (TextUtils.isEmpty(code)) {
            FileLogger.error(TAG, "showParticipantInfo() code is null>error!")
            return
        }
        val isSelfShowing = (code == AccountMemory.getInstance().code)
        val mediaType = if (isScreenShare) MediaType.VIDEO_SHARED else MediaType.VIDEO
        val shouldShowVideo = (
                if (isSelfShowing) {
                    val producer = ZendaNexEngine.getProducer(mediaType)
                    (ZendaNexEngine.isProducerPaused(producer) && !isScreenShare)
                } else { // 显示远端
                    // For a remote participant, video is shown unless the consumer for this media
                    // type is muted.
                    val consumerWrapper = ZendaNexEngine.getConsumerWrapper(code, mediaType)
                    !ZendaNexEngine.isConsumerMuted(consumerWrapper)
                }
                )
        if (shouldShowVideo) {
            binding.layoutNoVideo.visibility = View.GONE
            binding.videoRenderer.attachTrack(code, isScreenShare)

        } else {
            // Otherwise the placeholder replaces the video.
            binding.layoutNoVideo.visibility = View.VISIBLE
            // 清除旧的视频画面
            binding.videoRenderer.clearImage()

            val participantPojo = ConferenceMemory.getInstance().getRoomSession().findParticipant(code, isScreenShare)
            if (participantPojo != null) {
                val hostAccountCode = ConferenceMemory.getInstance().getConferenceInfo().getHostCode()
                // The current user's own screen-share tile gets a fixed icon instead of an avatar.
                if (AccountMemory.getInstance().isCurrentUser(code) && isScreenShare) {
                    setHeadImageResource(R.drawable.ic_share_screen_head)
                } else {
                    showHeadUrl(participantPojo.avatar, !TextUtils.isEmpty(hostAccountCode) && hostAccountCode == code)
                }
            }
        }

        // 显示语音等标志
        showUserInfoBottom(code, isScreenShare)
    }

    fun setMirror(participantCode: String) {
        binding.videoRenderer.setMirror(shouldMirror(participantCode))
    }

    fun resetPosition() {
        // Animations are cancelled first so that no update listener overwrites the x set here.
        cancelAnimations()
        // Keeps the current state: docked on screen when isHidden is true, tucked past the edge
        // otherwise.
        x = (if (isHidden) getOutsideMovedX() else getIntoSideMovedX()).toFloat()
        y = mOriginY.toFloat()
    }
    /**
     * 更新设置新的x值
     */
    private fun updateXOutside(it: ValueAnimator) {
        // animatedValue is an Int because the animator was created with ofInt.
        x = (it.animatedValue as Int).toFloat()
    }

    /**
     * 更新设置新的x值
     */
    private fun updateXInside(it: ValueAnimator) {
        x = (it.animatedValue as Int).toFloat()
    }

    /**
     * 更新设置新的y值
     */
    private fun updateY(it: ValueAnimator) {
        y = (it.animatedValue as Int).toFloat()
    }

    /**
     * 暂停渲染
     */
    fun pauseRender() {
        binding.videoRenderer.pauseVideo()
    }

    /**
     * 提供出去可以调用的方法，释放资源
     */
    fun release() {
        // Detaches from the container before releasing the renderer.
        containerLayout.removeView(this)
        binding.videoRenderer.release()
    }

    fun snapToVerticalEdge(top: Boolean) {
        // Stored before the visibility check, so clampY applies the new rule even when the view is
        // not visible.
        includeTopBar = top
        if (visibility != View.VISIBLE) {
            return
        }
        // Both checks use a 10 px tolerance against the bounds that include the top bar, whichever
        // mode top selects.
        val reachTop = y < mStatusBarHeight + mTopBarHeight + mEdgeMargin + 10
        val reachBottom = y > getAvailableHeight() - mBottomBarHeight - height - mEdgeMargin - 10
        if (!reachTop && !reachBottom) {
            return
        }
        // top selects the same bounds clampY uses; reachTop chooses the upper bound and anything
        // else the lower one.
        val finalY = if (top) {
            when {
                reachTop -> mStatusBarHeight + mTopBarHeight + mEdgeMargin
                else -> getAvailableHeight() - mBottomBarHeight - height - mEdgeMargin
            }
        } else {
            when {
                reachTop -> mStatusBarHeight + mEdgeMargin
                else -> getAvailableHeight() - height - mEdgeMargin
            }
        }
        // Already there, so no animator is created.
        if (y.toInt() == finalY) {
            return
        }
        // Cancels a running or missing animator; the safe call ignores null.
        if (verticalAnimator?.isRunning != false) {
            verticalAnimator?.cancel()
        }
        verticalAnimator = ValueAnimator.ofInt(y.toInt(), finalY).apply{
            // One millisecond per pixel of vertical travel.
            duration = abs(finalY - y.toInt()).toLong()
            addUpdateListener{ 
                updateY(it)
            }
            setInterpolator(if (reachTop) AccelerateInterpolator() else AccelerateDecelerateInterpolator())
            start()
        }
    }

    override fun onClick(v: View) {
        // Fast repeated clicks are dropped before any tab handling.
        if (ClickUtils.isFastClickView(v)) {
            return
        }

        if (v.id == R.id.rl_back_left || v.id == R.id.rl_back_right) {
            // A tab click counts only while one of the tabs is shown.
            if (binding.rlBackRight.visibility != View.VISIBLE && binding.rlBackLeft.visibility != View.VISIBLE) {
                return
            }
            // Returns while a slideIn is still running, so the inward slide is not restarted.
            if (null != insideAnimator && insideAnimator?.isRunning != false) {
                return
            }

            // A docked video slides past the edge. A tucked video jumps back to its docked spot
            // without animation.
            if (isPartlyVisible()) { //设置位置
                slideIn()
            } else { //设置位置
                snapOutToEdge()
            }
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                // Raw coordinates record the pointer on screen; downX and downY record where the
                // view was.
                downRawX = ev.rawX.toInt()
                downRawY = ev.rawY.toInt()
                downX = x.toInt()
                downY = y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val endX = ev.rawX.toInt()
                val endY = ev.rawY.toInt()
                // A zero screen size reported by ScreenUtils disables dragging.
                if (ScreenUtils.getScreenHeight() > 0 && ScreenUtils.getScreenWidth() > 0) {
                    requestDisallowInterceptTouchEvent(true)
                    // Intercepting needs movement beyond the slop on both axes, and only while
                    // docked (isHidden). onTouchEvent needs only one axis.
                    isDragging = abs(endX - downRawX) > touchSlop
                            && abs(endY - downRawY) > touchSlop && isHidden
                } else {
                    isDragging = false
                }
            }
        }
        // Returning true takes the gesture away from the children, such as the tabs, and sends it
        // to onTouchEvent.
        return isDragging || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The tracker records every event, including the DOWN that starts the fling measurement.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isFlinging = false
                // Keeps ancestors from taking the drag, and stops any edge slide so the view moves
                // from where it is now.
                requestDisallowInterceptTouchEvent(true)
                cancelAnimations()
                isDragging = false
                downRawX = ev.rawX.toInt()
                downRawY = ev.rawY.toInt()
                downX = x.toInt()
                downY = y.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                // Fling state is measured before moving, so a fast step flips isOnRight before the
                // release is handled.
                updateFlingState()
                val endX = ev.rawX.toInt()
                val endY = ev.rawY.toInt()
                // Raw screen deltas are added to the DOWN position, because the view itself moves
                // and local coordinates would shift with it.
                var newX = downX + (endX - downRawX)
                var newY = downY + (endY - downRawY)
                // Once isDragging becomes true it stays true for the gesture, since the previous
                // value is ORed in.
                isDragging = ScreenUtils.getScreenHeight() > 0 && ScreenUtils.getScreenWidth() > 0 && (isDragging || abs(endX - downRawX) > touchSlop || abs(endY - downRawY) > touchSlop)
                if (!isDragging) {
                    return super.onTouchEvent(ev)
                }
                isDragging = true
                newY = clampY(newY)
                // When more than half the video passes an edge, the opposite tab and the
                // foreground are shown; X itself is not clamped.
                if (newX < -mOperationBarWidth - mVideoViewWidth / 2) {
                    if (binding.rlBackRight.visibility != View.VISIBLE) {
                        binding.rlBackRight.visibility = View.VISIBLE
                        binding.rlBackLeft.visibility = View.INVISIBLE
                        binding.foregroundView.visibility = View.VISIBLE
                    }
                } else if (newX > getAvailableWidth() - mOperationBarWidth - mVideoViewWidth / 2) {
                    if (binding.rlBackLeft.visibility != View.VISIBLE) {
                        binding.rlBackLeft.visibility = View.VISIBLE
                        binding.rlBackRight.visibility = View.INVISIBLE
                        binding.foregroundView.visibility = View.VISIBLE
                    }
                }
                x = newX.toFloat()
                y = newY.toFloat()
            }

            MotionEvent.ACTION_UP -> {
                // A tap without a drag, and not after a cancelled slide.
                if (!isDragging && !isAnimationLocked) {
                    // ev.x is local, so outside the band from mOperationBarWidth to
                    // mOperationBarWidth plus the video width means a tab area. A tucked view
                    // there snaps back to its docked spot.
                    if (ev.x < mOperationBarWidth || ev.x > mOperationBarWidth + mVideoViewWidth) {
                        if (binding.rlBackLeft.visibility == View.VISIBLE || binding.rlBackRight.visibility == View.VISIBLE) {
                            if (!isPartlyVisible()) {
                                updateIsOnRight()
                                snapOutToEdge()
                            }
                        }
                    } else {
                        clickListener?.onFloatingViewClicked()
                    }
                    return super.onTouchEvent(ev)
                }

                // On release: a fling tucks the view toward the fling side, a view whose video
                // centre is on screen docks to the nearer edge, and otherwise the view tucks to
                // the nearer side.
                if (isFlinging) {
                    binding.foregroundView.visibility = View.VISIBLE
                    slideIn()
                } else if (isPartlyVisible()) {
                    slideOutToEdge()
                } else {
                    updateIsOnRight()
                    slideIn()
                }
            }
        }
        return isDragging || super.onTouchEvent(ev)
    }

    private fun updateFlingState() {
        velocityTracker?.run {
            // Units of 1000 give pixels per second, matching flingVelocity.
            computeCurrentVelocity(1000)
            if (Math.abs(xVelocity) > flingVelocity) {
                isFlinging = true
                // The fling direction picks the side, with positive meaning rightward.
                isOnRight = xVelocity > 0
            }
            // Clearing here means each MOVE's velocity comes only from the events added since the
            // previous MOVE.
            clear()
        }
    }

    fun showParticipantInfo(participantCode: String, isScreenShare :Boolean) {
        // Updates only the name, unlike showUserInfoBottom.
        val participantPojo =  ConferenceMemory.getInstance().getRoomSession().findParticipant(participantCode, isScreenShare)
            ?: run {
                FileLogger.error(TAG, "showParticipantInfo() pojo is null>error!")
                return
            }
        setNameView(participantPojo.nameExpandInConf)
    }

    private fun showHeadUrl(headUrl: String?, ifShowHostTab: Boolean) {
        FileLogger.debug(TAG, "showHeadUrl headUrl=$headUrl,ifShowHostTab=$ifShowHostTab")
        // The same default avatar drawable is passed for both drawable arguments of the loader.
        ImageLoaderUtil.loadImageWithFallback(binding.ivAvatar, headUrl, 0, 0, ContextCompat.getDrawable(context, R.drawable.tmt_ic_default_user_avatar),
            ContextCompat.getDrawable(context, R.drawable.tmt_ic_default_user_avatar))
    }

    private fun setHeadImageResource(resourceId: Int) {
        binding.ivAvatar.setImageResource(resourceId)
    }

    /**
     * 设置麦克风状态
     */
    fun setMicrophoneStatusView(participantCode :String){
        // For the current user, audio counts as present when the local audio producer is not
        // paused. For others it is the result of isConsumerRemote on their audio consumer.
        val hasAudio = if (AccountMemory.getInstance().isCurrentUser(participantCode)) {
            !ZendaNexEngine.isProducerPaused(ZendaNexEngine.getProducer(MediaType.AUDIO))
        } else {
            ZendaNexEngine.isConsumerRemote(ZendaNexEngine.getConsumerWrapper(participantCode, MediaType.AUDIO))
        }
        if (hasAudio) {
            setMuteOpen(participantCode)
        } else {
            setMuteClose(participantCode)
        }
    }


    /**
     * Linear interpolation scaled by factor and capped at 1, so the animation reaches its end
     * value early and holds it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    inner class WeltInterpolator(private var factor: Float) : BaseInterpolator() {

        fun setFactor(factor: Float) {
            this.factor = factor
        }

        override fun getInterpolation(input: Float): Float {
            // With factor 3 and input 0.2 this gives 0.6; any input of 1/3 or more gives 1.
            val x = factor * input
            return if (x > 1f) 1f else x
        }
    }

}
