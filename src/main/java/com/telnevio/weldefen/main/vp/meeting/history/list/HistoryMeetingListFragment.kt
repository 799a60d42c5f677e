/*
 * Shows a paged list of finished meetings with pull-to-refresh, scroll-triggered paging and a
 * placeholder view for when there are no results. The fragment builds its views first and then
 * starts the presenter. The presenter's callbacks close the refresh or load-more animation, swap
 * the list or the placeholder into view, and clear the loading flag. Loading is triggered by pull
 * gestures, by the footer, and by scrolling near the bottom; the scroll path uses the loading flag
 * to avoid repeat requests. EventBus record-state events are passed to the presenter, which
 * updates items and reports back through the same view callbacks.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list

import app.analytics2.AnalyticsManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BasePresenter
import app.base2.ViewContract
import com.telnevio.core.base.BaseFragment
import com.telnevio.core.view.recyclerview.group.GroupRecyclerView
import com.telnevio.core.view.refresh.footer.custom.CustomFooter
import com.telnevio.core.view.refresh.header.MyMaterialHeader
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.analytics.historymeetings.HistoryMeetingsAS
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeAS
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.vp.meeting.history.enumeration.HistoryMeetingRecordState
import org.greenrobot.eventbus.Subscribe
import events.EBHistoryMeetingRecordState
import app.events.EBRecordStateChanged
import history.HistoryRecordStateLabels
import org.greenrobot.eventbus.ThreadMode
import app.recycler.ListItem
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.util2.CollectionUtils
import app.util2.FileLogger

/**
 * 历史会议列表界面
 *
 * M: ConferencePojo
 * V: HistoryMeetingListFragment
 * P: HistoryMeetingListPresenter
 */
class HistoryMeetingListFragment : BaseFragment() {

    // 分页显示界面-列表适配器
    private val adapter: HistoryMeetingListAdapter by lazy {
        // Built lazily on first access, which happens in initGroupRecyclerView, so
        // requireActivity() is only called once the fragment is attached.
        HistoryMeetingListAdapter(requireActivity()).also { adp ->
            adp.listener = (object : HistoryMeetingListAdapter.OnItemClickListener {
                override fun onItemClick(pojo: ConferencePojo?) {
                    FileLogger.debug(logTag, "HistoryMeetingListAdapter onItemClick")
                    // A null item is ignored, so it neither logs analytics nor navigates.
                    if (pojo != null) {
                        val property = HashMap<String, Any>()
                        // The raw record status is first mapped to a HistoryMeetingRecordState and
                        // then to a label, which is logged as the "type" property.
                        property["type"] =
                            HistoryRecordStateLabels.getStateLabel(
                                HistoryMeetingRecordState.getMeetingRecordStateByRecordState(
                                    pojo.conferenceProperties.recordStatus
                                )
                            )
                        AnalyticsManager.getService(HistoryMeetingsAS::class.java)
                            .logEvent("HistoryMeetings_Click_HistoryMeetingItem", property)
                        presenter.gotoConferenceDetail(requireActivity(), pojo)
                    }
                }
            })
        }
    }

    // P: 历史会议列表的界面业务逻辑处理角色
    private val presenter: HistoryMeetingListPresenter by lazy {
        // The anonymous view is the presenter's only route back into this fragment; every result
        // callback except the loading ones either ends a refresh or load-more or redraws the
        // adapter.
        HistoryMeetingListPresenter(object : HistoryMeetingListView {

            override fun showMeetingList(list: MutableList<ListItem>?, canLoadMore: Boolean) {
                FileLogger.debug(logTag, "pullDownSuccess : list size=${CollectionUtils.listSize(list)}, canLoadMore=$canLoadMore")

                // When canLoadMore is false, the refresh finishes in no-more-data mode, so the
                // footer stops offering further pages.
                if (canLoadMore) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishRefreshWithNoMoreData()
                }

                // The given list replaces the recycler's contents through setList; a null or empty
                // list shows noMeetingView instead.
                applyMeetingList(list)
                // Clearing the flag lets the scroll listener request the next page again.
                loading = false
            }

            override fun appendMeetingList(
                list: MutableList<ListItem>?,
                canLoadMore: Boolean
            ) {
                FileLogger.debug(logTag, "pullUpSuccess : list size=${CollectionUtils.listSize(list)}, canLoadMore=$canLoadMore")

                if (canLoadMore) {
                    refreshLayout.finishLoadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // This uses the same replace-by-setList path as the refresh case, so the list
                // passed in here becomes the whole displayed list.
                applyMeetingList(list)
                loading = false
            }


            override fun showEmpty() {
                FileLogger.debug(logTag, "pullUpCanceled")
                // Only the load-more state is closed, and the list on screen is left as it was.
                refreshLayout.finishLoadMore()
                loading = false
            }

            override fun showTotalCount(position: Int) {
                FileLogger.debug(logTag, "notifyItemChanged : position=$position")
                // The position argument is only logged; the whole adapter is redrawn.
                adapter.notifyDataSetChanged()
            }

            override fun showError(errorMsg: String?) {
                FileLogger.debug(logTag, "pullUpFailed : errorMsg=$errorMsg")
                refreshLayout.finishLoadMore()
                loading = false
            }

            override fun showToast(errorMsg: String?) {
                FileLogger.debug(logTag, "pullDownFailed : errorMsg=$errorMsg")
                refreshLayout.finishRefresh()
                // After a failed refresh, passing null switches to the empty placeholder and turns
                // load-more off.
                applyMeetingList(null)
                loading = false
            }

            override fun showLoading(loadingMsg: String?) {
                this@HistoryMeetingListFragment.showLoading(loadingMsg)
            }

            override fun hideLoading() {
                this@HistoryMeetingListFragment.hideLoading()
            }
        })
    }

    /**
     * 是否正在进行底部加载，避免出现重复请求问题
     */
    private var loading = false

    /**
     * 分页显示界面-距离列表底部多少项时开始加载下一页
     */
    private val pageSize = 30

    /**
     * 分页显示界面-上下拉刷新界面，与SmartRefreshLayout 库关联
     */
    private lateinit var refreshLayout: RefreshLayout

    /**
     * 分页显示界面-会议记录列表视图，与GroupRecyclerView 组件关联
     */
    private lateinit var groupRecyclerView: GroupRecyclerView

    /**
     * 分页显示界面-无会议记录提示视图
     */
    private lateinit var noMeetingView: View

    /**
     * Runs on the main thread because the presenter's resulting callbacks touch views; the
     * nullable event and fields are passed through unchecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(recordEvent: EBHistoryMeetingRecordState?) {
        FileLogger.debug(logTag, "onEventMainThread EBHistoryMeetingRecordState() | conferenceUri=${recordEvent?.conferenceUri}, recordState=${recordEvent?.recordState}")
        presenter.updateRecordStatus(recordEvent?.conferenceUri, recordEvent?.recordState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBRecordStateChanged) {
        FileLogger.debug(logTag, "onEventMainThread() | EBRecordInfoChanged event=$event")
        presenter.onConferenceEvent(event)
    }

    override fun getReleasables(): MutableList<BasePresenter<ViewContract>> {
        // Reading presenter here creates it if it does not exist yet, so the base class always
        // gets an instance to release.
        return mutableListOf(presenter as BasePresenter<ViewContract>)
    }

    override fun initViews(contentView: View, savedInstanceState: Bundle?) {

        // The views must be set up before the request, because the presenter callbacks write to
        // the lateinit view fields.
        initContentViews()

        requestMeetingRecords()

    }

    /**
     * Returns true when a non-empty list was shown and false when the placeholder was shown; the
     * callbacks ignore this result.
     */
    private fun applyMeetingList(list: MutableList<ListItem>?): Boolean {
        if (CollectionUtils.isListNotEmpty(list)) {
            groupRecyclerView.visibility = View.VISIBLE
            noMeetingView.visibility = View.GONE
            groupRecyclerView.setList(list)
            // Load-more follows whether there is data, so an empty screen cannot fire footer
            // loads.
            refreshLayout.setEnableLoadMore(true)
            return true
        } else {
            groupRecyclerView.visibility = View.GONE
            noMeetingView.visibility = View.VISIBLE
            refreshLayout.setEnableLoadMore(false)
            return false
        }
    }

    private fun requestMeetingRecords() {
        presenter.onStart(requireActivity())
    }

    private fun initGroupRecyclerView() {
        groupRecyclerView = findViewByIdInRoot<GroupRecyclerView>(R.id.groupRecyclerView)


        // The scroll listener below reads item counts from this same manager.
        val manager = LinearLayoutManager(activity)
        groupRecyclerView.layoutManager = manager
        groupRecyclerView.adapter = adapter
        groupRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // 接近列表底部时加载下一页
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount = manager.itemCount
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()

                // Example: with 100 items and the last visible position at 70, 100 <= 70 + 30
                // holds and one request is sent; at position 69 it does not. While loading is
                // true, further scrolls send nothing.
                if (!loading && totalItemCount <= lastVisibleItemPosition + pageSize) {
                    loading = true
                    presenter.loadFinishedConferences(requireActivity(), false)
                }
            }

        })
    }

    private fun initRefreshLayout() {
        // The view is looked up as a plain View and then cast, so the layout's refreshLayout must
        // implement RefreshLayout.
        refreshLayout = findViewByIdInRoot<View>(R.id.refreshLayout) as RefreshLayout
        refreshLayout.setRefreshHeader(MyMaterialHeader(activity))
        refreshLayout.setRefreshFooter(CustomFooter(activity))

        refreshLayout.setOnRefreshListener {
            FileLogger.debug(logTag, "onRefreshBegin")

            // [Analytics]
            AnalyticsManager.getService(LoggedInHomeAS::class.java).logSimpleEvent("LoggedInHome_Pull_UnfinishedMeetingList")

            // true asks for a reload from the first page, while false, used below and in the
            // scroll listener, asks for the next page.
            presenter.loadFinishedConferences(requireActivity(), true)
        }
        refreshLayout.setOnLoadMoreListener {
            // This footer path does not set the loading flag, unlike the scroll path.
            presenter.loadFinishedConferences(requireActivity(), false)
        }

        // 启用刷新
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun initContentViews() {
        setTitleResource(R.string.history_meeting_entrance)
        // The layout has to be added before any findViewByIdInRoot call below can find its views.
        addContentView(R.layout.tmt_fragment_history_meeting_list)
        initRefreshLayout()

        noMeetingView = findViewByIdInRoot(R.id.noMeetingView)

        initGroupRecyclerView()
    }

    companion object Factory {
        /**
         * Creates the fragment with no arguments; all its state comes from the presenter once
         * initViews runs.
         */
        fun newInstance(): HistoryMeetingListFragment {
            return HistoryMeetingListFragment()
        }
    }

}
