/*
 * Shows meeting participants as a grid of cells in a RecyclerView, for the page given by the
 * fragment's position, with a per-cell popup menu that pins a participant to the main view.
 * Participant changes and refresh requests go to a VideoConfListPresenter built with this fragment
 * as its ParticipantListView, and overrides such as showParticipants and notifyParticipantsChanged
 * push results into VideoConfListAdapter. Column count depends on orientation and on the adapter's
 * item count, so the layout manager and grid inset are rebuilt together when orientation changes
 * or the count crosses five. The single popup reference is dismissed on pause, on configuration
 * change and when the corner controls toggle.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.analytics2.AnalyticsManager
import app.base2.BasePresenter
import app.base2.ViewContract
import app.events.EBRecordNameChanged
import app.util2.FileLogger
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.core.view.MediaGridInset
import com.telnevio.core.view.RecyclerViewDivider
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.analytics.inmeeting.gridscreen.MeetingGridScreenAS
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import com.telnevio.weldefen.main.databinding.FragmentVideoConfListBinding
import com.telnevio.weldefen.main.databinding.ViewInMorePopupBinding
import com.telnevio.weldefen.main.vp.meeting.inconf.main.BaseVideoConfFragment
import com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist.more.MorePopupAdapter
import com.telnevio.weldefen.main.widget.GridCenterLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoConfListFragment : BaseVideoConfFragment(), ParticipantListView {

    companion object {
        @JvmStatic
        fun newInstance(): VideoConfListFragment {
            return VideoConfListFragment()
        }
    }

    /**
     * Bound in initBinding; being lateinit, any use before initViews throws.
     */
    private lateinit var mBinding: FragmentVideoConfListBinding

    /**
     * Null until initRecyclerView, and most callbacks use ?. so calls arriving before then are
     * dropped.
     */
    private var adapter: VideoConfListAdapter? = null

    /**
     * Created on first access, which is initData, with this fragment passed in as its view.
     */
    private val presenter by lazy { VideoConfListPresenter(this) }

    /**
     * Holds only the latest popup; each showMoreMenu replaces it, and every dismiss call acts on
     * that one.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Span count must match the layout manager's, so both are built from getSpanCount with the
     * same orientation flag.
     */
    private fun createGridInset(isPortrait: Boolean): MediaGridInset {
        return MediaGridInset(getSpanCount(isPortrait), 4, false)
    }

    private fun createLayoutManager(isPortrait: Boolean): RecyclerView.LayoutManager {
        return GridCenterLayoutManager(getSpanCount(isPortrait))
    }

    // Landscape switches to three columns once there are five or more cells
    private fun getSpanCount(isPortrait: Boolean): Int {
        // Example: landscape with 4 cells gives 2 columns, with 5 gives 3; portrait gives 2 for
        // any count. When initRecyclerView first builds the layout manager the adapter is still
        // null, so the count reads 0 and landscape starts at 2 columns until showParticipants
        // crosses the threshold.
        return if (isPortrait) {
            2
        } else {
            if ((adapter?.itemCount ?: 0) >= 5) {
                3
            } else {
                2
            }
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        // Order matters: initBinding creates the adapter, setupListeners attaches to it through ?.
        // and would do nothing before it, and initData starts the presenter.
        initBinding()
        setupListeners()
        initData()
    }

    private fun initData() {
        setRightBottomVisible(false)
        // The page is set before onStart so the first load targets it; onResume also reads it to
        // decide the toast.
        presenter.page = position
        presenter.onStart()
    }

    private fun setupListeners() {
        mBinding.root.setOnClickListener {
            videoRenderer?.onClear()
        }

        adapter?.setParticipantActionListener(object : VideoConfListAdapter.ParticipantActionListener {
            override fun onParticipantClick(index: Int, participantPojo: ParticipantPojo) {
                AnalyticsManager.getService(MeetingGridScreenAS::class.java).logSimpleEvent("MeetingGridScreen_Click_Cell")
                // A cell tap hands the participant to videoRenderer through onParticipantAdded,
                // the same call the popup's pin item makes.
                videoRenderer?.onParticipantAdded(participantPojo)
            }

            override fun onParticipantMoreClick(index: Int, participantPojo: ParticipantPojo, view: View) {
                AnalyticsManager.getService(MeetingGridScreenAS::class.java).logSimpleEvent("MeetingGridScreen_Click_CellMore")
                showMoreMenu(view, participantPojo)
            }
        })
    }

    private fun initBinding() {
        setTitleBarVisibility(View.GONE)

        autoRegisterBack = false

        // Passing true attaches the layout to contentLayout at once.
        mBinding = FragmentVideoConfListBinding.inflate(LayoutInflater.from(activity), contentLayout, true)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        mBinding.recyclerView.also {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (it.itemAnimator as SimpleItemAnimator).changeDuration = 0

            // Orientation is read once here; later changes arrive through onConfigurationChanged.
            val isPortrait = ScreenUtils.isPortrait()

            it.layoutManager = createLayoutManager(isPortrait)
            // The inset is added as the first decoration; updateLayoutManager replaces whatever
            // sits at index 0.
            it.addItemDecoration(createGridInset(isPortrait))

            // The more button starts from rightBottomShown; setRightBottomVisible and onResume
            // keep it in step afterwards.
            adapter = VideoConfListAdapter(it.context).also { adapter ->
                adapter.setMoreViewVisible(rightBottomShown)
                adapter.setMoreListener(videoRenderer)
            }
            it.adapter = adapter
        }
    }

    private fun updateParticipants(participantList: List<ParticipantPojo>, page: Int) {
        adapter?.updateParticipants(participantList, page)
    }

    private fun updateLayoutManager(isPortrait: Boolean) {
        // Only when a decoration exists is the one at index 0 swapped for an inset with the new
        // span count; with none present, no inset is added.
        mBinding.recyclerView.layoutManager = createLayoutManager(isPortrait)
        if (mBinding.recyclerView.itemDecorationCount > 0) {
            mBinding.recyclerView.removeItemDecorationAt(0)
            mBinding.recyclerView.addItemDecoration(createGridInset(isPortrait))
        }
    }

    private fun showMoreMenu(view: View, participantPojo: ParticipantPojo) {
        val morePopupBinding = ViewInMorePopupBinding.inflate(LayoutInflater.from(activity)).also {
            it.bubbleRoot.setCornerRadius(resources.getDimensionPixelSize(R.dimen.dimen_16_dip))

            val recyclerView = it.recyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val dividerSize = resources.getDimensionPixelOffset(R.dimen.dimen_1_dip)
            val dividerColor = ContextCompat.getColor(requireContext(), R.color.white_percentage_90)
            // Draws dividers between rows but not after the last item.
            val divider = RecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, dividerSize, dividerColor).also { divider ->
                divider.setDrawLastDivider(false)
            }
            it.recyclerView.addItemDecoration(divider)
            // moreTitleList has one entry, so the popup lists only the pin item.
            recyclerView.adapter = MorePopupAdapter(requireContext(), moreTitleList).also { adapter ->
                adapter.setOnItemClickListener(object : MorePopupAdapter.OnItemClickListener {
                    override fun onItemClick(title: String) {
                        // Dismissed first so the popup closes whichever item was tapped.
                        popupWindow?.dismiss()
                        // Items are matched by displayed string, so this branch and moreTitleList
                        // must use the same resource; any other title falls to the empty else.
                        when (title) {
                            getString(R.string.lock_speech_to_main) -> {
                                AnalyticsManager.getService(MeetingGridScreenAS::class.java).logSimpleEvent("MeetingGridScreen_Click_CellPin")
                                videoRenderer?.onParticipantAdded(participantPojo)
                            }

                            else -> {}
                        }
                    }
                })
            }
        }

        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.contentView = morePopupBinding.root
            it.isTouchable = true
            // Focusable with outside touches on, the popup closes on a tap outside it or on back.
            it.isFocusable = true
            it.isOutsideTouchable = true
            // The x offset moves the popup left by the measured width of its content view plus 12 dip, aligned
            // to the anchor's end.
            it.showAsDropDown(view, -SizeUtils.getMeasuredWidth(it.contentView) - resources.getDimensionPixelSize(R.dimen.dimen_12_dip), 0, Gravity.END)
        }
    }

    override fun refreshLayout() {
        // Runs after 200 ms on the RecyclerView's queue and then rebinds items 0 to itemCount; if
        // the adapter is null by then nothing happens.
        mBinding.recyclerView.postDelayed({
            adapter?.let {
                // When DeviceUtils.isTablet() holds, item size is reset with the landscape flag before the
                // redraw.
                if (DeviceUtils.isTablet()) {
                    it.updateItemSize(false)
                }
                it.notifyItemRangeChanged(0, it.itemCount)
            }
        }, 200)
    }

    override fun updateVideoList(participantCodeList: List<String>, payload: Int) {
        // Only forwards codes and payload to the presenter; the adapter is not touched here.
        presenter.notifyParticipantItem(participantCodeList, payload)
    }

    override fun onParticipantsChanged(participantPojoList: List<ParticipantPojo>) {
        adapter?.let {
            // The adapter's current list goes along with the new one so the presenter can compare
            // them.
            presenter.onParticipantListChanged(participantPojoList, it.participants)
        }
    }

    override fun onParticipantStateChanged(code: String) {
        adapter?.updateScreenShareByCode(code)
    }

    override fun releaseVideo() {
        presenter.release()
        adapter?.release()
    }

    override fun onVideoResumed() {
        presenter.refreshWithParticipantList()
    }

    override fun onConfEnded() {
        // Redraws only the local user's cell, found by the account code, with PAYLOAD_VIEW_UPDATE.
        updateVideoList(listOf(AccountMemory.getInstance().code), VideoConfListAdapter.PAYLOAD_VIEW_UPDATE)
    }

    override fun updateParticipantVideo(index: Int, selected: Boolean) {
        // Only the selected flag reaches the adapter; index is ignored.
        adapter?.setPageSelected(selected)
    }

    override fun showParticipants(participantList: List<ParticipantPojo>, index: Int) {
        // Counts are read before and after the update so a crossing of the five-cell threshold can
        // be detected.
        val oldCount = adapter?.itemCount ?: 0
        updateParticipants(participantList, index)
        val newCount = adapter?.itemCount ?: 0

        // 防止更新数据后，布局信息没有重新构建(第五格的时候)
        if ((oldCount < 5 && newCount >= 5) || (oldCount >= 5 && newCount < 5)) {
            updateLayoutManager(ScreenUtils.isPortrait())
        }
    }

    override fun notifyParticipantsChanged(codeList: List<String>, payload: Int) {
        adapter?.notifyParticipantItemsChanged(codeList, payload)
    }

    override fun isVideoSupported(): Boolean {
        return false
    }

    override fun setRightBottomVisible(visible: Boolean) {
        super.setRightBottomVisible(visible)
        adapter?.refreshMoreViewVisible(visible)
        // The popup hangs off the more button whose visibility just changed, so it is closed.
        popupWindow?.dismiss()
    }

    /**
     * Makes the first-resume toast show at most once per fragment instance.
     */
    private var isFirstResume = true

    override fun isSpeaking(): Boolean {
        // True exactly while the fragment is resumed.
        return isResumed
    }

    override fun resetView() {
        // Only a resumed page refreshes speech and translation in its cells.
        if (isResumed) {
            adapter?.refreshSpeechAndTranslation()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The popup is anchored for the old layout, so it is closed before the grid is rebuilt.
        popupWindow?.dismiss()

        // Orientation comes from the new configuration, not from ScreenUtils.isPortrait(), because the change is
        // still being applied.
        val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        // Cell size and grid layout are both updated from the same flag.
        adapter?.updateItemSize(isPortrait)
        updateLayoutManager(isPortrait)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBRecordNameChanged) {
        FileLogger.debug(logTag, "onEventMainThread EBModifyNicknameInConf")
        // Redraws only the renamed user's cell.
        updateVideoList(listOf(event.mUserCode), VideoConfListAdapter.PAYLOAD_VIEW_UPDATE)
    }

    override fun setVideoTileState(kind: String, index: Int, selected: Boolean) {
        // kind, index and selected are ignored; the local user's cell is redrawn.
        updateVideoList(listOf(AccountMemory.getInstance().code), VideoConfListAdapter.PAYLOAD_VIEW_UPDATE)
    }

    override fun setSpeakerState(peerId: String, kind: String, selected: Boolean, index: Int) {
        // Only peerId is used; the other arguments are ignored.
        updateVideoList(listOf(peerId), VideoConfListAdapter.PAYLOAD_VIEW_UPDATE)
    }

    override fun onPause() {
        super.onPause()

        popupWindow?.dismiss()

        // Pending refreshes are dropped while paused; onResume starts one again through
        // refreshOnResume.
        presenter.clearPendingRefresh()
    }

    override fun onResume() {
        super.onResume()

        if (isFirstResume) {
            isFirstResume = false
            // The double-tap hint appears only on the first resume and only for page 1.
            if (presenter.page == 1) {
                ToastUtils.showShort(R.string.tips_double_click_to_lock_speech)
            }
        }

        // Re-applies rightBottomShown, which may have changed while paused.
        adapter?.setMoreViewVisible(rightBottomShown)
        presenter.refreshOnResume()
    }

    override fun onLayoutChanged() {
        adapter?.clearTags()
    }

    override fun getReleasables(): List<BasePresenter<ViewContract>> {
        // Unchecked cast so the presenter fits the base type list.
        return listOf(presenter as BasePresenter<ViewContract>)
    }

    override fun onParticipantsVideoUpdated(codeList: List<String>) {
        adapter?.refreshNetViewsByCodes(codeList)
    }

    /**
     * Lazy because getString needs the fragment attached, which it is not at construction; the
     * first read happens in showMoreMenu.
     */
    private val moreTitleList by lazy {
        listOf(
            getString(R.string.lock_speech_to_main),
        )
    }
}
