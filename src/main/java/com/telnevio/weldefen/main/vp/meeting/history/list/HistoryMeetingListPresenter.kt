/*
 * Loads finished conferences page by page from ConferenceApi, groups them under one date header
 * per day, and hands the flat item list to the view. loadFinishedConferences uses
 * Page.isRequesting so that only one page request runs at a time, and it keeps at most one refresh
 * queued in refreshPending. Each successful page is merged into allConferenceList, which
 * groupConferences re-sorts newest first and rebuilds into items on every call. Record-state
 * events start one info request per conference URI, and the reply updates the cached recordStatus
 * through updateRecordStatus.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list

import android.content.Context
import android.text.TextUtils
import app.base2.BasePresenter
import org.greenrobot.eventbus.EventBus
import app.events.EBRecordIdListChanged
import app.events.EBRecordStateChanged
import app.recycler.ListItem
import app.util2.AppLogger
import app.util2.CollectionUtils
import com.telnevio.core.base.BaseApplication
import com.telnevio.core.retrofit.BaseEntity
import com.telnevio.core.view.recyclerview.group.GroupChildUIType
import com.telnevio.weldefen.main.data.conference.entity.ConferenceBean
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferenceGroup
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.utils.CalendarTools
import com.telnevio.weldefen.main.utils.ConferenceDateUtil
import com.telnevio.weldefen.main.vp.meeting.history.detail.HistoryMeetingDetailActivity
import conference.api.ConferenceApi
import paging.Page
import session.SessionExpiredBase

class HistoryMeetingListPresenter(view: HistoryMeetingListView) : BasePresenter<HistoryMeetingListView?>(view) {

    /**
     * Every conference loaded since the last refresh: a refresh clears it and a load-more appends
     * to it. updateRecordStatus also searches it.
     */
    private val allConferenceList: MutableList<ConferencePojo> by lazy {
        ArrayList()
    }

    private val page: Page by lazy {
        // Thirty items per page. A page that returns fewer than thirty turns off load-more.
        Page().apply { pageCount = 30 }
    }

    /**
     * Set when a refresh is asked for while a request is in flight. Both callbacks clear it and
     * start exactly one refresh, so several queued refreshes run only once.
     */
    private var refreshPending = false

    /**
     * Expects a day-start timestamp in milliseconds. For today's group the timestamp equals
     * todayStartSecond * 1000, so isLessThanOrEqualsToday is true; for any later day it is false.
     */
    private fun createDateGroup(aTimeMillis: Long): ConferenceGroup {
        return ConferenceGroup().apply {
            this.dateTimestamp = aTimeMillis
            this.dateFormatStr = ConferenceDateUtil.formatDayWithRelative(aTimeMillis)

            val todayCalendar = CalendarTools.toCalendar(System.currentTimeMillis() / 1000)

            val todayStartSecond = CalendarTools.getStartTimeOfDaySecond(todayCalendar)
            this.isLessThanOrEqualsToday = aTimeMillis <= todayStartSecond * 1000
        }
    }


    private fun groupConferences(
        list: List<ConferencePojo>, isRefresh: Boolean, items: MutableList<ListItem>
    ) {
        // Maps each startTime to the start of its day, so conferences at 09:00 and 17:00 on the
        // same day get the same startTimeOfDayMillis and fall into one group.
        for (conferencePojo in list) {
            val timeStamp = conferencePojo.startTime
            val calendar = CalendarTools.toCalendar((timeStamp / 1000).toLong())
            val startTimeOfDaySeconds = CalendarTools.getStartTimeOfDaySecond(calendar)
            conferencePojo.startTimeOfDayMillis = startTimeOfDaySeconds * 1000L
        }
        if (isRefresh) {
            allConferenceList.clear()
        }
        allConferenceList.addAll(list)
        // Sorting by startTime in descending order keeps each day's conferences next to each
        // other, so a group is created once and its header comes before its children.
        allConferenceList.sortWith(Comparator { aPojo, bPojo -> compareByStartTime(aPojo, bPojo) })

        // groupMap finds a day's group by its timestamp, and groupsMap collects that group's
        // children. Both keep insertion order, which is newest day first.
        val groupMap = LinkedHashMap<Long, ConferenceGroup>()
        val groupsMap = LinkedHashMap<ConferenceGroup, MutableList<ConferencePojo>>()
        for (pojo in allConferenceList) {
            val dateTimestamp = pojo.startTimeOfDayMillis

            var currentGroup = groupMap[dateTimestamp]
            if (currentGroup == null) {
                currentGroup = createDateGroup(dateTimestamp)
                groupMap[dateTimestamp] = currentGroup
                groupsMap[currentGroup!!] = ArrayList()
                items.add(currentGroup!!)
            }
            // Items always cover the whole accumulated list, not just the page that just arrived.
            items.add(pojo)
            groupsMap[currentGroup!!]!!.add(pojo)
        }

        for ((key, value) in groupsMap) {
            val listSize = CollectionUtils.listSize(value)
            // Handled apart because, for a single child, the when below would match index 0 and
            // return CHILD_FIRST.
            if (listSize == 1) {
                value[0].setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM)
                continue
            }
            for (i in 0 until listSize) {
                val aPojo = value[i]
                // With three children this gives FIRST, MIDDLE, LAST. With two it gives FIRST,
                // LAST, because index 0 is matched before listSize - 1.
                val uiType = when (i) {
                    0 -> GroupChildUIType.CHILD_FIRST
                    (listSize - 1) -> GroupChildUIType.CHILD_LAST
                    else -> GroupChildUIType.CHILD_MIDDLE
                }
                aPojo.setGroupChildUIType(uiType)
            }
        }
    }

    /**
     * Compares b to a, so the newest start time comes first.
     */
    private fun compareByStartTime(aPojo: ConferencePojo, bPojo: ConferencePojo): Int {
        return bPojo.startTime.compareTo(aPojo.startTime)
    }

    fun onStart(context: Context) {
        loadFinishedConferences(context, true)
    }

    /**
     * Treats each key of the map as a conference URI and sends a separate info request for it. A
     * null map does nothing.
     */
    fun onConferenceEvent(event: EBRecordStateChanged) {
        val recordInfoListMap = event.recordInfoListMap
        if (recordInfoListMap != null) {
            for (entry in recordInfoListMap.entries) {
                val key = entry.key
                requestMeetingInfo(BaseApplication.getInstance(), key)
            }
        }
    }

    /**
     * Blank URIs are logged and skipped, so no callback runs for them.
     */
    private fun requestMeetingInfo(context: Context, conferenceUri: String) {
        AppLogger.debug(tag, "requestMeetingInfo()")
        if (TextUtils.isEmpty(conferenceUri)) {
            AppLogger.error(tag, "requestMeetingInfo() | conferenceUri is null")
            return
        }
        ConferenceApi.getConferenceInfo(conferenceUri, MeetingInfoCallback(context, this@HistoryMeetingListPresenter, conferenceUri))
    }

    /**
     * Holds the presenter and URI so the reply can be matched to the cached conference. A null
     * payload is only logged.
     */
    private class MeetingInfoCallback(
        context: Context,
        private val presenter: HistoryMeetingListPresenter,
        private val conferenceUri: String
    ) : SessionExpiredBase<BaseEntity<ConferencePojo>>(context, false, true) {

        override fun onEmpty(mapBaseEntity: BaseEntity<ConferencePojo>?) {
            super.onEmpty(mapBaseEntity)
            // do nothing
        }

        override fun onBusinessSuccess(mapBaseEntity: BaseEntity<ConferencePojo>) {
            super.onBusinessSuccess(mapBaseEntity)
            val payload = mapBaseEntity.payload
            if (payload == null) {
                AppLogger.warn("NetworkCallback", "requestMeetingInfo() | payload is null")
                return
            }

            presenter.updateRecordStatus(conferenceUri, payload.conferenceProperties.recordStatus)
        }
    }

    /**
     * Only the first conference with this URI whose status differs is updated. A null status is
     * stored as 0, and it counts as a change even when the old value was already 0. Example: old
     * 1, new 1 is skipped; old 0, new null sets 0 and reports the index. The reported index is
     * into allConferenceList, which has no date headers.
     */
    fun updateRecordStatus(conferenceUri: String?, integer: Int?) {
        var updatingPosition = -1
        for ((index, pojo) in allConferenceList.withIndex()) {
            if (pojo.conferenceUri == conferenceUri) {
                val oldVersionStatus = pojo.conferenceProperties.recordStatus

                if (integer != null && oldVersionStatus == integer) {
                    //  the same
                } else {
                    pojo.conferenceProperties.recordStatus = integer ?: 0
                    updatingPosition = index
                    break
                }
            }
        }

        if (updatingPosition != -1) {
            view?.showTotalCount(updatingPosition)
        }
    }

    /**
     * Get history conference list
     */
    fun loadFinishedConferences(context: Context, isRefresh: Boolean) {
        AppLogger.debug(tag, "getFinishedConferenceList : isRefresh: $isRefresh")
        // Only one page request runs at a time; a second load-more while one is pending is
        // dropped, and a refresh is run once the pending request finishes.
        if (page.isRequesting) {
            AppLogger.warn(tag, "getFinishedConferenceList : isRequesting")
            if (isRefresh) {
                refreshPending = true
            }
            return
        }

        // Load-more after the last page shows the empty state instead of sending a request.
        if (!isRefresh && !page.isCanLoadMore) {
            AppLogger.warn(tag, "getFinishedConferenceList : canLoadMore is false")
            view?.showEmpty()
            return
        }
        page.isRequesting = true
        // A refresh always asks for page 1; a load-more asks for the page after the last one that
        // succeeded.
        val requestedPage: Int = if (isRefresh) 1 else 1 + page.pageNumber
        val pageSize = page.pageCount

        ConferenceApi.getFinishedConferences(requestedPage, pageSize, object :
            SessionExpiredBase<BaseEntity<List<ConferenceBean>>>(BaseApplication.getInstance(), false, true) {

            override fun onBusinessSuccess(listBaseEntity: BaseEntity<List<ConferenceBean>>) {
                super.onBusinessSuccess(listBaseEntity)
                // A null payload becomes an empty list, so load-more stops and a refresh clears
                // the list.
                val conferenceList = listBaseEntity.payload ?: ArrayList()

                val items: MutableList<ListItem> = ArrayList()

                val listSize = CollectionUtils.listSize(conferenceList)

                page.pageNumber = requestedPage
                // Example: 30 results means another page may exist; 12 results means none.
                page.isCanLoadMore = listSize >= page.pageCount

                val list = ArrayList<ConferencePojo>()

                val recordUriList: MutableList<String> = ArrayList()
                for (conferenceBean in conferenceList) {
                    recordUriList.add(conferenceBean.conferenceUri)
                    val conferencePojo: ConferencePojo = conferenceBean.transform2ConferencePojo()
                    list.add(conferencePojo)
                }

                // Posts only the URIs from this page.
                EventBus.getDefault().post(EBRecordIdListChanged(recordUriList))

                groupConferences(list, isRefresh, items)
                if (isRefresh) {
                    view?.showMeetingList(items, page.isCanLoadMore)
                } else {
                    view?.appendMeetingList(items, page.isCanLoadMore)
                }

                // The flag is cleared only after the view is updated; a queued refresh starts
                // after that.
                page.isRequesting = false
                page.isFirstRequest = false
                if (refreshPending) {
                    refreshPending = false
                    loadFinishedConferences(context, true)
                }
            }

            // pageNumber and isCanLoadMore stay unchanged, so the next load-more asks for the same
            // page again. A failed refresh shows a toast, and a failed load-more shows an error.
            override fun onEmpty(entity: BaseEntity<List<ConferenceBean>>?) {
                super.onEmpty(entity)
                val msg = entity?.msg ?: "failed"
                if (isRefresh) {
                    view?.showToast(msg)
                } else {
                    view?.showError(msg)
                }
                page.isRequesting = false
                if (refreshPending) {
                    refreshPending = false
                    loadFinishedConferences(context, true)
                }
            }
        })
    }

    /**
     * Go to the conference details page
     */
    fun gotoConferenceDetail(context: Context, conferencePojo: ConferencePojo?) {
        AppLogger.debug(tag, "gotoConferenceDetailPage")
        // A null conferencePojo passes null for both the URI and the pojo.
        HistoryMeetingDetailActivity.start(context, conferencePojo?.conferenceUri, conferencePojo)
    }

}
